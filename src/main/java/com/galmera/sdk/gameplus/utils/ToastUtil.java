/*
 * Shows toasts from any thread by posting the work to a Handler on the main looper. All calls
 * share one static Toast: the first call creates it, and later calls reuse it by changing text and
 * duration, so a new message replaces one still showing instead of queueing behind it. Each call
 * starts a short-lived thread whose only job is posting to the handler.
 */
package com.galmera.sdk.gameplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.lang.ref.WeakReference;

/***
 * 消息提示管理
 */

public class ToastUtil {
    /**
     * Bound to the main looper so toast work runs on the UI thread whatever thread calls in.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every caller; created on first use and then reused.
     */
    private static Toast toast = null;
    private static Object synObj = new Object();

    /**
     * show toast 支持主线程和其他线程
     *
     * @param act 上下文对象
     * @param msg 显示的信息
     */
    public static void showMessage(final Context act, final String msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(final Context act, final int msg) {
        showMessage(act, msg, Toast.LENGTH_SHORT);
    }

    /**
     * show toast 支持主线程和其他线程
     *
     * @param act 上下文件对象
     * @param msg 显示的信息
     * @param len 显示的时间
     */
    public static void showMessage(final Context act, final String msg,
                                   final int len) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    // Checked only when no toast exists yet; a cleared reference skips showing
                    // this message.
                    WeakReference<Context> _act = new WeakReference<Context>(act);

                    @Override
                    public void run() {
                        synchronized (synObj) {

                            if (toast != null) {
                                toast.setText(msg);
                                toast.setDuration(len);

                            } else {
                                if (_act.get() == null) {
                                    return;
                                }
                                // Built from the application context rather than from act itself.
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }

                            toast.show();
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * show toast 支持主线程和其他线程
     *
     * @param act 上下文件对象
     * @param msg 显示的信息
     * @param len 显示的时间
     */
    public static void showMessage(final Context act, final int msg,
                                   final int len) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        synchronized (synObj) {

                            if (toast != null) {
                                // Here msg is a string resource id, which setText(int) and
                                // makeText(int) resolve.
                                toast.setText(msg);
                                toast.setDuration(len);

                            } else {
                                toast = Toast.makeText(act.getApplicationContext(), msg, len);
                            }
                            toast.show();

                        }
                    }
                });
            }
        }).start();

    }

    /**
     * 显示短消息提示,消息过长不显示
     * */
    public static void showAlertMessage(final Activity act, String myMsg) {
        // Only messages under 10 characters are shown, e.g. "Saved"; longer ones are dropped, and
        // a null message throws.
        if (myMsg.length() < 10) {
            showMessage(act, myMsg);
        }
    }
}
