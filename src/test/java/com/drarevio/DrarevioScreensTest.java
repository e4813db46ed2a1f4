/*
 * Drives TouchMatrixActivity and QQPayResultActivity under Robolectric. The touch tests register a
 * recording listener on the activity class and build the screen. They then feed it synthesized
 * touches or clicks and compare the recorded strings. The pay tests put a fake page and a callback
 * name into GskWebApi's static fields, build the result activity from an intent carrying a serial,
 * and read the JavaScript it sends to the page.
 */
package com.drarevio;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.drarevio.api.GskWebApi;
import com.drarevio.ui.TouchMatrix;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The touch-matrix screen and the QQ Wallet pay result. */
@RunWith(RobolectricTestRunner.class)
public class DrarevioScreensTest {

    /** What the touch matrix told its listener, in order. */
    static class Events implements TouchMatrix.TouchMatrixEventListener {
        /**
         * Tests read entries by position, so what is checked is the order of the callbacks.
         */
        final List<String> seen = new ArrayList<>();

        @Override
        public void onTouchMatrixWillShown() {
            seen.add("shown");
        }

        @Override
        public void onLinkClick(String url) {
            seen.add("link " + url);
        }

        @Override
        public void onTouchFinished(int code, String data) {
            // Empty data leaves a trailing space, as in "finished 1 ".
            seen.add("finished " + code + " " + data);
        }
    }

    private final Events events = new Events();

    private TouchMatrixActivity open() {
        // Set before the activity is built, so events from its setup onward are recorded.
        TouchMatrixActivity.setTouchMatrixEventListener(events);
        ActivityController<TouchMatrixActivity> c = Robolectric.buildActivity(TouchMatrixActivity.class).setup().visible();
        return c.get();
    }

    /** A drag from the centre of one cell through others, as a finger would. */
    private static void drag(View grid, int... dots) {
        // The grid is split into 3x3 square cells by its shorter side; with the 300x300 layout
        // each cell is 100 px.
        float cell = Math.min(grid.getWidth(), grid.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first point is DOWN, the last is UP and any between are MOVE, each 20 ms after
            // the one before.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dots are numbered row-major from 0: dot 5 is column 2, row 1, so with 100 px cells
            // it lands at (250, 150).
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x, y, 0));
        }
    }

    @Test
    public void aDragOverDotsReportsTheirIndices() {
        TouchMatrixActivity screen = open();
        View grid = screen.findViewById(com.drarevio.utils.ResourceHelper.getId(screen, "R.id.touch_matrix"));
        // A fixed size makes drag's cell arithmetic exact.
        grid.layout(0, 0, 300, 300);
        // The repeated 8 is reported once: the path 0,1,4,8,8 ends as code 0 with "0148".
        drag(grid, 0, 1, 4, 8, 8);
        assertEquals("shown", events.seen.get(0));
        assertEquals("finished 0 0148", events.seen.get(1));
        // After the error mark, the next drag reports only its own dots, "25", not appended to the
        // earlier path.
        screen.showPasswordErrorMark();
        drag(grid, 2, 5, 5);
        assertEquals("finished 0 25", events.seen.get(2));
    }

    @Test
    public void theBackButtonEndsTheScreenAsACancel() {
        TouchMatrixActivity screen = open();
        screen.findViewById(com.drarevio.utils.ResourceHelper.getId(screen, "R.id.btn_back")).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("finished 1 ", events.seen.get(events.seen.size() - 1));
    }

    @Test
    public void aFooterLinkEndsTheScreenWithTheLink() {
        TouchMatrixActivity screen = open();
        screen.setFooter("Forgot it? <a href=\"https://help.example/reset\">Reset</a>");
        TextView footer = screen.findViewById(com.drarevio.utils.ResourceHelper.getId(screen, "R.id.txt_footer"));
        ClickableSpan[] links = ((Spanned) footer.getText()).getSpans(0, footer.getText().length(), ClickableSpan.class);
        // The span's click reports the href and finishes the screen without a cancel event.
        links[0].onClick(footer);
        assertTrue(screen.isFinishing());
        assertEquals("link https://help.example/reset", events.seen.get(events.seen.size() - 1));
        assertTrue(!events.seen.contains("finished 1 "));
    }

    /** The pay page as the QQ Wallet result reaches it. */
    static class Page implements GskWebApi.IGskApiWebSupport {
        String js;

        @Override
        public void executeJs(String js) {
            this.js = js;
        }
    }

    private Page payPageWaitingForQQ() {
        Page page = new Page();
        // 发起 QQ 钱包支付的一方（支付页面的桥）设置的回调函数名和 appId
        GskWebApi.setGskApi(page);
        // These fields are static and persist across tests, so each pay test sets them again.
        GskWebApi.qqCallback = "onQQPay";
        GskWebApi.qqAppId = "qq-app";
        return page;
    }

    @Test
    public void anUnpaidQQWalletPayCallsThePageWithMinusOne() {
        Page page = payPageWaitingForQQ();
        // Only the serial travels in the intent; a serial never passed to markPaid is read as
        // unpaid.
        Intent back = new Intent().putExtra(OpenApiFactory.EXTRA_SERIAL, "S-unpaid");
        QQPayResultActivity result = Robolectric.buildActivity(QQPayResultActivity.class, back).setup().get();
        assertEquals("javascript:onQQPay(-1, \"支付失败\")", page.js);
        assertTrue(result.isFinishing());
    }

    @Test
    public void aPaidQQWalletPayCallsThePageWithZero() {
        Page page = payPageWaitingForQQ();
        // Marks the serial paid before the result activity reads it.
        OpenApiFactory.markPaid("S-paid");
        Intent back = new Intent().putExtra(OpenApiFactory.EXTRA_SERIAL, "S-paid");
        Robolectric.buildActivity(QQPayResultActivity.class, back).setup();
        assertEquals("javascript:onQQPay(0, \"支付成功\")", page.js);
    }
}
