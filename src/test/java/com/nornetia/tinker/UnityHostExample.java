package com.nornetia.tinker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start: plays the Unity host and no more. It starts the stand-in server, points
 * the settings at it, builds MainActivity (init, then the login dialog opens by itself), prints
 * every UnitySendMessage (the Unity stand-in prints them) and writes a screenshot of the screen to
 * target/. Left out of the default test run; run it with
 *
 *     mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnityHostExample {

    @Test
    public void start() throws Exception {
        UnityHost unity = new UnityHost();
        System.out.println("stand-in server at " + unity.server.base());
        View screen = unity.loginDialog().loginDialog.getWindow().getDecorView();
        System.out.println("the login dialog is open");

        screen.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        screen.layout(0, 0, screen.getMeasuredWidth(), screen.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(screen.getMeasuredWidth(), screen.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        screen.draw(canvas);
        File out = new File("target/login-screen.png");
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
