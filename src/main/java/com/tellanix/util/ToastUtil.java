/*
 * Shows short toasts by reusing the last one, so a new message replaces the text on screen instead
 * of queuing another toast.
 */
package com.tellanix.util;

import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public class ToastUtil {
    private static WeakReference<Toast> lastToast;
    public static void show(Context ctx, CharSequence s) {
        // Once the weak reference is cleared, a fresh toast is made with the given context and
        // remembered.
        if (lastToast != null && lastToast.get() != null) {
            Toast t = lastToast.get();
            t.setText(s);
            t.setDuration(Toast.LENGTH_SHORT);
            t.show();
        } else {
            Toast t = Toast.makeText(ctx, s, Toast.LENGTH_SHORT);
            t.show();
            lastToast = new WeakReference<Toast>(t);
        }
    }
}
