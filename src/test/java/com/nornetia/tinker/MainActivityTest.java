/*
 * Runs MainActivity's Unity-facing calls and GHome's public API against the test server reached
 * through UnityHost. setUp registers a fresh account for each test, and most tests log in with
 * loginBySms. Results are awaited either as messages Unity receives, through awaitMessage, or as
 * GHome callbacks collected by Answer. The pay tests share payPage and openPayScreen, which build
 * the PayActivity that MainActivity started and fetch the URL its WebView loaded, and pressOnPage,
 * which calls the page's "gameplus" interface as a page button would. tearDown dismisses every
 * shown dialog and calls Harness.quiesce.
 */
package com.nornetia.tinker;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.pay.PayActivity;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.AccountApi;
import standin.server.Harness;
import standin.server.PayApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's jobs as Unity calls them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Static, so it counts across all tests in the class. Each setUp takes the next value, the
     * first giving a number ending in 701, so no two tests register the same account.
     */
    private static final AtomicInteger numbers = new AtomicInteger(700);
    private UnityHost unity;
    private String number;
    private AccountApi.Account account;

    @Before
    public void setUp() throws Exception {
        unity = new UnityHost();
        number = "13700000" + numbers.incrementAndGet();
        // The account is stored with the "+86-" prefix, while loginBySms is given the bare number.
        account = unity.server.accounts.addAccount("+86-" + number, "game1234");
    }

    @After
    public void tearDown() throws Exception {
        // ShadowDialog lists the dialogs shown in the test, so any a test left open are dismissed
        // here.
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        Harness.quiesce();
    }

    /** What a GHome call answered. */
    static class Answer implements IGHomeApi.Callback {
        volatile Integer code;
        volatile Map<String, String> data;

        @Override
        public void callback(int code, String message, Map<String, String> data) {
            // data is written before code, and await waits only for code, so once code is non-null
            // the data written first is visible too.
            this.data = data;
            this.code = code;
        }

        int await() throws InterruptedException {
            Harness.await("the GHome answer", () -> code != null);
            return code;
        }
    }

    @Test
    public void theStartInitialisesAndOpensTheLogin() throws Exception {
        // Constructing UnityHost alone has already shown the login dialog and opened a GHome
        // session for Config.TOKEN.
        assertTrue(unity.loginDialog().loginDialog instanceof LoginDialog);
        assertNotNull(unity.server.ghome.session(com.galmera.gameplus.config.Config.TOKEN));
        // 应用配置已填入 Config
        assertEquals("0", com.galmera.gameplus.config.Config.NEEDFLOATWINDOWAPERMISSION);
        assertTrue(com.galmera.gameplus.config.Config.GUEST_ENABLE);
        assertEquals("wx-app", com.galmera.gameplus.config.Config.WEIXIN_APPID);
    }

    @Test
    public void theLoginPageShowsTheAgreementDownloadedAtStart() throws Exception {
        // 新装的应用没有记录协议版本，替身服务器的 1.0.1 更新
        Harness.await("the agreement saved", () -> unity.activity.getFileStreamPath(com.galmera.gameplus.config.Config.agreement_filename).exists());
        com.galmera.gameplus.login.LoginScreens ui = unity.loginDialog();
        ui.page("tv_agreement");
        ui.tap("tv_agreement");
        WebView page = (WebView) com.galmera.gameplus.login.LoginScreens.inDialog(unity.latestDialog(), unity.activity, "webview_agreement");
        // The WebView must hold exactly the HTML the server served for the agreement, passed
        // through loadDataWithBaseURL.
        assertEquals(unity.server.ghome.agreementHtml, shadowOf(page).getLastLoadDataWithBaseURL().data);
        // 协议页里的下载链接：本机没有应用市场时不崩
        downloadWithNoAppMarket(page);
    }

    @Test
    public void aLoginGoesOnToTheGameLoginOrdersAndAwards() throws Exception {
        // One paid order and one award are seeded before login, so the queries that follow login
        // return them.
        unity.server.game.addPaidOrder(account.userid, "o-main", "p1");
        unity.server.game.addAward(account.userid, "a-main", "gift");
        unity.loginBySms(number);
        // Read with message rather than awaitMessage, because the login result is already there
        // once loginBySms returns.
        assertEquals("0", unity.message("GHomeManager", "loginresultcallback"));
        assertEquals(account.userid, unity.awaitMessage("GHomeManager", "SetUserid"));
        assertEquals("1", unity.awaitMessage("GHomeManager", "CreateRole"));
        assertTrue(unity.awaitMessage("DaoyuSDKManager", "UndeliveredOrderInfoResult").contains("o-main"));
        assertTrue(unity.awaitMessage("DaoyuSDKManager", "UndeliveredAwardInfoResult").contains("a-main"));

        unity.activity.ReportOrderResult("o-main");
        unity.activity.ReportAwardResult("a-main");
        // Done when, after both reports, the server lists nothing undelivered for this user under
        // either flag value.
        Harness.await("the reports", () -> unity.server.game.undelivered(account.userid, false).isEmpty()
                && unity.server.game.undelivered(account.userid, true).isEmpty());
    }

    @Test
    public void theProductConfigReachesUnity() throws Exception {
        unity.activity.GetProductConfig();
        assertTrue(unity.awaitMessage("DaoyuSDKManager", "ReceiveProductConfig").contains("\"productId\":\"p1\""));
    }

    @Test
    public void aTicketIsKeptForTheGameLogin() throws Exception {
        unity.loginBySms(number);
        String first = unity.activity.ticket;
        unity.activity.GetTicket("YOUR_APP_ID", "2");
        // The ticket from login is kept in first, and GetTicket must replace it with a different
        // non-null value.
        Harness.await("a new ticket", () -> unity.activity.ticket != null && !unity.activity.ticket.equals(first));
    }

    /**
     * Set by openPayScreen. pressOnPage and the WeChat result test read its WebView, so
     * openPayScreen must have run earlier in the same test.
     */
    private PayActivity payScreen;

    /** Pay as Unity calls it, up to the pay page, which the test loads as the WebView would. */
    private PayApi.Payment payPage(String orderId) throws Exception {
        unity.loginBySms(number);
        unity.activity.Pay(orderId, "1", "p1", "");
        openPayScreen();
        PayApi.Payment payment = unity.server.pay.lastPayment();
        assertEquals(orderId, payment.order.get("orderid"));
        return payment;
    }

    /** The pay screen PayImpl starts, with its page loaded as the WebView would. */
    private PayActivity openPayScreen() throws Exception {
        Harness.await("the pay page", () -> shadowOf(unity.activity).peekNextStartedActivity() != null);
        Intent toPay = shadowOf(unity.activity).getNextStartedActivity();
        payScreen = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        // Robolectric's WebView records URLs without fetching them, so the page is requested here
        // and read to the end before lastPayment is consulted.
        try (InputStream in = new URL(shadowOf(findWebView(payScreen)).getLastLoadedUrl()).openStream()) {
            in.readAllBytes();
        }
        return payScreen;
    }

    /** A download link tapped in the page, on a device with no app market. */
    private void downloadWithNoAppMarket(WebView page) {
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, as on a device without an app market. It is switched off again
        // after the tap.
        shadowOf(unity.activity.getApplication()).checkActivities(true);
        shadowOf(page).getDownloadListener().onDownloadStart(unity.server.base() + "/app.apk", "", "", "", 0);
        shadowOf(unity.activity.getApplication()).checkActivities(false);
    }

    private static WebView findWebView(Activity activity) {
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the WebView to be the last child added to the content view.
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    /** A button of the pay page: it calls window.gameplus.closeWindow(code, orderid). */
    private void pressOnPage(int code, String paymentId) {
        // The object registered under "gameplus" is the PayActivity itself, so its closeWindow is
        // called just as the page's script would call it.
        PayActivity gameplus = (PayActivity) shadowOf(findWebView(payScreen)).getJavascriptInterface("gameplus");
        gameplus.closeWindow(code, paymentId);
    }

    @Test
    public void anUnpaidOrderFails() throws Exception {
        PayApi.Payment payment = payPage("o-unpaid");
        pressOnPage(0, payment.paymentId);
        assertEquals("-10869604", unity.awaitMessage("GHomeManager", "payresultcallback"));
    }

    @Test
    public void aPaidOrderSucceeds() throws Exception {
        PayApi.Payment payment = payPage("o-paid");
        // 页面里的下载链接：本机没有应用市场时支付页不崩
        downloadWithNoAppMarket(findWebView(payScreen));
        unity.server.pay.markPaid(payment.paymentId);
        pressOnPage(0, payment.paymentId);
        assertEquals("0", unity.awaitMessage("GHomeManager", "payresultcallback"));
    }

    @Test
    public void aCancelledPayIsReported() throws Exception {
        payPage("o-cancel");
        pressOnPage(-1, "");
        assertEquals("-10869609", unity.awaitMessage("GHomeManager", "payresultcallback"));
    }

    @Test
    public void logoutOpensTheLoginAgain() throws Exception {
        unity.loginBySms(number);
        unity.activity.Logout();
        unity.loginDialog();
    }

    @Test
    public void gameEnterAndPauseAreNotSupportedByThisChannel() throws Exception {
        unity.loginBySms(number);
        // A fresh Answer for each command, so the code answered for 1008 cannot satisfy the wait
        // for 1004.
        for (int command : new int[]{1008, 1004}) {
            Answer answer = new Answer();
            GHome.getInstance().doExtend(unity.activity, command, null, answer);
            assertEquals(-10869613, answer.await());
        }
    }

    @Test
    public void reportDataReportsTheRole() throws Exception {
        unity.loginBySms(number);
        // zoneId, roleLevel and the logged-in user are expected at the server as areaid "3", level
        // "15" and userid.
        unity.activity.ReportData("{\"zoneId\":\"3\",\"roleLevel\":\"15\",\"roleName\":\"Knight\"}");
        Harness.await("the role at the server", () -> unity.server.ghome.roles.toString().contains("Knight"));
        Map<String, String> role = unity.server.ghome.roles.get(unity.server.ghome.roles.size() - 1);
        assertEquals(account.userid, role.get("userid"));
        assertEquals("15", role.get("level"));
        assertEquals("3", role.get("areaid"));
    }

    @Test
    public void escapeEndsTheGame() throws Exception {
        unity.activity.KeyDownEscapeGame();
        assertEquals("-10869613", unity.awaitMessage("GHomeManager", "EndGame"));
    }

    @Test
    public void afterDestroyALoginIsRefused() throws Exception {
        unity.loginDialog().loginDialog.dismiss();
        unity.activity.Destroy();
        unity.activity.Login();
        assertEquals("-10869611", unity.awaitMessage("GHomeManager", "LoginFailed"));
    }

    // ---- GHome's other public calls ----

    @Test
    public void aMoneyPayCarriesTheItemAndAmount() throws Exception {
        unity.loginBySms(number);
        Answer answer = new Answer();
        GHome.getInstance().pay(unity.activity, "o-money", "1", "Sword", "12", "", answer);
        PayActivity pay = openPayScreen();
        PayApi.Payment payment = unity.server.pay.lastPayment();
        assertEquals("Sword", payment.order.get("itemname"));
        assertEquals("12", payment.order.get("money"));
        // The empty last pay argument reaches the order as an empty codeKey, alongside itemname
        // "Sword" and money "12".
        assertEquals("", payment.order.get("codeKey"));
        unity.server.pay.markPaid(payment.paymentId);
        pressOnPage(0, payment.paymentId);
        assertEquals(0, answer.await());
    }

    @Test
    public void loginAreaTellsTheServer() throws Exception {
        unity.loginBySms(number);
        GHome.getInstance().loginArea(unity.activity, "7");
        Harness.await("the game area at the server", () -> unity.server.ghome.gameAreas.toString().contains("area=7"));
        assertEquals("7", com.galmera.gameplus.config.Config.AREA_ID);
        // The three-argument form also sends a group name, and "Sun & Moon" must arrive with its
        // ampersand intact.
        GHome.getInstance().loginArea(unity.activity, "8", "Sun & Moon");
        Harness.await("the group at the server", () -> unity.server.ghome.gameAreas.toString().contains("area=8"));
        assertEquals("Sun & Moon", unity.server.ghome.gameAreas.get(unity.server.ghome.gameAreas.size() - 1).get("group"));
    }

    @Test
    public void switchAccountLogsOutAndOpensTheLogin() throws Exception {
        unity.loginBySms(number);
        Answer answer = new Answer();
        GHome.getInstance().switchAccount(unity.activity, answer);
        unity.loginDialog();
        // Read directly without waiting, because switchAccount has not answered by the time the
        // login dialog shows.
        assertEquals(null, answer.code);
    }

    @Test
    public void theAreaConfigIsPassedOn() throws Exception {
        Answer answer = new Answer();
        GHome.getInstance().getAreaConfig(unity.activity, answer);
        assertEquals(0, answer.await());
        assertTrue(answer.data.get("data"), answer.data.get("data").contains("\"areaId\":\"2\""));
    }

    @Test
    public void theMarketCodeIsSetByExtendCommand1006() throws Exception {
        Answer set = new Answer();
        GHome.getInstance().doExtend(unity.activity, 1006, Collections.singletonMap("marketCode", "M42"), set);
        assertEquals(0, set.await());
        assertEquals("M42", com.galmera.sdk.gameplus.utils.ManifestUtil.getMarketCode());
        Answer missing = new Answer();
        // An empty map, with no marketCode, is refused with a different code from the successful
        // call above.
        GHome.getInstance().doExtend(unity.activity, 1006, Collections.<String, String>emptyMap(), missing);
        assertEquals(-10869612, missing.await());
    }

    @Test
    public void extendCommand1009UpgradesAGuest() throws Exception {
        com.galmera.gameplus.login.LoginScreens ui = unity.loginDialog();
        ui.page("tv_login_mode_guest");
        // The agreement box is ticked before the guest tap, and the guest login result is awaited
        // before 1009 is sent.
        ui.tick("cb_login_agreement");
        ui.tap("tv_login_mode_guest");
        unity.awaitMessage("GHomeManager", "loginresultcallback");
        Answer upgrade = new Answer();
        GHome.getInstance().doExtend(unity.activity, 1009, null, upgrade);
        // After 1009 on a guest account, the login dialog reaches the page holding
        // tv_get_sms_code. The upgrade callback is not awaited.
        unity.loginDialog().page("tv_get_sms_code");
    }

    @Test
    public void extendCommand1009RefusesAnAccountThatIsNoGuest() throws Exception {
        unity.loginBySms(number);
        Answer notGuest = new Answer();
        GHome.getInstance().doExtend(unity.activity, 1009, null, notGuest);
        assertEquals(-10869642, notGuest.await());
    }

    @Test
    public void theWeChatPayResultReachesThePayPage() throws Exception {
        payPage("o-wechat");
        // 发起微信支付的一方（支付页面的桥）设置的接口对象和回调函数名
        com.drarevio.api.GskWebApi.api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(unity.activity, "wx-app", true);
        // Static fields the result activity reads. The callback name "onWxPay" shows up in the URL
        // checked below.
        com.drarevio.api.GskWebApi.wxCallback = "onWxPay";
        // The extras carry the WXAPIFactory type, error code and error text that the pay result
        // activity reads.
        Intent fromWeChat = new Intent(unity.activity, com.velrizo.sdk.common.GHomeWXPayActivity.class)
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_TYPE, 5)
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERR_CODE, -1)
                .putExtra(com.tencent.mm.opensdk.openapi.WXAPIFactory.EXTRA_ERR_STR, "card declined");
        Activity result = Robolectric.buildActivity(com.velrizo.sdk.common.GHomeWXPayActivity.class, fromWeChat).setup().get();
        // The page is called back with the callback name and the error code, here
        // "javascript:onWxPay(-1)" on the pay screen's WebView.
        Harness.await("the page's callback", () -> "javascript:onWxPay(-1)".equals(shadowOf(findWebView(payScreen)).getLastLoadedUrl()));
        assertTrue(result.isFinishing());
        assertEquals("card declined", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
