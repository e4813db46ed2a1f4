/*
 * Keeps the locally stored user agreement current and shows it. isAgreementNeedUpdate compares the
 * server's dotted version with the one stored in shared preferences. updateAgreement downloads the
 * new text under a separate file name and, on success, swaps it into place and records the
 * version. invokeWebView shows that cached file, or a bundled asset when there is none, and sends
 * any download link to an app market.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.utils.FileUtil;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.Util;
import com.galmera.gameplus.utils.log.Log;

import java.io.IOException;
import java.util.Map;

public class AgreementUtil {
    private static final String TAG = "AgreementUtil";

    /**
     * Check if user agreement need update.
     * @param ctx current activity instance.
     * @param version newest agreement version.
     * @return need update
     */
    public static boolean isAgreementNeedUpdate(Activity ctx, String version) {
        boolean needUpdate = true; //需要更新

        String localVersion = SharedPreferencesUtil.getSharedPreferencesValue(
                ctx, Config.KEY_AGREEMENT_VERSION, "");
        // A missing stored version defaults to "", so a first run always asks for an update.
        if (localVersion.length() ==0) { //local user agreement empty, then update
            return needUpdate;
        }

        // The two versions are compared part by part as integers. For server 1.10 against local
        // 1.9, 10 > 9 gives true. For 1.2 against 1.2.5, only the first two parts are compared;
        // both match, so the result is false, and extra parts on either side never count. A part
        // that is not a number makes Integer.valueOf throw.
        String[] verNum = version.split("\\.");
        int len = verNum.length;
        String[] localVerNum = localVersion.split("\\.");
        int lenLoc = localVerNum.length;

        int minLen = len < lenLoc ? len : lenLoc;
        for (int i =0;i< minLen;i++) {
            if (Integer.valueOf(verNum[i]).equals(Integer.valueOf(localVerNum[i]))) {
                continue;
            } if (Integer.valueOf(verNum[i]) > Integer.valueOf(localVerNum[i])) { //对应节的版本号大于已记录的版本号
                return needUpdate;
            } else { //对应节的版本号小于已记录的版本号
                // A lower server part means the local copy is newer, so the remaining parts are
                // not checked.
                break;
            }
        }
        return false;
    }

    /**
     * 更新用户协议文件
     * @param ctx
     * @param _version
     */
    public static void updateAgreement(Activity ctx, final String _version) {
        // The new file is downloaded under agreement_newest_filename, so a failed download leaves
        // the current agreement untouched.
        ServerApi.updateAgreement(ctx, ctx, Config.agreement_newest_filename, new HttpCallback() {
            public void callback(int code, String msg, Map<?, ?> model) {
                Log.debug(TAG, "updateAgreement callback code = "+code);
                // Any non-zero code leaves the old file and the stored version as they were, so
                // the next check asks for the update again.
                if (code == 0) {
                    // The old file is deleted before the rename so that the target name is free.
                    // The version is saved last, so the stored version changes only after the new
                    // file is in place.
                    FileUtil.deleteFile(ctx.getFileStreamPath(Config.agreement_filename));
                    FileUtil.renameFile(ctx.getFileStreamPath(Config.agreement_newest_filename),
                            ctx.getFileStreamPath(Config.agreement_filename));
                    SharedPreferencesUtil.setSharedPreferences(ctx, Config.KEY_AGREEMENT_VERSION, _version);
                }
            }
        });
    }

    /**
     * 设置web control 显示用户协议
     * @param myact
     * @param webView
     */
    public static void invokeWebView(final Activity myact, WebView webView) {
        String path = myact.getFileStreamPath(Config.agreement_filename).getAbsolutePath();
        // The cache check and the path both use agreement_filename, so this displays whatever the
        // last successful update renamed into place.
        if (Util.isExistDataCache(myact, Config.agreement_filename)) {  //如果存在用户协议缓存文件，则显示缓存文件；否则显示预定文件
            try {
                //Load the cached file content with its path as base URL.
                webView.loadDataWithBaseURL("file:///" + path,
                        FileUtil.readFileAsString(path, "UTF-8"), "text/html", "UTF-8", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            webView.loadUrl("file:///android_asset/agreement.html");
        }

        // Any link in the page that starts a download is opened as a market intent. Without a
        // market app, the failure is only logged.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_APP_MARKET);
                i.setData(Uri.parse(url));
                try {
                    myact.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Log.error(TAG, "no app market for " + url);
                }
            }
        });
    }
}
