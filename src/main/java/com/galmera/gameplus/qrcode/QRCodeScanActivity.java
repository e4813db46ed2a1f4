/*
 * Runs a camera QR scanner and turns each decoded string into a login or payment request. A string
 * such as "scheme?type=pay&codeKey=K1" is split at '?' and '&': the value after '=' in the first
 * pair gives the scan type, and the second pair must be exactly codeKey=value. Login keys are
 * posted to the scan-result URL, and on success the scanner closes and a confirm dialog opens over
 * the shared host activity. Pay keys are signed and posted to the confirm-pay URL, and the
 * returned order fields start a payment before the scanner closes. Refused codes and failed
 * requests are reported to the shared callback, and mRestartSpot, run through mHandler, resumes
 * detection afterwards; the camera runs between onStart and onStop.
 */
package com.galmera.gameplus.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.BaseActivity;
import com.velrizo.sdk.common.Constants;
import com.velrizo.sdk.common.GHomeApiBase;
import com.galmera.gameplus.GamePlus;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码扫描
 */

public class QRCodeScanActivity extends BaseActivity implements QRCodeView.Delegate {

    private static final String TAG = QRCodeScanActivity.class.getSimpleName();

    /**
     * Bound to the main looper in onCreate, so mRestartSpot always calls startSpot on the UI
     * thread.
     */
    private Handler mHandler;

    private QRCodeView mQRCodeView;

