/*
 * Reports the first uncaught crash in the process to a server, then hands the crash on to the
 * handler that was the default when this instance was built. uncaughtException logs the message
 * and uses a static flag so that only the first call builds a report. It then waits one second and
 * delegates to the saved handler. The report joins the message and stack frames with device,
 * platform and version fields, signs that exact string and posts it.
 */
package com.galmera.gameplus.exception;

import android.content.Context;

import com.galmera.gameplus.Version;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.impl.GHomeHttp;
import com.galmera.gameplus.impl.RequestConstant;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * Exception handler for runtime exception.
 */
public class GamePlusExceptionHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = "GamePlusExceptionHandler";

    /**
     * Static, so the flag is shared by every instance; once set, no later crash in the process
     * sends a report.
     */
    private static Boolean send = false;

    private Context act = null;

    /**
     * Constructor
     * @param act
     */
    public GamePlusExceptionHandler(Context act) {
        this.act = act;
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * implementation method for interface Thread.UncaughtExceptionHandler
     * @param thread
     * @param ex
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.debug(TAG, "exception:" + ex.getMessage());
        // The check and the set happen together under the lock, so two threads crashing at once
        // still yield one report.
        synchronized (send) {
            if (!send) {
                send = true;
                sendCrashReport(ex);
            }
        }
        try {
            // An interrupted sleep is ignored, and delegation still goes ahead.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }

        mDefaultHandler.uncaughtException(thread, ex);
    }

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * Builds, signs and sends the crash report. The send runs in the background, within the pause
     * before the previous handler ends the process.
     * @param ex
     */
    private void sendCrashReport(Throwable ex) {
        // When this setting is off, nothing is built or sent, yet the caller has already set the
        // once-only flag.
        if (Assembly.sendReportWhenCrash) {
            StringBuffer exceptionStr = new StringBuffer();
            exceptionStr.append(ex.getMessage());

            StackTraceElement[] elements = ex.getStackTrace();
            // Each frame is appended straight after the message and after the previous frame, with
            // no separator.
            for (int i = 0; i < elements.length; i++) {
                exceptionStr.append(elements[i].toString());
                Log.debug(TAG, elements[i].toString());
            }

            String deviceid = "" + IMEIUtil.getDeviceIdAndroidId(act);
            String system_type = "android";
            String sdk_version = Version.VERSION;
            String game_version = ManifestUtil.getApkVersionName(act);
            String error_info = exceptionStr.toString();

            // Only deviceid goes through EncoderUtil; the other values are inserted as they are.
            // The signature is computed over this same string.
            String postStr = "deviceid=" + EncoderUtil.encode(deviceid) + "&error_info=" + error_info +
                "&game_version=" + game_version + "&sdk_version=" + sdk_version + "&system_type=" + system_type;
            GHomeHttp.postSign(TAG, act, RequestConstant.getExceptionReportUrl(), null, postStr, SignUtil.sign(postStr), null, null, true);
        }
    }
}
