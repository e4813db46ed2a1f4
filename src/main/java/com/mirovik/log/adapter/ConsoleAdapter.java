/*
 * Prints log messages to Android logcat, dropping null messages and any level below the threshold
 * set in the constructor or by setLevel.
 */
package com.mirovik.log.adapter;

import android.util.Log;

public class ConsoleAdapter implements LogAdapter {
    private int level;

    public ConsoleAdapter(int level) {
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String msg) {
        // The threshold is inclusive: with this.level at 20, levels 20 and above print and 10 is
        // dropped.
        if (msg == null || level < this.level) {
            return;
        }

        // 10 debug, 20 info, 30 warn, 40 error, 50 fatal
        if (level == 10) {
            Log.d(tag, msg);
        } else if (level == 20) {
            Log.i(tag, msg);
        } else if (level == 30) {
            Log.w(tag, msg);
        } else if (level == 40) {
            Log.e(tag, msg);
        } else if (level == 50) {
            // Fatal shares Log.e with error; any other value, such as 25, passes the threshold
            // check but prints nothing.
            Log.e(tag, msg);
        }
    }
}
