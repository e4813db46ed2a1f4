/*
 * Forwards each log message that passes the null and level checks to TellaNix.onEvent as a
 * "logReport" event, with the tag passed alongside it.
 */
package com.mirovik.log.adapter;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;

public class TellaNixAdapter implements LogAdapter {

    private Context context;
    private int level;

    public TellaNixAdapter(Context context, int level){
        this.context = context;
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (msg == null || level < this.level) {
            return;
        }

        // The message goes into a new one-entry map under the key "data"; the level itself is not
        // sent.
        Map<String, String> data = new HashMap<>();
        data.put("data", msg);
        TellaNix.onEvent(context, "logReport", tag, data);
    }
}
