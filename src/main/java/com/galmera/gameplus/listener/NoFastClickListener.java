/*
 * Wraps click handling so a click within MIN_CLICK_INTERVAL ms of the last accepted one is
 * dropped, and only accepted clicks reach onNoFastClick.
 */
package com.galmera.gameplus.listener;

import android.os.SystemClock;
import android.view.View;

/***
 * 防止连续点击：距上次有效点击不到 500 毫秒的点击被忽略
 */
public abstract class NoFastClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;

    /**
     * 0 means nothing has been accepted yet, so the first click always passes.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        // elapsedRealtime is monotonic, so wall clock changes cannot block or release clicks.
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks do not move lastClickTime: clicks at 1000, 1300 and 1500 ms pass, drop
        // and pass.
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onNoFastClick(v);
    }

    public abstract void onNoFastClick(View v);
}
