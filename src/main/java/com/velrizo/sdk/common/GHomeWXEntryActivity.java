/*
 * Activity that forwards its onCreate and any new intent to a static GHomeActivityListener set
 * through setWXEntryListener. With no listener set, it does nothing beyond the default Activity
 * behaviour. The listener has to be registered before the activity starts, or onCreate finds null
 * and skips the forwarding. onDestroy drops the registration, so each registration serves a single
 * activity lifetime.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galmera.gameplus.utils.log.Log;

public class GHomeWXEntryActivity extends Activity {
    private static final String TAG = "GHomeWXEntryActivity";
    /**
     * Static, so it outlives any single activity instance. It is cleared by destroyListener() or
     * onDestroy.
     */
    private static GHomeActivityListener listener;

    public static void setWXEntryListener(GHomeActivityListener ls) {
        listener = ls;
        Log.debug(TAG, TAG + " setWXEntryListener");
    }

    public static void destroyListener() {
        // Clearing when nothing is registered only writes the log line.
        if (listener != null) {
            listener = null;
        }
        Log.debug(TAG, TAG + " destroyWXEntryListener");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, TAG + " onCreate listener=" + listener);
        if (listener != null) {
            // The listener gets this instance, so it can read the launching intent and finish the
            // activity.
            listener.onCreate(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.debug(TAG, TAG + " onNewIntent");
        if (listener != null) {
            // Covers a new intent delivered to an instance that already exists, where onCreate
            // does not run again.
            listener.onNewIntent(intent, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.debug(TAG, TAG + " onDestroy");
        // After this point a new launch finds no listener until setWXEntryListener is called
        // again.
        if (listener != null) {
            listener = null;
        }
    }
}
