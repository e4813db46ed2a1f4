/*
 * Downloads an image on a background executor and sets it on an ImageView on the main thread. The
 * URL-keyed bitmap cache is read and written only when useCache is true.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmera.sdk.gameplus.utils.GLRequestExecutor;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/***
 * 异步加载网络图片，在主线程设置到 ImageView；url 为空时什么也不做
 */

public class ImageLoader {

    /**
     * Keyed by URL and never pruned, so each cached bitmap stays in memory; it is only touched
     * under its own lock.
     */
    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    /***
     * 不缓存：每次都重新下载（如图形验证码）
     */
    public static void showImage(Context context, ImageView imageView, String url) {
        // Without the cache, every call downloads again, so a changed image at the same URL shows
        // up.
        showImage(context, imageView, url, false);
    }

    public static void showImage(Context context, final ImageView imageView, final String url, final boolean useCache) {
        // A null or empty URL, or a null view, does nothing.
        if (url == null || url.length() == 0 || imageView == null) {
            return;
        }
        synchronized (cache) {
            // A cache hit is set right away on the calling thread.
            if (useCache && cache.containsKey(url)) {
                imageView.setImageBitmap(cache.get(url));
                return;
            }
        }
        // The network work runs off the calling thread on GLRequestExecutor.
        GLRequestExecutor.doAsync(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // When the download or decode fails, the view keeps its current image.
                if (bitmap == null) {
                    return;
                }
                if (useCache) {
                    synchronized (cache) {
                        cache.put(url, bitmap);
                    }
                }
                // The bitmap is posted to the main looper because views may only change on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Uses 10 s connect and read timeouts, and returns null on any exception or when the data is
     * not an image.
     */
    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed before the connection is released.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
