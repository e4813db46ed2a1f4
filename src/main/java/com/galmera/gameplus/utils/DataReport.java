/*
 * Reports login, online, logout and guest upgrade events to TellaNix, using the app id, user id
 * and guest flag kept in static fields. tellanix and logOut refresh the context, and report does
 * nothing until a context is set. scheduleTellanix starts a daemon timer that repeats the online
 * event, and cancelTellanix or logOut stop it.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/***
 * 在线数据上报：登录、在线心跳、注销和游客升级，都作为 TellaNix 事件上报
 */

public class DataReport {

    /**心跳间隔：5 分钟*/
    static final long HEARTBEAT_PERIOD = 5 * 60 * 1000L;

    public static boolean isLogin = false;
    /**
     * Guards against starting a second heartbeat timer.
     */
    public static boolean isRun = false;

    /**
     * The last known values are sent with every event, so each one reflects the latest tellanix or
     * logout call.
     */
    private static String appId = "";
    private static String userId = "";
    private static String isGuest = "";
    private static Context context;
    private static Timer timer;

    public static void setAppId(String id) {
        appId = id;
    }

    /***
     * 上报一次在线。userId、isGuest 为 null 时沿用上次的值；isGuest "0" 正式账号，"1" 游客，"2" 其他
     */
    public static void tellanix(Activity activity, String user, String guest) {
        // The application context is kept rather than the activity, so the timer does not hold on
        // to an activity.
        context = activity.getApplicationContext();
        if (user != null) {
            userId = user;
        }
        if (guest != null) {
            isGuest = guest;
        }
        report("online");
    }

    /***
     * 开始周期心跳
     */
    public static synchronized void scheduleTellanix(Activity activity) {
        // The context is updated even when the timer is already running.
        context = activity.getApplicationContext();
        if (isRun) {
            return;
        }
        isRun = true;
        // A daemon timer does not keep the process alive; the first beat comes one period after
        // scheduling, then every 5 minutes.
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                report("online");
            }
        }, HEARTBEAT_PERIOD, HEARTBEAT_PERIOD);
    }

    /**
     * Safe to call repeatedly, and it resets isRun so scheduling can start again.
     */
    public static synchronized void cancelTellanix(Activity activity) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isRun = false;
    }

    public static void logOut(Activity activity) {
        context = activity.getApplicationContext();
        // Logout is reported before the ids are cleared, so the event still carries the user.
        report("logout");
        cancelTellanix(activity);
        userId = "";
        isGuest = "";
    }

    public static void guestUpgradeSucc() {
        // The guest flag becomes "0" before reporting, so the upgrade event shows a regular
        // account.
        isGuest = "0";
        report("guestUpgrade");
    }

    private static void report(String event) {
        // Events sent before any context is set are dropped.
        if (context == null) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("appId", appId);
        map.put("userId", userId);
        map.put("isGuest", isGuest);
        TellaNix.onEvent(context, event, map);
    }
}
