/*
 * Runs the program as Unity would and prints what happens, for a person to read rather than for
 * assertions. start builds a UnityHost and waits for the login dialog. It renders that dialog's
 * window into a PNG under target/, then callPlugins calls each plug-in entry once, with
 * MainActivity as the current activity. Main-thread work posted by the plug-ins runs only when
 * idle() drains the Robolectric main looper. The ad listeners are dynamic proxies that print each
 * callback.
 */
package com.nornetia.tinker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldatra.CloudManager;
import com.jaldatra.LocalNotificationManager;
import com.jaldatra.MemoryManager;
import com.jaldatra.ShareManager;
import com.jaldatra.SwrveCustomGcmIntentService;
import com.soltavex.notification.SoltaVexNotificationManager;
import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;
import com.tormevex.sdk.ad.AdConfig;
import com.tormevex.sdk.ad.FullScreenAdManager;
import com.tormevex.sdk.ad.InterstitialAdManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: plays the Unity host and no more. It starts the stand-in server, points
 * the settings at it, builds MainActivity (init, then the login dialog opens by itself), prints
 * every UnitySendMessage (the Unity stand-in prints them), writes a screenshot of the screen to
 * target/, and calls each Unity plug-in's entry once, printing what comes back. Left out of the
 * default test run; run it with
 *
 *     mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostExample {

    @Test
    public void start() throws Exception {
        // Constructing the host starts the server, builds MainActivity and runs init, so
        // everything below sees an initialised program.
        UnityHost unity = new UnityHost();
        System.out.println("stand-in server at " + unity.server.base());
        // loginDialog() blocks until the dialog shows; the decor view is the dialog's whole
        // window, not just its content.
        View screen = unity.loginDialog().loginDialog.getWindow().getDecorView();
        System.out.println("the login dialog is open");

        // UNSPECIFIED in both directions lets the window take its own natural size. layout then
        // places it at that size, since a view must be measured and laid out before it can be
        // drawn.
        screen.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(), screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark fill shows through any transparent part of the window, which would otherwise
        // come out transparent in the ARGB_8888 PNG.
        canvas.drawColor(Color.DKGRAY);
        screen.draw(canvas);
        // The path is relative to the working directory. callPlugins later shares this same file.
        File out = new File("target/login-screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());

        callPlugins(unity);
    }

    /** Each Unity plug-in's entry once, as Unity's scripts call them, with MainActivity as currentActivity. */
    private static void callPlugins(UnityHost unity) throws Exception {
        // Sends android.util.Log output from the plug-ins to stdout, so it appears alongside the
        // printed results.
        ShadowLog.stream = System.out;
        CloudManager.instance().Initialize("CloudObject");
        // Runs any main-thread work Initialize posted before IsAccessible is read.
        idle();
        System.out.println("CloudManager.IsAccessible() = " + CloudManager.instance().IsAccessible());

        LocalNotificationManager.instance().scheduleNotification(1, "Tinker", "News", "Your crops are ready", "app_icon", 5);
        MemoryManager.instance().Investigate();
        ShareManager.instance().Share(new File("target/login-screen.png").getAbsolutePath(), "My island", "Share via");
        // getNextStartedActivity returns the intent Share started, as recorded by Robolectric
        // instead of launched, or null if it started none.
        System.out.println("share chooser: " + shadowOf(unity.activity).getNextStartedActivity());
        Bundle push = new Bundle();
        push.putString("text", "A new island awaits");
        // The service is built and created through Robolectric so it has a Context; the
        // Notification from its builder is only printed, never posted.
        SwrveCustomGcmIntentService swrve = Robolectric.buildService(SwrveCustomGcmIntentService.class).create().get();
        System.out.println("Swrve push: " + swrve.createNotificationBuilder("Tinker", push).build());

        SoltaVexNotificationManager soltaVex = new SoltaVexNotificationManager();
        soltaVex.CreateNotificationChannel();
        soltaVex.ScheduleNotification("Tinker", "The tide is in", System.currentTimeMillis() + 60000, true);

        // Points ad tracking at the test server before either ad manager is built.
        AdConfig.AD_TRACK_URL = unity.server.base() + "/Api/AdTrack/index";
        FullScreenAdManager fullScreen = new FullScreenAdManager(unity.activity, new FrameLayout(unity.activity),
                "fullscreen-demo", (FullScreenAdListener) printing(FullScreenAdListener.class), 5000);
        InterstitialAdManager interstitial = new InterstitialAdManager(unity.activity, "interstitial-demo");
        interstitial.setInterstitialAdListener((InterstitialAdListener) printing(InterstitialAdListener.class));
        interstitial.loadInterstitialAd();
        // Gives the background ad request time to come back before the main looper is drained once
        // more.
        Thread.sleep(500);
        idle();
        System.out.println("interstitial ready: " + interstitial.isInterstitialAdReady()
                + " (ad pages do not run under Robolectric, so they never finish loading)");
    }

    /** A listener that prints each call it gets. */
    private static Object printing(Class<?> type) {
        // The handler returns null for every method, so it suits listener interfaces whose methods
        // return void.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // args is null for a call with no arguments, which is printed as "()".
            System.out.println("[" + type.getSimpleName() + "] " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
            return null;
        });
    }

    private static void idle() {
        // Runs every task already due on the main looper, including those that the tasks
        // themselves post for now.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
