package standin.server;

import android.os.Looper;

import com.tellanix.TellaNix;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: one stand-in server for the test JVM, the settings that point the program at
 * it, and a bounded wait that idles the main looper between checks.
 */
public final class Harness {

    private static StandInServer server;

    /**
     * One server for the whole JVM, started on first use. synchronized keeps two first calls from
     * starting two servers.
     */
    public static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        String base = server.base();
        // Reassigned on every call, because init code (GamePlus.my_initGame among it) can
        // overwrite these static URLs between tests.
        com.galmera.sdk.singlegame.Config.LOGIN_URL = base + "/v1/account/logingame";
        com.galmera.sdk.singlegame.Config.REQUEST_UNDELIVERED_ORDERINFO_URL = base + "/unionorder/querypayproducts";
        com.galmera.sdk.singlegame.Config.REPORT_ORDER_RESULT_URL = base + "/unionorder/paydeliverordersreport";
        com.galmera.sdk.singlegame.Config.REQUEST_AWARDINFO_URL = base + "/unionorder/querypackageproducts";
        com.galmera.sdk.singlegame.Config.REPORT_AWARD_RESULT_URL = base + "/unionorder/packagedeliverordersreport";
        TellaNix.setReportUrl(base + Collector.BATCH, base + Collector.CRASH, base + Collector.ANR);
        return server;
    }

    /**
     * Forgets the waiting dialog a previous test's activity left behind: it is a static singleton,
     * and each test has a new activity and window manager.
     */
    public static void resetWaitingDialog() throws Exception {
        // Posted work is let finish first, so it cannot touch the dialog again after the reset.
        quiesce();
        Class<?> dialog = Class.forName("com.galmera.gameplus.dialog.WaitingDialog");
        for (String name : new String[]{"instance", "count"}) {
            java.lang.reflect.Field field = dialog.getDeclaredField(name);
            field.setAccessible(true);
            // Boxed 0 for the count and null for the instance.
            field.set(null, name.equals("count") ? (Object) 0 : null);
        }
    }

    /**
     * Lets requests still on their way finish and runs what they post to the main thread, until
     * nothing more has come for a while, so none of it lands in the next test.
     */
    public static void quiesce() throws InterruptedException {
        // Needs three idle checks in a row, 100 ms apart, so about 300 ms with nothing new. Any
        // work found starts the count again.
        int quiet = 0;
        while (quiet < 3) {
            Thread.sleep(100);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                quiet++;
            } else {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
        }
    }

    /** A route of the test's own; answers its URL. */
    public static String route(String path, StandInServer.Route route) throws Exception {
        server().route(path, route);
        // server() has just made sure the field is set.
        return server.base() + path;
    }

    /** A fixed reply at a path of the test's own, for the client's reply rules; answers its URL. */
    public static String serve(String path, int status, String body) throws Exception {
        // The body is sent as UTF-8 bytes with a JSON content type.
        return route(path, r -> new StandInServer.Reply(status, "application/json", body.getBytes("UTF-8")));
    }

    /** Starts TellaNix as GamePlus.my_initGame does, reporting to the stand-in collector. */
    public static void initTellaNix(android.content.Context ctx) throws Exception {
        String base = server().base();
        TellaNix.init(ctx, "g1", "1000", base + Collector.BATCH, base + Collector.CRASH, base + Collector.ANR);
    }

    /** Waits for the collector to receive a body under the path prefix that holds the text, and answers it. */
    public static String collected(String prefix, String text) throws Exception {
        Collector collector = server().collector;
        // Waits on all bodies under the prefix joined together, then answers the first single body
        // holding the text.
        await(text + " at the collector", () -> String.join("\n", collector.bodies(prefix)).contains(text));
        for (String body : collector.bodies(prefix)) {
            if (body.contains(text)) {
                return body;
            }
        }
        return null;
    }

    /** Waits up to ten seconds for the condition, running posted main-thread work meanwhile. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // The deadline is 10000 ms. Each pass first runs posted main-thread work, then checks.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition that turned true at the end still
        // passes. Otherwise it fails with the label.
        assertTrue("timed out waiting for " + what, done.getAsBoolean());
    }

    private Harness() {
    }
}
