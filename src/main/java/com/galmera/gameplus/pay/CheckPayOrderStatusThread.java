/*
 * Polls the server for an order's payment result on a background thread and hands the first result
 * to a callback on the UI thread. run keeps issuing checks while a callback is still pending.
 * doCallback delivers one result, closes the status dialog if it is open and clears the callback,
 * and clearing the callback is what ends the loop. The dialog holds a reference back to this
 * object so its buttons can end the wait through the same doCallback.
 */
package com.galmera.gameplus.pay;

import android.app.Activity;

import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.utils.log.Log;

class CheckPayOrderStatusThread implements Runnable {
    private static final String TAG = "CheckPayOrderStatusThread";
    private String mOrderId = null;
    private Activity mActivity = null;
    private CheckPayOrderStatusDialog dialog = null;
    /**
     * Volatile because the UI thread clears it while the polling loop reads it; null means the
     * result has been delivered.
     */
    private volatile CheckPayOrderStatusCallback mCallback = null;

    /**
     * Read and written only inside runnables posted to the UI thread.
     */
    private boolean dialogIsOpen = false;

    public CheckPayOrderStatusThread(Activity activity, String orderid, CheckPayOrderStatusCallback callback) {
        mActivity = activity;
        mCallback = callback;
        mOrderId = orderid;
    }

    private final String getPayResultUrl(String orderid) {
        return Config.DOMAIN + "/v1/gchannel/pay/orderstatus?orderid=" + orderid;
    }

    @Override
    public void run() {
        // The first wait is 2000 ms and later waits are 5000 ms, so checks start at about 0, 2, 7
        // and 12 seconds, plus request time.
        int queryInterval = 2000;
        // Poll the order status until a result has been delivered
        while (mCallback != null) {
            ServerApi.checkPayResult(this, mActivity, mOrderId,
                    new HttpDefaultCallback<CheckPayResultResponse>() {

                        @Override
                        public void callback(int code, String message, CheckPayResultResponse data) {
                            // Status 1 reports success with code 0. Status -1 and any other status
                            // both report -1, the latter with the server's message. A code-0
                            // response with null data delivers nothing, so polling continues.
                            if (code == 0) {
                                if (data != null) {
                                    int status = data.getStatus();
                                    if (1 == status) {
                                        doCallback(0, "支付成功。");
                                    } else if (-1 == status) {
                                        doCallback(-1, "用户放弃等待。");
                                    } else {
                                        doCallback(-1, data.getMessage());
                                    }
                                }
                            } else {
                                Log.debug(TAG, message);
                                doCallback(code, message);
                            }
                        }
                    });
            // mCallback is re-checked only after the sleep, so a result delivered during the sleep
            // still stops the loop before the next request. An interrupt ends polling without
            // calling back.
            try {
                Thread.sleep(queryInterval);
                if (queryInterval < 5000) {
                    queryInterval = 5000;
                }
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    private void openCheckPayOrderStatusDialog() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialogIsOpen == false) {
                    dialogIsOpen = true;
                    dialog = new CheckPayOrderStatusDialog(mActivity, CheckPayOrderStatusThread.this);
                    dialog.show();
                }
            }
        });
    }

    void doCallback(final int code, final String msg) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The null check makes delivery one-shot: a second result posted before this
                    // one runs finds the callback already cleared and is dropped.
                    if (mCallback != null) {
                        if (dialogIsOpen == true) {
                            dialogIsOpen = false;
                            dialog.dismiss();
                        }
                        mCallback.callback(code, msg);
                        mCallback = null;
                    }
                }
            });
        } else if (mCallback != null) {
            mCallback.callback(code, msg);
            mCallback = null;
        }
    }
}
