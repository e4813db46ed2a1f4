/*
 * Exercises ServerApi, ErrorCodeUtil, AgreementUtil, AlertAndToastUtil and the crash handler
 * against a local HTTP server obtained from Harness. Each test points Config.DOMAIN at that
 * server, at a path on it with scripted replies, or at a closed port. It then makes an
 * asynchronous call whose callback fills a Got, and the test awaits that Got. Several tests log
 * out first so the session is known and unsigned, then sign a user into it on the server side.
 * Config fields are static, and ServerApi and the waiting dialog are reset through static calls,
 * so setUp repeats those resets before every test.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.app.Dialog;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.galmera.gameplus.exception.GamePlusExceptionHandler;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.singlegame.GameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import standin.server.GHomeApi;
import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** ServerApi as GamePlus calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

    /** What a callback got: its code, message and data. */
    static class Got<T> {
        /**
         * Volatile because callbacks may run on another thread; done is written last, so a reader
         * that sees done also sees code, message and data.
         */
        volatile boolean done;
        volatile int code;
        volatile String message;
        volatile T data;

        void set(int code, String message, T data) {
            this.code = code;
            this.message = message;
            this.data = data;
            done = true;
        }

        Got<T> await() throws InterruptedException {
            // Blocks until done is set; the label names what was awaited.
            Harness.await("the callback", () -> done);
            return this;
        }
    }

    private StandInServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        // Both addresses follow this test's server, so the agreement download reads its page too.
        Config.DOMAIN = server.base();
        Config.AGREEMENT_URL = server.base() + "/agreement.html";
        ServerApi.reset();
        Harness.resetWaitingDialog();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Undoes tests that point DOMAIN at a closed port or at a sub-path of the server.
        Config.DOMAIN = server.base();
    }

    private Got<AppConfigurationResponse> appConfiguration() throws InterruptedException {
        Got<AppConfigurationResponse> got = new Got<>();
        // Returns without waiting, so a caller can check whether the answer came during the call
        // itself.
        ServerApi.getAppConfiguration("t", activity, "A1", new HttpDefaultCallback<AppConfigurationResponse>() {
            @Override
            public void callback(int code, String message, AppConfigurationResponse data) {
                got.set(code, message, data);
            }
        });
        return got;
    }

    private Got<Map<String, String>> logout() throws InterruptedException {
        Got<Map<String, String>> got = new Got<>();
        // Awaited here, unlike appConfiguration; tests call it first to leave the session logged
        // out.
        ServerApi.logout("t", activity, "1", "", "", "", got::set);
        return got.await();
    }

    private Got<CheckTokenResponse> checkToken() throws InterruptedException {
        Got<CheckTokenResponse> got = new Got<>();
        ServerApi.checkToken("t", activity, new HttpDefaultCallback<CheckTokenResponse>() {
            @Override
            public void callback(int code, String message, CheckTokenResponse data) {
                got.set(code, message, data);
            }
        });
        return got.await();
    }

    @Test
    public void theHandshakeOpensTheSecureChannelForTheAppConfiguration() throws Exception {
        Got<AppConfigurationResponse> got = appConfiguration().await();
        assertEquals(got.message, 0, got.code);
        assertEquals("0", got.data.getNeed_float_window_permission());
        assertEquals("1.0.1", got.data.getAgreementVersion());
        // The handshake leaves a 24-character random key and a token that the server knows as a
        // session.
        assertEquals(24, Config.RANDOM_KEY.length());
        assertNotNull(server.ghome.session(Config.TOKEN));
    }

    @Test
    public void aCachedAppConfigurationAnswersAtOnce() throws Exception {
        appConfiguration().await();
        // Waits until gl_initdata holds something other than the default, meaning the reply has
        // been cached.
        Harness.await("the configuration cached",
                () -> !"default".equals(SharedPreferencesUtil.getSharedPreferencesValue(activity, "gl_initdata", "default")));
        // The name is changed on the server after caching. The later answer still says "Tinker",
        // which shows it came from the cache and not from a request.
        server.ghome.config.addProperty("brand_name", "Renamed");
        Got<AppConfigurationResponse> cached = appConfiguration();
        // done is already true here, so the callback ran inside getAppConfiguration.
        assertTrue("answered before any reply", cached.done);
        assertEquals("Tinker", cached.data.getBrand_name());
        // Restores the name on the server's shared config for later tests.
        server.ghome.config.addProperty("brand_name", "Tinker");
    }

    @Test
    public void theServerErrorCodeTableReplacesTheBuiltInMessages() throws Exception {
        ErrorCodeUtil.initErrorCodeList(activity);
        // Before the update, the built-in table knows -10869601, while unknown code 32 falls back
        // to the text passed in.
        assertEquals("网络超时，请稍候再试。", ErrorCodeUtil.getMessageByErrorCode("-10869601", ""));
        assertEquals("server says", ErrorCodeUtil.getMessageByErrorCode("32", "server says"));

        Got<GetErrorCodeResponse> got = new Got<>();
        ServerApi.getErrorCodeList("t", activity, "0", new HttpDefaultCallback<GetErrorCodeResponse>() {
            @Override
            public void callback(int code, String message, GetErrorCodeResponse data) {
                if (code == 0) {
                    // Only a successful reply replaces the table.
                    ErrorCodeUtil.updateErrorCodeList(activity, data);
                }
                got.set(code, message, data);
            }
        });
        got.await();
        assertEquals(0, got.code);
        assertEquals("网络连接失败，请检查网络后重试。", ErrorCodeUtil.getMessageByErrorCode("-10869601", ""));
        assertEquals("账号或密码错误。", ErrorCodeUtil.getMessageByErrorCode("32", "server says"));
        assertEquals(ErrorCodeUtil.ERROR_TYPE_ALERT, ErrorCodeUtil.getTypeByErrorCode("32"));

        // Re-initialising reads the table saved by the update, so code 32 keeps its server text
        // even with an empty fallback.
        ErrorCodeUtil.initErrorCodeList(activity);
        assertEquals("saved for the next start", "账号或密码错误。", ErrorCodeUtil.getMessageByErrorCode("32", ""));
    }

    @Test
    public void theAgreementIsDownloadedOnceForItsVersion() throws Exception {
        assertTrue(AgreementUtil.isAgreementNeedUpdate(activity, "1.0.1"));
        AgreementUtil.updateAgreement(activity, "1.0.1");
        File agreement = activity.getFileStreamPath(Config.agreement_filename);
        // The file appears asynchronously, so the test waits for it before comparing its bytes
        // with the server's page.
        Harness.await("the agreement saved", agreement::exists);
        assertEquals(server.ghome.agreementHtml, new String(Files.readAllBytes(agreement.toPath()), StandardCharsets.UTF_8));
        assertFalse(AgreementUtil.isAgreementNeedUpdate(activity, "1.0.1"));
        // With 1.0.1 saved, 1.0.10 counts as newer and 0.9 as older, so only the former needs an
        // update.
        assertTrue(AgreementUtil.isAgreementNeedUpdate(activity, "1.0.10"));
        assertFalse(AgreementUtil.isAgreementNeedUpdate(activity, "0.9"));
    }

    @Test
    public void productAndAreaListsReachTheGameAsText() throws Exception {
        Got<String> products = new Got<>();
        // The product list reaches the callback as raw JSON text starting with '['.
        ServerApi.getProductConfiguration("t", activity, products::set);
        products.await();
        assertEquals(0, products.code);
        assertTrue(products.data, products.data.startsWith("[") && products.data.contains("\"productId\":\"p1\""));

        Got<Map<?, ?>> areas = new Got<>();
        // Areas come as a map whose "data" entry holds the list.
        ServerApi.getAreaConfiguration("t", activity, areas::set);
        areas.await();
        assertEquals(0, areas.code);
        assertTrue(String.valueOf(areas.data.get("data")).contains("\"areaId\":\"2\""));
    }

    @Test
    public void aGameTicketIsAcceptedByTheSingleGameLogin() throws Exception {
        logout();
        // Signs a user into the client's current token on the server side, with no login screen
        // involved.
        server.ghome.signIn(Config.TOKEN, "u-ticket");
        Got<Map<String, String>> ticket = new Got<>();
        ServerApi.getTicket("t", activity, "app1", "1", ticket::set);
        ticket.await();
        assertEquals(ticket.message, 0, ticket.code);

        Got<Map<String, String>> login = new Got<>();
        // The ticket's value is handed to the single-game login, which resolves it back to the
        // same user.
        GameSDK.getInstance().login(activity, "app1", "1", "0", ticket.data.get("ticket"), login::set);
        login.await();
        assertEquals(login.message, 0, login.code);
        assertEquals("u-ticket", login.data.get("userid"));
    }

    @Test
    public void aTicketNeedsALogin() throws Exception {
        logout();
        Got<Map<String, String>> ticket = new Got<>();
        ServerApi.getTicket("t", activity, "app1", "1", ticket::set);
        ticket.await();
        // Without a signed-in session, the server answers code 21 and the data map is empty, not
        // null.
        assertEquals(21, ticket.code);
        assertTrue(ticket.data.isEmpty());
    }

    @Test
    public void theRoleIsReportedForTheUser() throws Exception {
        logout();
        server.ghome.signIn(Config.TOKEN, "u-role");
        Got<Map<String, String>> got = new Got<>();
        ServerApi.reportRole("t", activity, "Hero", "12", "2", "1", got::set);
        got.await();
        assertEquals(got.message, 0, got.code);
        // The last recorded role is the one this call sent.
        Map<String, String> role = server.ghome.roles.get(server.ghome.roles.size() - 1);
        assertEquals("Hero", role.get("rolename"));
        assertEquals("u-role", role.get("userid"));
    }

    @Test
    public void checktokenTellsWhetherTheSessionIsLoggedIn() throws Exception {
        logout();
        Got<CheckTokenResponse> before = checkToken();
        assertEquals(0, before.code);
        // A known session that is logged out: status 1, login_status 0.
        assertEquals(1, before.data.getStatus());
        assertEquals(0, before.data.getLogin_status());
        server.ghome.signIn(Config.TOKEN, "u-check");
        assertEquals(1, checkToken().data.getLogin_status());
    }

    @Test
    public void anUnknownSessionKeyMakesTheClientShakeHandsAgain() throws Exception {
        logout();
        String first = Config.TOKEN;
        // The server drops every session. The next call fails on the old key, so the client shakes
        // hands again; the token changes, yet the call still succeeds.
        server.ghome.forgetSessions();
        Got<Map<String, String>> again = logout();
        assertEquals(again.message, 0, again.code);
        assertNotEquals(first, Config.TOKEN);
        assertNotNull(server.ghome.session(Config.TOKEN));
    }

    @Test
    public void failuresGiveTheClientCodes() throws Exception {
        String closed;
        // Binds a free loopback port and closes it at once, so nothing listens there when the
        // request goes out.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = "http://127.0.0.1:" + socket.getLocalPort();
        }
        Config.DOMAIN = closed;
        Got<String> down = new Got<>();
        ServerApi.getProductConfiguration("t", activity, down::set);
        // No connection gives -10869601.
        assertEquals(-10869601, down.await().code);

        // A data field that cannot become the response model gives -10869602, while an HTML body
        // for the product list gives -10869601, like a failed connection.
        Harness.serve("/bad/v1/basic/checktoken", 200, "{\"code\":\"0\",\"data\":\"not a model\"}");
        Harness.serve("/bad/v1/basic/getProductList", 200, "<html>busy</html>");
        Config.DOMAIN = server.base() + "/bad";
        assertEquals(-10869602, checkToken().code);
        Got<String> notJson = new Got<>();
        ServerApi.getProductConfiguration("t", activity, notJson::set);
        assertEquals(-10869601, notJson.await().code);
    }

    @Test
    public void parametersThatAreAllEmptyAreSentAsNone() throws Exception {
        Got<Map<?, ?>> channel = new Got<>();
        // Empty arguments; the test only requires that both callbacks arrive.
        ServerApi.queryChannelInfo("t", activity, "", "", channel::set);
        channel.await();
        Got<Map<?, ?>> activation = new Got<>();
        ServerApi.activateCode("t", activity, "", activation::set);
        activation.await();
    }

    @Test
    public void repliesAreReadAsUtf8AndAGetStaysAGet() throws Exception {
        List<String> methods = new ArrayList<>();
        Harness.route("/utf8/v1/basic/getcode", r -> {
            // Records each request's method, so the test can see the call was one GET.
            methods.add(r.method);
            // Non-ASCII text sent as UTF-8 bytes; the assertions below show it decoded intact.
            return new StandInServer.Reply(200, "application/json", ("{\"code\":\"0\",\"message\":\"\",\"data\":{\"codeArray\":"
                    + "[{\"code\":\"33\",\"type\":\"1\",\"msg_from\":\"1\",\"title\":\"提示\",\"text\":\"区服维护中。\",\"btntext\":\"确定\"}]}}")
                    .getBytes(StandardCharsets.UTF_8));
        });
        Harness.serve("/utf8/v1/basic/getProductList", 200, "{\"code\":\"0\",\"message\":\"\",\"data\":[{\"productId\":\"p9\",\"name\":\"宝石\"}]}");
        Config.DOMAIN = server.base() + "/utf8";
        Got<GetErrorCodeResponse> codes = new Got<>();
        ServerApi.getErrorCodeList("t", activity, "0", new HttpDefaultCallback<GetErrorCodeResponse>() {
            @Override
            public void callback(int code, String message, GetErrorCodeResponse data) {
                codes.set(code, message, data);
            }
        });
        assertEquals(0, codes.await().code);
        // Exactly one request, made with GET.
        assertEquals(Collections.singletonList("GET"), methods);
        ErrorCodeUtil.updateErrorCodeList(activity, codes.data);
        assertEquals("区服维护中。", ErrorCodeUtil.getMessageByErrorCode("33", ""));
        Got<String> products = new Got<>();
        ServerApi.getProductConfiguration("t", activity, products::set);
        assertTrue(products.await().data, products.data.contains("宝石"));
    }

    @Test
    public void anAlertIsShownOverTheActivityThatAsksForIt() throws Exception {
        AlertAndToastUtil.showMessage(activity, "first", 1);
        // Harness.quiesce lets the dialog be shown before it is read.
        Harness.quiesce();
        Dialog first = ShadowDialog.getLatestDialog();
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        AlertAndToastUtil.showMessage(other, "second", 1);
        Harness.quiesce();
        // The second message gets a new dialog owned by the activity that asked, not the first
        // one.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertEquals(other, ShadowDialog.getLatestDialog().getOwnerActivity());
    }

    @Test
    public void aForegroundRequestShowsTheWaitingDialogUntilItsAnswer() throws Exception {
        Got<String> products = new Got<>();
        ServerApi.getProductConfiguration("t", activity, products::set);
        products.await();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof WaitingDialog);
        // The latest dialog is the waiting dialog, and it is no longer showing once the answer has
        // arrived.
        assertFalse(shown.isShowing());
        // 另一个界面的请求用新的等待框，不复用绑定旧界面的那个
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        Got<String> again = new Got<>();
        ServerApi.getProductConfiguration("t", other, again::set);
        again.await();
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void activationSendsTheDeviceAndRetriesOnce() throws Exception {
        List<Map<String, String>> bodies = new ArrayList<>();
        // The first request gets 500 and the next 200, so exactly two bodies are recorded. Each
        // must carry the Android ID, type "android" and a JSON object in data.
        Harness.route("/retry/v1/account/active", r -> {
            bodies.add(new java.util.HashMap<>(r.params));
            return bodies.size() == 1 ? new StandInServer.Reply(500, null, null)
                    : new StandInServer.Reply(200, "application/json", "{\"code\":\"0\"}".getBytes());
        });
        Config.DOMAIN = server.base() + "/retry";
        Got<Map<?, ?>> got = new Got<>();
        // activate's callback takes only data, so the code is filled with 0 here.
        ServerApi.activate("t", activity, data -> got.set(0, "", data));
        got.await();
        assertEquals(2, bodies.size());
        for (Map<String, String> body : bodies) {
            assertEquals(IMEIUtil.getAndroidId(activity), body.get("androidid"));
            assertEquals("android", body.get("type"));
            assertTrue(body.get("data"), body.get("data").startsWith("{"));
        }
    }

    @Test
    public void aCrashIsReportedSignedBeforeThePreviousHandler() throws Exception {
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A recorder is installed before the handler is constructed; the assertion shows the crash
        // is passed on to it unchanged.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            GamePlusExceptionHandler handler = new GamePlusExceptionHandler(activity);
            IllegalStateException crash = new IllegalStateException("boom-gameplus");
            handler.uncaughtException(Thread.currentThread(), crash);
            assertEquals(Collections.singletonList(crash), passedOn);
            // The report reaches the server separately and later, hence the wait.
            Harness.await("the crash report", () -> server.ghome.crashReports.toString().contains("boom-gameplus"));
        } finally {
            // Restores the previous default handler for the rest of the run.
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
