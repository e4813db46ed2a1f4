package com.tellanix;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.tellanix.util.GLog;

import java.util.Map;

/**
 * The api for integrate TellaNix
 */
public class TellaNix {
    /**
     * A single agent is shared by every static call.
     */
    private static final RealAgent agent = new RealAgent();
    private static boolean debug = false;

    /**
     * 初始化SDK，在app启动时调用
     *
     * @param context
     * @param GAID     游戏ID
     * @param RAID     应用ID
     * @param urlData  数据上报地址
     * @param urlCrash 崩溃上报地址
     * @param urlAnr   Anr上报地址
     */
    public static void init(Context context, String GAID, String RAID, String urlData, String urlCrash, String urlAnr) {
        // Addresses and IDs are set before agent.init, so anything init reports already uses them.
        setReportUrl(urlData, urlCrash, urlAnr);
        TellaNixConfig.GAPP_ID = GAID;
        TellaNixConfig.RAPP_ID = RAID;
        agent.init(context);
    }

    /**
     * 设置上报地址
     *
     * @param url         数据上报地址
     * @param crashUrl    崩溃上报地址
     * @param anrUrl    Anr上报地址
     */
    public static void setReportUrl(String url, String crashUrl, String anrUrl) {
        // Overwrites all three addresses, including with null if null is passed.
        TellaNixConfig.UPLOAD_URL = url;
        TellaNixConfig.UPLOAD_ERROR_URL_PREFIX = crashUrl;
        TellaNixConfig.UPLOAD_URL_ANR = anrUrl;
    }

    /**
     * Control whether TellaNix prints logs or not.
     *
     * @param pFlag Flag for whether printing TellaNix logs or not.
     */
    public static void setLoggingEnabled(boolean pFlag) {
        GLog.debug = pFlag;
    }

    /**
     * Sets a static switch on RealAgent, separate from the log switch and the debug flag.
     */
    public static void showReport(boolean show) {
        RealAgent.setShowReport(show);
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Stored here only; isDebug returns it.
     */
    public static void setDebug(boolean debug) {
        TellaNix.debug = debug;
    }

    /**
     * Call this method on the activity's onCreate() method.
     *
     * @param context
     */
    public static void onCreate(Activity context) {
        // Each lifecycle overload forwards unchanged to the shared agent; the data map, if given,
        // goes with it.
        agent.onCreate(context);
    }

    public static void onCreate(Activity context, Map<String, String> data) {
        agent.onCreate(context, data);
    }

    public static void onCreate(Fragment context) {
        agent.onCreate(context);
    }

    public static void onCreate(Fragment context, Map<String, String> data) {
        agent.onCreate(context, data);
    }

    public static void onDestroy(Activity context) {
        agent.onDestroy(context);
    }

    public static void onDestroy(Activity context, Map<String, String> data) {
        agent.onDestroy(context, data);
    }

    public static void onDestroy(Fragment context) {
        agent.onDestroy(context);
    }

    public static void onDestroy(Fragment context, Map<String, String> data) {
        agent.onDestroy(context, data);
    }

    /**
     * Call this method on each Activity's or Fragment's onResume() method.
     *
     * @param context
     */
    public static void onResume(Activity context) {
        agent.onResume(context);
    }

    public static void onResume(Activity context, Map<String, String> data) {
        agent.onResume(context, data);
    }

    public static void onResume(Fragment context) {
        agent.onResume(context);
    }

    public static void onResume(Fragment context, Map<String, String> data) {
        agent.onResume(context, data);
    }

    /**
     * Call this method on each Activity's or Fragment's onPause() method.
     *
     * @param context
     */
    public static void onPause(Activity context) {
        agent.onPause(context);
    }

    public static void onPause(Activity context, Map<String, String> data) {
        agent.onPause(context, data);
    }

    public static void onPause(Fragment context) {
        agent.onPause(context);
    }

    public static void onPause(Fragment context, Map<String, String> data) {
        agent.onPause(context, data);
    }

    /**
     * 页面起始事件（与onPageEnd配对）。
     * Record the event of entering a page (Paired with onPageEnd).
     *
     * @param pageName The name of the page.
     */
    public static void onPageStart(String pageName) {
        // Open pages are timed by name, so a start and end must use the same string.
        agent.onPageStart(pageName);
    }

    /**
     * 页面退出事件（与onPageStart配对）。
     * Record the event of leaving a page (Paired with onPageStart).
     *
     * @param pageName The name of the page.
     */
    public static void onPageEnd(String pageName) {
        agent.onPageEnd(pageName);
    }

    /**
     * 统计事件发生
     *
     * @param context
     * @param eventName The name of the event
     */
    public static void onEvent(Context context, String eventName) {
        agent.onEvent(context, eventName);
    }

    /**
     * 统计带标注的事件发生
     *
     * @param context
     * @param eventName The name of the event
     * @param tag       The inscription of the event
     */
    public static void onEvent(Context context, String eventName, String tag) {
        agent.onEvent(context, eventName, tag);
    }

    /**
     * @param context
     * @param eventId    The name of the event
     * @param extraInfos the extra information for this event in String Map
     */
    public static void onEvent(Context context, String eventId, Map<String, String> extraInfos) {
        agent.onEvent(context, eventId, extraInfos);
    }

    public static void onEvent(Context context, String eventId, String tag, Map<String, String> extraInfos) {
        agent.onEvent(context, eventId, tag, extraInfos);
    }

    /**
     * The start-point for tracking the duration of an event.
     *
     * @param context
     * @param eventId the name of the event
     */
    public static void onEventStart(Context context, String eventId) {
        agent.onEventStart(context, eventId);
    }

    /**
     * Must use the same event id as onEventStart, otherwise no duration is found.
     */
    public static void onEventEnd(Context context, String eventId) {
        agent.onEventEnd(context, eventId);
    }

    public static void onEventStart(Context context, String eventId, String tag) {
        agent.onEventStart(context, eventId, tag);
    }

    /**
     * The tag must match the tag given to onEventStart, since timers are keyed by event and tag
     * together.
     */
    public static void onEventEnd(Context context, String eventId, String tag) {
        agent.onEventEnd(context, eventId, tag);
    }

    public static void onKVEventStart(Context context, String eventId, Map<String, String> extraInfos, String eventKey) {
        agent.onKVEventStart(context, eventId, extraInfos, eventKey);
    }

    public static void onKVEventEnd(Context context, String eventId, String eventKey) {
        agent.onKVEventEnd(context, eventId, eventKey);
    }

    /**
     * 错误上报
     *
     * @param context
     * @param message the error's detailed information
     */
    public static void reportError(Context context, String message) {
        agent.reportError(context, message);
    }

    /**
     * 错误上报
     *
     * @param context
     * @param e       the caught Throwable
     */
    public static void reportError(Context context, Throwable e) {
        agent.reportError(context, e);
    }
}
