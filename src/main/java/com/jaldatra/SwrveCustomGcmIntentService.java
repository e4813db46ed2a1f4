package com.jaldatra;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.swrve.unity.gcm.SwrveGcmIntentService;

/**
 * Adds a large icon, Lollipop-and-later small icon and accent colour from manifest meta-data to
 * the Swrve push notification.
 */
public class SwrveCustomGcmIntentService extends SwrveGcmIntentService {

    private static final String TAG = "SwrveCustomGcmIntentSvc";

    // Names of the meta-data entries in the AndroidManifest used to customize push notifications
    private static final String SWRVE_PUSH_ICON_LARGE_METADATA = "SWRVE_PUSH_ICON_LARGE";
    private static final String SWRVE_PUSH_ICON_MATERIAL_METADATA = "SWRVE_PUSH_ICON_MATERIAL";
    private static final String SWRVE_PUSH_ACCENT_COLOR_METADATA = "SWRVE_PUSH_ACCENT_COLOR";

    @Override
    public NotificationCompat.Builder createNotificationBuilder(String msgTitle, Bundle msg) {

        NotificationCompat.Builder notificationBuilder = super.createNotificationBuilder(msgTitle, msg);

        try {

            // Get our context and package manager
            Context context = this.getApplicationContext();
            PackageManager pm = context.getPackageManager();
            // Throws when the package cannot be found; the catch below then returns the builder
            // unchanged.
            ApplicationInfo app = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // Get the bundle from the application info
            Bundle metaData = app.metaData;

            // Find the user defined large icon reference
            int largeIconResId = metaData.getInt(SWRVE_PUSH_ICON_LARGE_METADATA, -1);
            // The default -1 means the entry is missing; any negative value is treated the same
            // way.
            if (largeIconResId < 0) {
                // The user hasn't specified the SWRVE_PUSH_ICON_LARGE field. We recommend setting this.
                Log.w(TAG, "No SWRVE_PUSH_ICON_LARGE specified. We recommend setting a large image for your notifications");
            }
            else {
                // Load the reference as a bitmap and if the resource reference exists, then set it as the largeIcon
                Bitmap largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResId);
                // Null when the id does not decode to a bitmap, so the default large icon is kept.
                if (largeIconBitmap != null) {
                    notificationBuilder.setLargeIcon(largeIconBitmap);
                }
            }

            // Find the user defined material icon reference
            int materialIconResId = metaData.getInt(SWRVE_PUSH_ICON_MATERIAL_METADATA, -1);
            if (materialIconResId < 0) {
                // The user hasn't specified the SWRVE_PUSH_ICON_MATERIAL field. We recommend setting this for Android L+
                Log.w(TAG, "No SWRVE_PUSH_ICON_MATERIAL specified. We recommend setting a special material icon for Android L+");
            }
            else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only set the material icon if this is Android L+
                notificationBuilder.setSmallIcon(materialIconResId);
            }

            // Find the accent color for the notification
            int accentColor = metaData.getInt(SWRVE_PUSH_ACCENT_COLOR_METADATA, -1);
            // Colours with the alpha bit set are negative ints, so presence is told by the key.
            if (!metaData.containsKey(SWRVE_PUSH_ACCENT_COLOR_METADATA)) {
                Log.w(TAG, "No SWRVE_PUSH_ACCENT_COLOR specified. We recommend setting an accent color for your notifications");
            } else {
                notificationBuilder.setColor (accentColor);
            }


        } catch (Exception exp) {
            // Any failure part-way keeps the settings already applied and still returns the
            // builder.
            exp.printStackTrace();
        }

        return notificationBuilder;
    }
}
