package com.mirovik.eventcollection;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.Map;
import java.util.UUID;

/**
 * Static facade over TellaNix; flowId is written only by resetFlowId and is not read in this class.
 */
public class EvReport {
    private static String flowId;
    
    private EvReport() {
    }

    public static void resetFlowId() {
        flowId = UUID.randomUUID().toString();
    }

    public static void onEvent(Context context, String event) {
        onEvent(context, event, null);
    }

    public static void onEvent(Context context, String event, Map<String, String> args) {
        TellaNix.onEvent(context, event, args);
    }

    public static void onEventStart(Context context, String event) {
        onEventStart(context, event, null);
    }

    /**
     * Args may be null; the trailing null is passed through to TellaNix unchanged.
     */
    public static void onEventStart(Context context, String event, Map<String, String> args) {
        TellaNix.onKVEventStart(context, event, args, null);
    }

    public static void onEventEnd(Context context, String event) {
        TellaNix.onKVEventEnd(context, event, null);
    }

    /**
     * Null or empty page names are dropped here, so TellaNix never sees them.
     */
    public static void onPageStart(String page) {
        if(page!=null&&page.length()!=0)
            TellaNix.onPageStart(page);
    }

    /**
     * Intentionally empty: page ends are not forwarded to TellaNix.
     */
    public static void onPageEnd(String page) {
    }

}
