/*
 * Activity that hands its onCreate and new intents to a static GHomeActivityListener registered
 * with setWXPayListener. It does nothing beyond the Activity defaults when no listener is present.
 * The static field keeps one registration for every instance of this activity, and calling
 * setWXPayListener again replaces it. Only destroyListener removes it.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.utils.log.Log;

public class GHomeWXPayActivity extends Activity {

    private static final String TAG = "GHomeWXPayActivity";
    private static GHomeActivityListener listener;

    public static void setWXPayListener(GHomeActivityListener ls) {
        // Replaces any earlier listener, so the most recent registration receives all later
        // events.
        listener = ls;
        Log.debug(TAG, TAG + " setWXPayListener");
    }

    public static void destroyListener() {
        if (listener != null) {
            listener = null;
        }
        Log.debug(TAG, TAG + " destroyWXPayListener");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, TAG + " onCreate listener=" + listener);
        if (listener != null) {
            // Passes this instance so the listener can read the intent and finish the activity
            // itself.
            listener.onCreate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.debug(TAG, TAG + " onNewIntent");
        // Reached when an existing instance receives another intent; onCreate is not repeated in
        // that case.
        if (listener != null) {
            listener.onNewIntent(intent, this);
        }
    }

    /**
     * Unlike the entry activity, this keeps the listener after destroy. Only destroyListener() clears it,
     * so it serves later launches too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, TAG + " onDestroy");
    }
}
