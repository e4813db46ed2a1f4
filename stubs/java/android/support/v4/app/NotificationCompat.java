/*
 * Stand-in for the Android Support Library's compat class of this name (the support classes are stand-ins:
 * Maven Central's support-v4 lacks the notification classes). It hands on to the framework's own
 * classes, with version checks where a member is newer than minSdk 16.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/**
 * Wraps android.app.Notification.Builder and Notification.InboxStyle, passing each setter straight
 * to the framework builder and dropping any setting the running API level lacks.
 */
public class NotificationCompat {

    public static final int VISIBILITY_PUBLIC = 1;
    public static final int PRIORITY_HIGH = 1;
    public static final int GROUP_ALERT_ALL = 0;
    public static final int GROUP_ALERT_SUMMARY = 1;

    public static class InboxStyle {
        final Notification.InboxStyle style = new Notification.InboxStyle();

        public InboxStyle setBigContentTitle(CharSequence title) {
            style.setBigContentTitle(title);
            return this;
        }

        public InboxStyle addLine(CharSequence line) {
            style.addLine(line);
            return this;
        }
    }

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context) {
            builder = new Notification.Builder(context);
        }

        public Builder(Context context, String channelId) {
            builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, channelId) : new Notification.Builder(context);
        }

        public Builder setContentTitle(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder setContentText(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder setSmallIcon(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            builder.setLargeIcon(icon);
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder setWhen(long when) {
            builder.setWhen(when);
            return this;
        }

        public Builder setLights(int argb, int onMs, int offMs) {
            builder.setLights(argb, onMs, offMs);
            return this;
        }

        public Builder setVibrate(long[] pattern) {
            builder.setVibrate(pattern);
            return this;
        }

        public Builder setSound(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder setStyle(InboxStyle style) {
            builder.setStyle(style.style);
            return this;
        }

        /**
         * Below API 20 this stub drops the group key and the summary flag, whereas the support
         * library keeps them in the notification's extras.
         */
        public Builder setGroup(String group) {
            if (Build.VERSION.SDK_INT >= 20) {
                builder.setGroup(group);
            }
            return this;
        }

        public Builder setGroupSummary(boolean summary) {
            if (Build.VERSION.SDK_INT >= 20) {
                builder.setGroupSummary(summary);
            }
            return this;
        }

        public Builder setColor(int argb) {
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setColor(argb);
            }
            return this;
        }

        public Builder setVisibility(int visibility) {
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setVisibility(visibility);
            }
            return this;
        }

        public Builder setPriority(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder setGroupAlertBehavior(int behavior) {
            if (Build.VERSION.SDK_INT >= 26) {
                builder.setGroupAlertBehavior(behavior);
            }
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
