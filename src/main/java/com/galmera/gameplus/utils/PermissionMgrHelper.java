/*
 * Opens the system overlay permission page.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/***
 * 悬浮窗权限
 */

public class PermissionMgrHelper {

    /***
     * 没有悬浮窗权限时打开系统的授权页面
     */
    public static void jumpToFloatWindowPermissionPage(Activity activity) {
        // The check runs only from API 23 (M), where Settings.canDrawOverlays exists; nothing
        // happens when permission is already granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            // The package: URI opens the settings page for this app.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
    }
}