    /**
     * Kept across scans; it is only reassigned when the query part holds at least two '&' pieces
     * and the first one is non-empty.
     */
    private String mScanType;
    /**
     * Filled from the "prompt" field of a successful login response and shown as the confirm
     * dialog's text.
     */
    private String mPrompt = "";
    /**
     * The accepted key, read later by the payment runnable and handed to the login dialog.
     */
    private String mCodeKey;
    /**
     * Restarts the scan; posted after a code that is refused, taken back while its request is on
     * its way, and removed when the activity is destroyed.
     */
    private final Runnable mRestartSpot = new Runnable() {
        @Override
        public void run() {
            mQRCodeView.startSpot();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(QRCodeScanActivity.this, "gl_qrcodescan_activity"));
        mQRCodeView = (ZBarView) findViewById(ResourceFinder.getId(QRCodeScanActivity.this, "zbarview"));
        // Registering this activity as delegate routes each decode to onScanQRCodeSuccess and
        // camera failures to onScanQRCodeOpenCameraError.
        mQRCodeView.setDelegate(this);
        mQRCodeView.changeToScanQRCodeStyle();
        // The view is a ZBar decoder, and this setting makes it decode only inside the drawn scan
        // box.
        mQRCodeView.getScanBoxView().setOnlyDecodeScanBoxArea(true);
        mHandler = new Handler(getMainLooper());

        TextView closeBtn = (TextView) findViewById(ResourceFinder.getId(QRCodeScanActivity.this, "btn_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("qrdata", "");
                        // The activity is finished before the cancel result is reported; unlike
                        // the back key, this path puts no respcode in the map.
                        QRCodeScanActivity.this.finish();
                        // The cancel uses its own result code, distinct from the invalid-code
                        // value the scan paths report.
                        GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                -10869640, "二维码扫描取消", map);
                    }
                });

            }
        });
    }

    @Override
    protected void onStart() {
        // Camera and detection are started here, matching the stopCamera in onStop, so scanning
        // resumes each time the activity becomes visible again.
        super.onStart();
        // 打开后置摄像头开始预览，但是并未开始识别
        mQRCodeView.startCamera();
        // 可识别扫码区域内的二维码
        mQRCodeView.startSpotAndShowRect();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending restarts are removed before the view is destroyed, so a queued startSpot cannot
        // reach a destroyed scanner.
        mHandler.removeCallbacks(mRestartSpot);
        mQRCodeView.onDestroy();  // 销毁二维码扫描控件
        super.onDestroy();
    }

    /**
     * Vibrates for 200 ms as feedback for each decoded code; nothing happens when the service is
     * unavailable.
     */
    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (null != vibrator) {
            vibrator.vibrate(200);
        }
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();  // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    /**
     * 处理二维码
     */
    @Override
    public void onScanQRCodeSuccess(String qrcodeString) {
        Log.info(TAG, "QRCodeScanActivity.onScanQRCodeSuccess() -> qrcodeString : " + qrcodeString + "\n");
        // Feedback and the delayed restart happen before any parsing, so even a refused string
        // vibrates.
        vibrate();
        // Scanning is restarted after 500 ms, unless the code is accepted and its request sent;
        // a refused answer restarts it then.
        mHandler.postDelayed(mRestartSpot, 500);

        String codeKey = null;
        // Only the piece after the first '?' is read: with "a?b?c" the content is "b", and a
        // string with no '?' yields one piece and is refused.
        String[] strArray = qrcodeString.split("[?]");

        if (strArray.length < 2) {
            // The refusal is posted through runOnUiThread, and the 500 ms restart already queued
            // lets the next code be read.
            QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("respcode", "");
                    map.put("qrdata", Constants.getErrorMsg(-10869639));
                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                            -10869639, Constants.getErrorMsg(-10869639), map);
                }
            });
        } else {
            String contentString = strArray[1];
            String[] strArr = contentString.split("[&]");
            // With fewer than two '&' pieces codeKey stays null, so the scan is refused either by
            // the type check or by the key check below.
            if (strArr.length >=2) {
                if (strArr[0]!=null && !strArr[0].equals("") ) {
                    // Only the text after the first '=' counts, and the name before it is not
                    // checked: "type=login" gives "login", while a first piece with no '=' gives
                    // "unknown", which is refused next.
                    mScanType = strArr[0].split("=").length>=2 ? strArr[0].split("=")[1] : "unknown";
                }
                codeKey = strArr[1];
            }

            // Only the two types login and pay go further; anything else gets the invalid-code
            // result with an empty respcode.
            if (!"login".equals(mScanType) && !"pay".equals(mScanType)) {
                QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("respcode", "");
                        map.put("qrdata", Constants.getErrorMsg(-10869639));
                        GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                -10869639, Constants.getErrorMsg(-10869639), map);
                    }
                });
            } else {

                String[] codeKeyParts = new String[0];
                if (codeKey != null) {
                    codeKeyParts = codeKey.split("=");
                }
                // The key piece must split into exactly two parts, the first being codeKey:
                // "codeKey=K1" passes, while "codeKey=a=b" or "key=K1" is refused.
                if (codeKeyParts.length == 2 && codeKeyParts[0].equals("codeKey")) {
                    mCodeKey = codeKeyParts[1];
                    mHandler.removeCallbacks(mRestartSpot);
                    if (mScanType.equals("pay")) {
                        // The signature covers the raw qrcodeExtend value, while the request body
                        // carries it passed through EncoderUtil.encode; both use the same codeKey.
                        String sign = SignUtil.sign(Config.RANDOM_KEY, "codeKey=" + mCodeKey + "&qrcodeExtend=" + QRCodeStaticField.qrcodeExtend);
                        GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getConfirmPayQRCodeUrl(), "codeKey=" + mCodeKey + "&qrcodeExtend="
                                + EncoderUtil.encode(QRCodeStaticField.qrcodeExtend), sign, new HttpCallback() {
                            @Override
                            public void callback(int code, String msg, final Map<?, ?> map) {
                                if (code == 0) {
                                    try {
                                        // The response's data entry is a JSON string; optString
                                        // gives "" for any of the four fields that is missing, so
                                        // payment still starts with empty values.
                                        String dataStr = (String) map.get("data");
                                        JSONObject json = new JSONObject(dataStr);
                                        final String orderid = json.optString("gameOrder");
                                        final String areaid = json.optString("areaId");
                                        final String productid = json.optString("productId");
                                        final String extend = json.optString("ext");

                                        // The payment call is made on the UI thread through
                                        // runOnUiThread.
                                        QRCodeScanActivity.this.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The payment extra bundles the scanned code key
                                                // with the server's ext value as a JSON string.
                                                JSONObject jsonObject = new JSONObject();
                                                try {
                                                    jsonObject.put("GHOME_CODE_KEY", mCodeKey);
                                                    jsonObject.put("GHOME_EXTEND", extend);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // pay receives the shared host activity and callback
                                                // rather than this scanner.
                                                GHome.getInstance().pay(QRCodeStaticField.qrcodeActivity, orderid, areaid, productid, jsonObject.toString(), QRCodeStaticField.qrcodeCallback);
                                                // The scanner finishes only after the payment call
                                                // is made.
                                                QRCodeScanActivity.this.finish();
                                            }
                                        });
                                    } catch (Exception e) {
                                        // A parse failure is reported as an invalid code.
                                        e.printStackTrace();
                                        mHandler.postDelayed(mRestartSpot, 500);
                                        // The callback gets a null map here, unlike the other
                                        // error reports.
                                        GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                                -10869639, Constants.getErrorMsg(-10869639), null);
                                    }
                                } else {
                                    // A refused payment restarts detection after 500 ms and
                                    // reports the invalid-code result from the UI thread.
                                    mHandler.postDelayed(mRestartSpot, 500);
                                    QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Map<String, String> map = new HashMap<String, String>();
                                            // The reported code is the fixed invalid-code value,
                                            // while respcode and qrdata carry the server's own
                                            // code and its message.
                                            map.put("respcode", code+"");
                                            map.put("qrdata", Constants.getErrorMsg(code));
                                            GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                                    -10869639, Constants.getErrorMsg(-10869639), map);
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Login requests carry no signature, and qrcodeExtend goes into the body
                        // unencoded under the name extend.
                        GamePlus.my_doPostRequest(this, this, QRCodeStaticField.getQrCodeScanResultUrl(), "codeKey=" + mCodeKey + "&extend=" + QRCodeStaticField.qrcodeExtend, "",
                                new HttpCallback() {
                                    @Override
                                    public void callback(final int code, String msg, Map<?, ?> map) {
                                        if (code == 0) {
                                            try {
                                                if (null != map) {
                                                    String dataStr = (String) map.get("data");
                                                    JSONObject json = new JSONObject(dataStr);
                                                    // The prompt is kept in a field because the runnable
                                                    // below passes it to the dialog as its displayed
                                                    // text.
                                                    mPrompt = json.optString("prompt");
                                                    if (mScanType.equals("login")) {
                                                        // The scanner closes with no transition, and the
                                                        // confirm dialog is shown over the host activity,
                                                        // not this finishing one, on the UI thread.
                                                        QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                QRCodeScanActivity.this.finish();
                                                                QRCodeScanActivity.this.overridePendingTransition(0, 0);
                                                                QRCodeLoginConfirmDialog dialog = new QRCodeLoginConfirmDialog(QRCodeStaticField.qrcodeActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                                                                dialog.setInitData(mPrompt, mCodeKey);
                                                                dialog.show();
                                                            }
                                                        });
                                                    } else {
                                                        QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Map<String, String> map = new HashMap<String, String>();
                                                                map.put("respcode", code+"");
                                                                map.put("qrdata", Constants.getErrorMsg(-10869639));
                                                                GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                                                        -10869639, Constants.getErrorMsg(-10869639), map);
                                                            }
                                                        });
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Parsing errors are logged by message, then
                                                // detection restarts and the invalid-code result
                                                // goes out with a null map.
                                                Log.error(TAG, e.getMessage());
                                                mHandler.postDelayed(mRestartSpot, 500);
                                                GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                                        -10869639, Constants.getErrorMsg(-10869639), null);
                                            }
                                        } else {
                                            // The restart is posted before the report, so
                                            // detection resumes 500 ms later whatever the callback
                                            // does.
                                            mHandler.postDelayed(mRestartSpot, 500);
                                            // On a refused login the server's code and message go
                                            // in the map beside the fixed invalid-code result.
                                            Map<String, String> data = new HashMap<String, String>();
                                            data.put("respcode", code+"");
                                            data.put("qrdata", msg);
                                            GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                                    -10869639, Constants.getErrorMsg(-10869639), data);
                                        }
                                    }
                                });
                    }
                } else {
                    // A key piece that is missing or malformed is reported like an unknown type;
                    // the 500 ms restart posted on arrival still stands.
                    QRCodeScanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("respcode", "");
                            map.put("qrdata", Constants.getErrorMsg(-10869639));
                            GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                                    -10869639, Constants.getErrorMsg(-10869639), map);
                        }
                    });
                }
            }

        }

    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; no result reaches the host callback and the activity
        // stays open.
        Log.error(TAG, "打开相机出错");
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports a cancel with empty respcode and qrdata, then super handles the key, so the
        // usual back handling still applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            QRCodeScanActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("respcode", "");
                    map.put("qrdata", "");
                    GHomeApiBase.doCallback(QRCodeStaticField.qrcodeActivity, QRCodeStaticField.qrcodeCallback,
                            -10869640, Constants.getErrorMsg(-10869640), map);
                }
            });
        }
        return super.onKeyDown(keyCode, event);
    }


}
