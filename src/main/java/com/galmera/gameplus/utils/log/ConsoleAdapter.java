/*
 * Log adapter that writes to Android's logcat, dropping null messages and any level below the
 * threshold set in the constructor or by setLevel.
 */
package com.galmera.gameplus.utils.log;

import com.galmera.sdk.gameplus.utils.log.LogAdapter;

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
        // With the threshold at LOG_LEVEL_INFO (20), a debug call (10) returns here.
        if (msg == null || level < this.level)
            return;

        if (level == Log.LOG_LEVEL_DEBUG) {
            android.util.Log.d(tag, msg);
        } else if (level == Log.LOG_LEVEL_INFO) {
            android.util.Log.i(tag, msg);
        } else if (level == Log.LOG_LEVEL_WARM) {
            android.util.Log.w(tag, msg);
        } else if (level == Log.LOG_LEVEL_ERROR) {
            android.util.Log.e(tag, msg);
        } else if (level == Log.LOG_LEVEL_FAULT) {
            android.util.Log.e(tag, msg);
        }
    }

}
