/*
 * Returns a named path inside the app's external cache directory, or inside the internal one when
 * external storage is unavailable.
 */
package com.galmera.sdk.gameplus.utils;

import android.content.Context;

import java.io.File;

/***
 * 缓存目录：优先外部缓存目录，没有时用内部缓存目录
 */

public class CacheDirectoryUtils {

    /***
     * 返回缓存目录下名为 name 的路径（不创建它）
     */
    public static File getCacheDirectory(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // Creates the parent directory so the caller can create the returned file directly.
        dir.mkdirs();
        return new File(dir, name);
    }
}
