/*
 * Runs the login dialog's other paths end to end through LoginScreens: guest entry and binding,
 * saved and quick logins, third-party sign-in, and the pages that can follow a password login.
 * Each test builds LoginScreens without opening the dialog, then sets Config switches and server
 * accounts. It opens the dialog, types and taps as a user would, and waits for the login callback
 * or a dialog. The server keys accounts by "+86-" plus the number, while the screens take the bare
 * number.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.velrizo.sdk.common.GHomeWXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.daoyu.TicketActivity;
import standin.server.AccountApi;
import standin.server.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login jobs beyond SMS and password login, through the screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OtherLoginJobsTest {

    /**
     * Shared across tests, so each test gets a number not used before in the run; the first is
     * 13900000501.
     */
    private static final AtomicInteger numbers = new AtomicInteger(500);
    private LoginScreens ui;
    private String number;
    private String phone;

    @Before
    public void setUp() throws Exception {
        // Resets Config and the login controller but leaves the dialog closed, so a test can
        // change switches before open().
        ui = new LoginScreens(false);
        number = "13900000" + numbers.incrementAndGet();
        phone = "+86-" + number;
    }

    /** A password login that ends in the game, leaving its quick-login entry and autokey saved. */
    private Map<String, String> loggedIn(AccountApi.Account account) throws Exception {
        ui.open();
        ui.passwordLogin(number, account.password);
        return ui.awaitLogin();
    }

    private void select(String id) throws InterruptedException {
        // Waits for the page with the login-mode buttons and ticks the agreement before the mode
        // is chosen.
        ui.page("tv_login_mode_account");
        ui.tick("cb_login_agreement");
        ui.tap(id);
    }

    // ---- guest ----

    @Test
    public void aGuestEntersTheGame() throws Exception {
        Config.GUEST_ENABLE = true;
        ui.open();
        select("tv_login_mode_guest");
        Map<String, String> data = ui.awaitLogin();
        assertEquals(Integer.valueOf(0), ui.code);
        assertEquals("true", data.get("isGuest"));
        assertTrue(data.get("userid").startsWith("G"));
    }

    @Test
    public void theGuestConfirmLetsTheGuestEnter() throws Exception {
        Config.GUEST_ENABLE = Config.SHOW_GUEST_CONFIRM = true;
        ui.open();
        select("tv_login_mode_guest");
        Dialog confirm = ui.dialogWith("建议绑定手机号");
        // The confirm holds the login back: there is no callback until the user confirms.
        assertNull(ui.code);
        ui.tapInDialog(confirm, "tv_dialog_confirm");
        assertEquals("true", ui.awaitLogin().get("isGuest"));
    }

    @Test
    public void aGuestBindsANewPhone() throws Exception {
        Config.GUEST_ENABLE = Config.SHOW_GUEST_CONFIRM = true;
        ui.open();
        select("tv_login_mode_guest");
        // Cancelling the confirm leads to binding a phone by SMS instead of entering as a guest.
        ui.tapInDialog(ui.dialogWith("建议绑定手机号"), "tv_dialog_cancel");
        ui.page("tv_get_sms_code");
        ui.type("et_input_phone", number);
        ui.tap("tv_get_sms_code");
        // The server records the code it would text, so the test reads it from there.
        Harness.await("the SMS code", () -> ui.server.accounts.lastSmsCode(phone) != null);
        ui.type("et_sms_code", ui.server.accounts.lastSmsCode(phone));
        ui.tick("cb_login_agreement");
        ui.tap("tv_enter_game");
        // A number with no account then asks for a password; the account created on the server
        // takes that password, and the guest leaves as that account.
        ui.page("et_reset_psd_input_psd");
        ui.type("et_reset_psd_input_psd", "bound123");
        ui.tap("tv_reset_psd_enter_game");
        ui.tapInDialog(ui.dialogWith("升级成功"), "tv_dialog_confirm");
        Map<String, String> data = ui.awaitLogin();
        assertEquals("false", data.get("isGuest"));
        assertEquals(ui.server.accounts.account(phone).userid, data.get("userid"));
        assertEquals("bound123", ui.server.accounts.account(phone).password);
    }

    @Test
    public void aGuestBoundToAnExistingAccountIsNamed() throws Exception {
        // The phone already has an account, so binding goes through its password login and then a
        // naming page; the name lands on the account's first extend account.
        AccountApi.Account existing = ui.server.accounts.addAccount(phone, "exist123");
        Config.GUEST_ENABLE = Config.SHOW_GUEST_CONFIRM = true;
        ui.open();
        select("tv_login_mode_guest");
        ui.tapInDialog(ui.dialogWith("建议绑定手机号"), "tv_dialog_cancel");
        ui.passwordLogin(number, "exist123");
        ui.page("et_guest_upgrade_name");
        ui.type("et_guest_upgrade_name", "Alt");
        ui.tap("tv_guest_upgrade_confirm");
        ui.tapInDialog(ui.dialogWith("绑定成功"), "tv_dialog_confirm");
        assertEquals(existing.userid, ui.awaitLogin().get("userid"));
        assertEquals("Alt", existing.extendAccs.get(0).accdesc);
    }

    // ---- saved logins ----

    @Test
    public void aSavedAutokeyLogsInOnOpening() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "auto1234");
        // The first login saves an autokey, so opening again logs in with no taps.
        loggedIn(account);
        ui.open();
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
    }

    /** A server address where nothing answers. */
    private static String closedPort() throws Exception {
        // Binds a free loopback port and releases it, so connections there find nothing listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A saved login whose auto-login finds no server: the confirm it shows (the server is back by then). */
    private Dialog failedAutoLogin(AccountApi.Account account) throws Exception {
        loggedIn(account);
        // Auto-login is attempted at open, so the domain is closed before it. The domain is
        // restored once the failure dialog shows, so the chosen action reaches the server.
        Config.DOMAIN = closedPort();
        ui.open();
        Dialog confirm = ui.dialogWith("自动登录失败");
        Config.DOMAIN = ui.server.base();
        return confirm;
    }

    @Test
    public void aFailedAutoLoginCanBeRetried() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "auto1234");
        // Cancel on this dialog retries, and the retry succeeds against the restored server.
        ui.tapInDialog(failedAutoLogin(account), "tv_dialog_cancel");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
    }

    @Test
    public void aFailedAutoLoginCanBeForgotten() throws Exception {
        // Confirm gives up: the quick-login list shows and no callback fires.
        ui.tapInDialog(failedAutoLogin(ui.server.accounts.addAccount(phone, "auto1234")), "tv_dialog_confirm");
        ui.page("lv_quick_login_account");
        assertNull(ui.code);
    }

    /** After a logout the dialog opens on the quick-login list, whose rows are the saved entries. */
    private ListView quickList(AccountApi.Account account) throws Exception {
        loggedIn(account);
        // Logging out keeps the quick-login entry but not the automatic login, so the next open
        // stops at the list.
        LoginController.getInstance().doLogout("t", ui.activity);
        ui.open();
        return (ListView) ui.page("lv_quick_login_account");
    }

    @Test
    public void logoutForgetsTheSavedLogin() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "quick123");
        ListView list = quickList(account);
        // Exactly one row, and opening the list does not log in by itself.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(ui.code);
    }

    @Test
    public void aQuickLoginEntryLogsIn() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "quick123");
        quickList(account);
        ui.tap("tv_quick_login_enter_game");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
    }

    @Test
    public void aQuickLoginEntryIsRemoved() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "quick123");
        ListView list = quickList(account);
        // The row's arrow removes its entry; with it gone, the dialog falls back to the SMS page
        // and the store is empty.
        LoginScreens.tap(list.getAdapter().getView(0, null, list).findViewById(
                com.galmera.gameplus.utils.ResourceFinder.getId(ui.activity, "iv_quick_login_select_arrow")));
        ui.page("tv_get_sms_code");
        assertTrue(QuickLoginData.isEmpty(ui.activity));
    }

    @Test
    public void removingTheEntryAboveTheSelectedOneKeepsItsLogin() throws Exception {
        loggedIn(ui.server.accounts.addAccount(phone, "quick123"));
        LoginController.getInstance().doLogout("t", ui.activity);
        // A second account on a fresh number, so the list ends with two entries.
        number = "13900000" + numbers.incrementAndGet();
        ui.server.accounts.addAccount("+86-" + number, "quick456");
        ui.open();
        // From the quick list, "other account" leads back to the SMS page for the second login.
        LoginScreens.tap(ui.page("tv_other_account_login"));
        ui.passwordLogin(number, "quick456");
        ui.awaitLogin();
        LoginController.getInstance().doLogout("t", ui.activity);
        ui.open();
        ListView list = (ListView) ui.page("lv_quick_login_account");
        assertEquals(2, list.getAdapter().getCount());
        // Row 1's user id is read before anything is removed.
        String selected = QuickLoginData.getQuickLogin(ui.activity).getQuickArray().get(1).getUserId();
        list.performItemClick(null, 1, 1);
        // Removing row 0 shifts the list, yet the login must still go to the entry chosen at row
        // 1.
        LoginScreens.tap(list.getAdapter().getView(0, null, list).findViewById(
                com.galmera.gameplus.utils.ResourceFinder.getId(ui.activity, "iv_quick_login_select_arrow")));
        ui.tap("tv_quick_login_enter_game");
        assertEquals(selected, ui.awaitLogin().get("userid"));
    }

    // ---- the saved login ----

    @Test
    public void aGuestSavedAfterAPhoneLoginIsReadBackAsTheGuest() {
        LoginInfoModel user = new LoginInfoModel();
        user.setUserid("10001");
        user.setPhone(phone);
        LoginData.setLoginInfo(ui.activity, user);
        LoginInfoModel guest = new LoginInfoModel();
        guest.setGuestId("G10001");
        // Saving a guest after a phone user replaces what is read back, so the guest id wins.
        LoginData.setLoginInfo(ui.activity, guest);
        assertEquals("G10001", LoginData.getLoginInfo(ui.activity).getGuestId());
    }

    @Test
    public void anExpiredQuickLoginGoesBackToTheSmsPage() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "quick123");
        quickList(account);
        // The server forgets this account's autokeys, so the quick login is rejected.
        ui.server.accounts.forgetAutokeys(account);
        ui.tap("tv_quick_login_enter_game");
        ui.tapInDialog(ui.dialogWith("快速登录失败"), "tv_dialog_confirm");
        ui.page("tv_get_sms_code");
        // The dialog's confirm returns to the SMS page with the bare number, without "+86-",
        // already typed.
        assertEquals(number, ((TextView) ui.view("et_input_phone")).getText().toString());
    }

    // ---- third-party sign-in ----

    private Map<String, String> thirdParty(String button) throws Exception {
        // Turns on every third-party button and gives each one an app id before the dialog is
        // opened.
        Config.QQ_ENABLE = Config.WEIBO_ENABLE = Config.WEIXIN_ENABLE = Config.DAOYU_ENABLE = true;
        Config.DISPLAY_THRIDACCOUNT = true;
        // 应用配置里的各家 app id（GamePlus 从 queryConfig 填入）
        Config.WEIXIN_APPID = "wx-app";
        Config.QQ_APPID = "qq-app";
        Config.WEIBO_APPKEY = "wb-app";
        ui.open();
        select(button);
        // Returns whatever data has arrived so far; tests that need the login await it themselves.
        return ui.data;
    }

    @Test
    public void weChatSignsIn() throws Exception {
        thirdParty("tv_login_mode_wechat");
        // WeChat sign-in starts an activity; building GHomeWXEntryActivity from that intent
        // completes the login and finishes the entry.
        Intent toWeChatEntry = shadowOf(ui.activity).getNextStartedActivity();
        assertNotNull(toWeChatEntry);
        Activity entry = Robolectric.buildActivity(GHomeWXEntryActivity.class, toWeChatEntry).setup().get();
        Map<String, String> data = ui.awaitLogin();
        assertTrue(entry.isFinishing());
        assertEquals("false", data.get("isGuest"));
        assertNotNull(ui.server.accounts.byId(data.get("userid")));
    }

    @Test
    public void qqSignsIn() throws Exception {
        thirdParty("tv_login_mode_qq");
        String first = ui.awaitLogin().get("userid");
        // Opening again logs the same QQ user straight back in.
        ui.open();
        assertEquals(first, ui.awaitLogin().get("userid"));
    }

    @Test
    public void weiboSignsIn() throws Exception {
        thirdParty("tv_login_mode_weibo");
        assertNotNull(ui.server.accounts.byId(ui.awaitLogin().get("userid")));
    }

    @Test
    public void daoyuSignsIn() throws Exception {
        thirdParty("tv_login_mode_daoyu");
        // Daoyu is started for a result with its ticket request code. The test builds the ticket
        // activity from that intent and passes its result on by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(ui.activity).getNextStartedActivityForResult();
        assertEquals(DaoyuLogin.REQUEST_CODE_TICKET, asked.requestCode);
        Activity daoyu = Robolectric.buildActivity(TicketActivity.class, asked.intent).setup().get();
        // 宿主 Activity 把结果交给 GamePlus.my_onActivityResult，它再交给 DaoyuLogin
        DaoyuLogin.onActivityResult(ui.activity, asked.requestCode, shadowOf(daoyu).getResultCode(), shadowOf(daoyu).getResultIntent());
        assertNotNull(ui.server.accounts.byId(ui.awaitLogin().get("userid")));
    }

    // ---- pages after a login ----

    @Test
    public void aSubAccountIsChosen() throws Exception {
        AccountApi.Account master = ui.server.accounts.addAccount(phone, "master12");
        AccountApi.Account alt = ui.server.accounts.addExtendAccount(master, "alt1", "Second hero");
        ui.open();
        ui.passwordLogin(number, "master12");
        ListView list = (ListView) ui.page("lv_small_account");
        // Waits for at least three rows, then picks position 2, which the assertion shows is the
        // extend account.
        Harness.await("the sub-accounts", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 3);
        list.performItemClick(null, 2, 2);
        LoginScreens.idle();
        ui.tap("tv_enter_game");
        assertEquals(alt.userid, ui.awaitLogin().get("userid"));
    }

    @Test
    public void theRealNamePageChecksTheForm() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "real1234");
        // With both flags set, the real-name page comes before any callback.
        account.needRealName = account.realNameForced = true;
        ui.open();
        ui.passwordLogin(number, "real1234");
        ui.page("et_fill_real_name");
        ui.type("et_fill_real_name", "张三");
        ui.type("et_fill_id", "110101199003070000");
        ui.tap("tv_confirm_real_name");
        // The first ID is refused with a toast and no callback. The second, ending in X, is
        // accepted, and the name is stored on the account.
        Harness.await("the error", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("not valid"));
        assertNull(ui.code);
        ui.type("et_fill_id", "11010119900307803X");
        ui.tap("tv_confirm_real_name");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
        assertEquals("张三", account.realName);
    }

    @Test
    public void theActivationPageTakesTheCode() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "acti1234");
        account.activationCode = "ACT-42";
        ui.open();
        ui.passwordLogin(number, "acti1234");
        ui.page("et_input_activate");
        ui.type("et_input_activate", "ACT-42");
        ui.tap("tv_activate_enter_game");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
        // Entering the code consumes it on the server.
        assertNull(account.activationCode);
    }

    @Test
    public void aForgottenPasswordIsReset() throws Exception {
        // Path: the password page, the forgotten-password link, SMS verification, then a new
        // password. The server stores the new password and the login completes.
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "old12345");
        ui.open();
        ui.page("tv_psd_login");
        ui.type("et_input_phone", number);
        ui.tap("tv_psd_login");
        ui.page("tv_forget_password");
        ui.tap("tv_forget_password");
        ui.page("tv_reset_psd_next");
        ui.tap("tv_reset_psd_next");
        ui.page("tv_reset_psd_get_sms_code");
        ui.tap("tv_reset_psd_get_sms_code");
        Harness.await("the SMS code", () -> ui.server.accounts.lastSmsCode(phone) != null);
        ui.type("et_reset_psd_sms_code", ui.server.accounts.lastSmsCode(phone));
        ui.tap("tv_reset_psd_sms_code_next");
        ui.page("et_reset_psd_input_psd");
        ui.type("et_reset_psd_input_psd", "new12345");
        ui.tap("tv_reset_psd_enter_game");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
        assertEquals("new12345", account.password);
    }

    @Test
    public void theDeviceLimitBlocksTheLogin() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "limit123");
        // isLimit 1 with the limit switch on blocks the login: the message shows and the callback
        // never fires.
        account.isLimit = 1;
        account.limitMsg = "too many devices";
        Config.LOGIN_LIMIT_ENABLE = "1";
        ui.open();
        ui.passwordLogin(number, "limit123");
        ui.dialogWith("too many devices");
        assertNull(ui.code);
    }

    @Test
    public void theDeviceLimitMessageIsShownBeforeEntering() throws Exception {
        AccountApi.Account account = ui.server.accounts.addAccount(phone, "limit123");
        // isLimit is not set here, so the same kind of message is only a notice, and confirming it
        // lets the login finish.
        account.limitMsg = "one more device allowed";
        Config.LOGIN_LIMIT_ENABLE = "1";
        ui.open();
        ui.passwordLogin(number, "limit123");
        Dialog notice = ui.dialogWith("one more device allowed");
        assertNull(ui.code);
        ui.tapInDialog(notice, "tv_dialog_confirm");
        assertEquals(account.userid, ui.awaitLogin().get("userid"));
    }
}
