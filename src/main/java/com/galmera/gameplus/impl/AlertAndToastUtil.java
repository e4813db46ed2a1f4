package com.galmera.gameplus.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * Utility for Toast and Alert.
 */
public class AlertAndToastUtil {
    private static final String TAG = "AlertAndToastUtil";

    /**
     * The handler is bound to the main looper, so posted dialog work runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    private static AlertDialog dialog = null;
    private static Object synObj = new Object();

    /**
     * Display message by pattern.
     * @param act  current activity
     * @param errorMsg  message to display.
     * @param type  display pattern: ErrorCodeUtil.ERROR_TYPE_ALERT or ERROR_TYPE_THOST (toast).
     */
    public static void showMessage(final Activity act, final String errorMsg, final int type) {
        Log.debug(TAG, "showMessage " + type);
        act.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                switch (type) {
                    case ErrorCodeUtil.ERROR_TYPE_ALERT:
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // One shared dialog is reused while alerts come from the same
                                // activity. A new alert replaces the text of the existing dialog
                                // instead of stacking a second one; another activity gets a new
                                // dialog. synObj guards that shared reference.
                                synchronized (synObj) {
                                    if (dialog != null && dialog.getOwnerActivity() == act) {
                                        dialog.setMessage(errorMsg);
                                    } else {
                                        dialog = new AlertDialog.Builder(act).setMessage(errorMsg).setPositiveButton("OK", null).show();
                                        dialog.setOwnerActivity(act);
                                    }
                                    // Needed for the reused dialog, which may have been dismissed.
                                    // A freshly built dialog is already shown by the builder's
                                    // show().
                                    dialog.show();
                                }
                            }
                        });

                        break;
                    case ErrorCodeUtil.ERROR_TYPE_THOST:
                        ToastUtil.showMessage(act, errorMsg);
                        break;
                    // Any other type displays nothing.
                    default:
                        break;
                }
            }
        });
    }
}
