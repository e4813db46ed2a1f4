/*
 * Log adapter that reports each message at or above its threshold as a "logReport" event through
 * TellaNix.onEvent, with the tag as the event label.
 */
package com.galmera.gameplus.utils.log;

import android.content.Context;

import com.galmera.sdk.gameplus.utils.log.LogAdapter;
import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;

public class TellaNixAdapter implements LogAdapter {

    private int level;
    private Context context;

    public TellaNixAdapter(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void log(int level, String tag, String msg) {
        if (msg == null || level < this.level)
            return;
        Map<String, String> map = new HashMap<String, String>();
        // All double quotes are removed, so say "hi" becomes say hi.
        map.put("data", msg.replaceAll("\"", ""));
        TellaNix.onEvent(context, "logReport", tag, map);
    }
}
