/*
 * Calls GameSDK's singleton methods with a Result callback against the game store of the Harness
 * server. login issues a ticket on the server for a userid, logs in with it and returns the
 * gtoken; the orders, awards and save tests need that session to exist in the SDK before their
 * calls. initialize, isNetworkAvailable and logout are read without waiting, while the
 * server-backed calls are waited for with Result.await. Because the SDK object is shared, a
 * session left by login or cleared by logout carries into the calls that follow it.
 */
package com.galmera.sdk.singlegame;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmera.sdk.gameplus.callback.GameSDKCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameSDKTest {

    /** What a GameSDK callback got. */
    static class Result implements GameSDKCallback {
        /**
         * done is written last and all four fields are volatile, so a thread that sees done true
         * also sees the code, message and data set before it.
         */
        volatile boolean done;
        volatile int code;
        volatile String message;
        volatile Map<String, String> data;

        @Override
        public void callback(int code, String message, Map<String, String> data) {
            this.code = code;
            this.message = message;
            this.data = data;
            done = true;
        }

        /**
         * Returns itself so a call can be awaited and read in one expression, as the second login
         * does.
         */
        Result await() throws InterruptedException {
            Harness.await("the GameSDK callback", () -> done);
            return this;
        }
    }

    private StandInServer server;
    private Context ctx;
    private GameSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        ctx = RuntimeEnvironment.getApplication();
        // The same instance every time, so sessions carry between calls within a test.
        sdk = GameSDK.getInstance();
    }

    private String login(String userid) throws Exception {
        Result r = new Result();
        // The ticket is issued by the server for this userid; a failed login fails here with the
        // server's message as the assertion text.
        sdk.login(ctx, "app1", "1", "0", server.game.issueTicket(userid), r);
        r.await();
        assertEquals(r.message, 0, r.code);
        return r.data.get("gtoken");
    }

    @Test
    public void initializeStoresTheAppIdAndRefusesAnEmptyOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Result ok = new Result();
        // initialize answers before returning, so the result is read without waiting.
        sdk.initialize(activity, "app1", ok);
        assertEquals(0, ok.code);
        assertEquals("initialize success.", ok.message);
        Result empty = new Result();
        sdk.initialize(activity, "", empty);
        assertEquals(-1, empty.code);
        assertEquals("appId do not exit.", empty.message);
    }

    @Test
    public void loginWithAnIssuedTicketAnswersTheUser() throws Exception {
        Result r = new Result();
        sdk.login(ctx, "app1", "1", "0", server.game.issueTicket("u-login"), r);
        r.await();
        assertEquals(0, r.code);
        assertEquals("u-login", r.data.get("userid"));
        assertEquals("1", String.valueOf(r.data.get("isNewUser")));
        // docurl is built from the server's base URL and the userid.
        assertEquals(server.base() + "/doc/u-login", r.data.get("docurl"));
        assertTrue(r.data.get("gtoken").length() > 0);

        Result again = new Result();
        sdk.login(ctx, "app1", "1", "0", server.game.issueTicket("u-login"), again);
        // The second login of the same userid reports isNewUser "0".
        assertEquals("0", String.valueOf(again.await().data.get("isNewUser")));
    }

    @Test
    public void loginWithAnUnknownTicketGivesTheServerCode() throws Exception {
        Result r = new Result();
        sdk.login(ctx, "app1", "1", "0", "never-issued", r);
        r.await();
        // An unknown ticket reports the server's error code and message instead of a login.
        assertEquals(ErrorCode.ERROE_TICKET_TIMEOUT, r.code);
        assertEquals("ticket is invalid or timed out", r.message);
    }

    @Test
    public void undeliveredOrdersThenTheirReport() throws Exception {
        login("u-orders");
        server.game.addPaidOrder("u-orders", "o1", "p1");
        Result list = new Result();
        sdk.requestUndeliveredOrderInfo(ctx, list);
        list.await();
        assertEquals(0, list.code);
        // The list comes back as a JSON array string under "orderList".
        assertEquals("[{\"orderId\":\"o1\",\"productId\":\"p1\"}]", list.data.get("orderList"));

        Result report = new Result();
        sdk.reportOrderResult(ctx, Collections.singletonList("o1"), report);
        report.await();
        assertEquals(0, report.code);
        // After reporting o1 as delivered the server has no undelivered orders for this user; the
        // false argument selects orders, true selects awards.
        assertTrue(server.game.undelivered("u-orders", false).isEmpty());
    }

    @Test
    public void awardsThenTheirReport() throws Exception {
        login("u-awards");
        server.game.addAward("u-awards", "a1", "gift");
        server.game.addAward("u-awards", "a2", "gift");
        Result list = new Result();
        sdk.requestAwardInfo(ctx, list);
        list.await();
        assertTrue(list.data.get("orderList").contains("\"orderId\":\"a2\""));

        Result report = new Result();
        sdk.reportAwardResult(ctx, Arrays.asList("a1"), report);
        report.await();
        assertEquals(0, report.code);
        // Only a1 was reported, so a2 alone stays undelivered.
        assertEquals(Collections.singleton("a2"), server.game.undelivered("u-awards", true));
    }

    @Test
    public void aSaveUploadedIsDownloadedAgain() throws Exception {
        login("u-save");
        File save = new File(ctx.getFilesDir(), "save.bin");
        // Includes 0xff and 0 so the round trip must keep raw bytes unchanged, not text.
        byte[] bytes = {1, 2, 3, (byte) 0xff, 0, 42};
        Files.write(save.toPath(), bytes);
        Result up = new Result();
        sdk.uploadSavedata(ctx, save.getPath(), up);
        up.await();
        assertEquals(up.message, 0, up.code);

        Result down = new Result();
        sdk.downloadSavedata(ctx, down);
        down.await();
        assertEquals(0, down.code);
        // The download writes a file and reports its path; its contents must equal what was
        // uploaded.
        assertArrayEquals(bytes, Files.readAllBytes(new File(down.data.get("filePath")).toPath()));
    }

    @Test
    public void aMissingSaveFileIsRefused() throws Exception {
        login("u-nofile");
        Result up = new Result();
        sdk.uploadSavedata(ctx, new File(ctx.getFilesDir(), "absent").getPath(), up);
        up.await();
        // A missing path is refused with -1 and a message.
        assertEquals(-1, up.code);
        assertEquals("Your file is not exists", up.message);
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is reported as "WiFi" with code 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Result wifi = new Result();
        sdk.isNetworkAvailable(ctx, wifi);
        assertEquals(0, wifi.code);
        assertEquals("WiFi", wifi.data.get("networkState"));

        // With no active network the answer is -1 and "noNetwork".
        shadowOf(cm).setActiveNetworkInfo(null);
        Result none = new Result();
        sdk.isNetworkAvailable(ctx, none);
        assertEquals(-1, none.code);
        assertEquals("noNetwork", none.data.get("networkState"));
    }

    @Test
    public void logoutForgetsTheSession() throws Exception {
        login("u-logout");
        Result out = new Result();
        sdk.logout(out);
        assertEquals(0, out.code);
        Result down = new Result();
        sdk.downloadSavedata(ctx, down);
        // After logout, the download answers at once with -1 and no data map, since the session is
        // gone.
        assertEquals(-1, down.code);
        assertNull(down.data);
    }
}
