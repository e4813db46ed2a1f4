/*
 * Checks EventLog's output as the collector on the Harness server receives it. setUp initialises
 * TellaNix and EventLog on the application context and sets TellaNixConfig's max report size to 1.
 * tearDown sets it back to 10 so later tests do not inherit the change. Each test waits for a
 * Collector.BATCH body holding a marker, then searches the JSON as text.
 */
package com.mirovik.eventcollection;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tellanix.TellaNixConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import standin.server.Collector;
import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private StandInServer server;
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        ctx = RuntimeEnvironment.getApplication();
        Harness.initTellaNix(ctx);
        TellaNixConfig.setMaxReportSize(1);
        EventLog.init(ctx);
    }

    @After
    public void tearDown() {
        TellaNixConfig.setMaxReportSize(10);
    }

    @Test
    public void eventsCarryTheGlobalParams() throws Exception {
        EventLog.setGlobalParams("channelId", "c9");
        EventLog.onEvent(ctx, "businessEvent", Collections.singletonMap("step", "paid"));
        // Removed before the batch is awaited, so the record must still hold the value it had when
        // onEvent ran.
        EventLog.removeGlobalParams("channelId");
        String all = Harness.collected(Collector.BATCH, "\"eventName\":\"businessEvent\"");
        String record = all.substring(all.indexOf("\"eventName\":\"businessEvent\""));
        // Cuts the text at the first "}}" after this event's name, so the checks below see only
        // this record and not the params of another event.
        record = record.substring(0, record.indexOf("}}"));
        assertTrue(record, record.contains("\"channelId\":\"c9\""));
        assertTrue(record, record.contains("\"step\":\"paid\""));
    }

    @Test
    public void aTapOnAButtonIsTrackedAndADragIsNot() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button start = new Button(activity);
        start.setText("StartGame");
        start.setOnClickListener(v -> { });
        root.addView(start, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
        root.measure(0, 0);
        root.layout(0, 0, 480, 800);
        int[] at = new int[2];
        start.getLocationOnScreen(at);

        // A drag: down at (10, 10) inside the button and up 140 px to the right, still within its
        // 200 px width. It must not count as a click.
        touch(activity, at[0] + 10, at[1] + 10, at[0] + 150, at[1] + 10);
        // A tap: the finger moves only 2 px across and 1 px down.
        touch(activity, at[0] + 10, at[1] + 10, at[0] + 12, at[1] + 11);
        Harness.collected(Collector.BATCH, "\"id\":\"StartGame\"");
        String all = String.join("\n", server.collector.bodies(Collector.BATCH));
        assertTrue(all, all.contains("\"gesture\":\"click\""));
        // Splitting with limit -1 keeps trailing empty pieces, so n matches give n + 1 pieces. For
        // example, "a#b#" split on "#" gives 3 pieces, hence 2 taps.
        int taps = all.split("\"id\":\"StartGame\"", -1).length - 1;
        assertEquals("the drag must not count as a click: " + all, 1, taps);
    }

    /** DOWN at the first point, a MOVE and UP at the second, as the window hands them on. */
    private static void touch(Activity activity, float x0, float y0, float x1, float y1) {
        // All three events share down time t, with event times t, t + 50 and t + 100.
        long t = SystemClock.uptimeMillis();
        EventViewUtil.report(activity, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        EventViewUtil.report(activity, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        EventViewUtil.report(activity, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
