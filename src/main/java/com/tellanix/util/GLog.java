/*
 * Wraps Android logging behind a static switch that the verbose, debug, info and warning methods
 * check on every call. Unlike the others, the info method always takes a throwable.
 */
package com.tellanix.util;

import android.util.Log;

/**
 * TellaNix 的日志：只有打开 debug（TellaNix.setLoggingEnabled）时才打印，错误总是打印。
 */
public class GLog {

    /**
     * Off by default, so only errors appear until it is switched on.
     */
    public static boolean debug = false;

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (debug) Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
