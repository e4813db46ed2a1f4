/*
 * Base for the SDK's dialogs. It reports each touch on the dialog's window to the event-collection
 * library, and it logs page-in on show and page-out on cancel under the name returned by
 * getPageName, which subclasses override to log a fixed name. show and cancel catch any exception
 * and print its stack trace instead of rethrowing.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.mirovik.eventcollection.EventLog;
import com.mirovik.eventcollection.EventViewUtil;

public class BaseDialog extends Dialog {
    private static final String TAG = "BaseDialog";

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        EventViewUtil.report(getWindow().getDecorView(), ev);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void show() {
        try {
            Log.d(TAG,getPageName());
            // Page-in is logged before super.show(), so it is recorded even if showing then
            // throws.
            EventLog.onPageIn(getPageName());
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void cancel() {
        try {
            EventLog.onPageOut();
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
