/*
 * Drives the login dialog's SMS-code and password pages the way a user would, through the
 * LoginScreens helpers, then checks the outcome in the Harness server's account store and in the
 * toasts and dialogs that Robolectric's shadows record. Each test gets a fresh LoginScreens in
 * setUp and its own phone number from a shared counter, so accounts and SMS codes from different
 * tests in one run don't collide. Server-side work is waited for with Harness.await polling a
 * condition. Tests that change server-wide settings (quick validation, report size) put them back
 * in finally blocks.
 */
package com.galmera.gameplus.login;

import android.app.Dialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.utils.AndroidJSObject;
import com.nornetia.tinker.UnityHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.tellanix.TellaNixConfig;

import standin.server.AccountApi;
import standin.server.Collector;
import standin.server.Harness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SMS-code and password login screens, used as a user uses them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SmsAndPasswordLoginTest {

    /**
     * Static so the sequence carries across tests in the same run; starting at 100, the first
     * test's number is "13800000" + 101 = 13800000101.
     */
    private static final AtomicInteger numbers = new AtomicInteger(100);
    private LoginScreens ui;
    private String number;
    private String phone;

    @Before
    public void setUp() throws Exception {
        ui = new LoginScreens();
        number = "13800000" + numbers.incrementAndGet();
        // The account store is keyed by dialling code, a hyphen and the number, e.g.
        // "+86-13800000101"; the country-code test reads "+852-61234567" the same way.
        phone = "+86-" + number;
    }

    /**
     * The previous code is read before the tap so the wait only ends on a code the server stored
     * after this request; a resend only counts once the stored code differs from the one seen
     * before.
     */
    private String sendCode() throws InterruptedException {
        String before = ui.server.accounts.lastSmsCode(phone);
        ui.type("et_input_phone", number);
        ui.tap("tv_get_sms_code");
        Harness.await("an SMS code", () -> {
            String now = ui.server.accounts.lastSmsCode(phone);
            return now != null && !now.equals(before);
        });
        return ui.server.accounts.lastSmsCode(phone);
    }

    /** A first login by SMS code, then the password the set-password page asks for. */
    private Map<String, String> register(String password) throws InterruptedException {
        // Waits for the SMS page first, because typing into a page that isn't showing yet would
        // find no view.
        ui.page("tv_get_sms_code");
        ui.type("et_sms_code", sendCode());
        // Without the agreement ticked, entering the game opens a CommonDialog instead of logging
        // in (see noLoginBeforeTheAgreementIsTicked), so registration must tick it before the tap.
        ui.tick("cb_login_agreement");
        ui.tap("tv_enter_game");
        // A first login for an unknown number lands on the set-password page; awaitLogin only
        // returns once that password is submitted.
        ui.page("et_reset_psd_input_psd");
        ui.type("et_reset_psd_input_psd", password);
        ui.tap("tv_reset_psd_enter_game");
        return ui.awaitLogin();
    }

    @Test
    public void aFirstSmsLoginSetsAPasswordAndEntersTheGame() throws Exception {
        Map<String, String> data = register("secret12");
        // A code of 0 is the login result reported for success; the data map should then match the
        // account the server created for this number.
        assertEquals(Integer.valueOf(0), ui.code);
        AccountApi.Account account = ui.server.accounts.account(phone);
        assertEquals(account.userid, data.get("userid"));
        assertEquals("secret12", account.password);
        assertEquals("1", data.get("isNewAccount"));
        assertEquals("false", data.get("isGuest"));
        assertEquals(phone, data.get("phone"));
        assertTrue(data.get("ticket").length() > 0);
        // A successful login closes the login dialog.
        assertTrue(!ui.loginDialog.isShowing());
    }

    @Test
    public void aWrongSmsCodeShowsTheErrorAndStays() throws Exception {
        ui.page("tv_get_sms_code");
        String right = sendCode();
        // Types a code that can't be the real one: if the sent code is 000000 it types 111111,
        // otherwise 000000.
        ui.type("et_sms_code", right.equals("000000") ? "111111" : "000000");
        ui.tick("cb_login_agreement");
        ui.tap("tv_enter_game");
        // String.valueOf turns a missing toast (null text) into "null", so the comparison never
        // throws while polling.
        Harness.await("the error", () -> "the SMS code is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNotNull(ui.view("tv_enter_game"));
        // No login result was reported, so ui.code stays null.
        assertNull(ui.code);
    }

    /**
     * Three codes are sent normally; the fourth request opens a captcha dialog and only sends once
     * the captcha is answered.
     */
    @Test
    public void theFourthCodeAsksForTheCaptchaFirst() throws Exception {
        ui.page("tv_get_sms_code");
        for (int i = 0; i < 3; i++) {
            sendCode();
            // the button counts down before it sends again
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        }
        // After three sends this is the third code; the assertion below shows the fourth tap alone
        // doesn't change it.
        String third = ui.server.accounts.lastSmsCode(phone);
        ui.tap("tv_get_sms_code");
        Harness.await("the captcha dialog", () -> ShadowDialog.getLatestDialog() instanceof InputGraphicVerCodeDialog);
        Dialog captcha = ShadowDialog.getLatestDialog();
        ImageView picture = (ImageView) LoginScreens.inDialog(captcha, ui.activity, "iv_graphic_ver_code");
        // Waits for the captcha image to load so the dialog is fully set up before it is answered.
        Harness.await("the captcha picture", () -> picture.getDrawable() != null);
        assertEquals(third, ui.server.accounts.lastSmsCode(phone));

        ((TextView) LoginScreens.inDialog(captcha, ui.activity, "et_input_graphic_ver_code")).setText(ui.server.accounts.lastCaptcha());
        // The answer typed is the server's most recent captcha, so confirming must send a fourth
        // SMS code and close the dialog.
        LoginScreens.tap(LoginScreens.inDialog(captcha, ui.activity, "tv_graphic_ver_code_confirm"));
        Harness.await("a new SMS code", () -> !third.equals(ui.server.accounts.lastSmsCode(phone)));
        Harness.await("the captcha dialog closed", () -> !captcha.isShowing());
        // Once the new code is sent the get-code button is disabled again while it counts down.
        assertTrue(!ui.view("tv_get_sms_code").isEnabled());
    }

    @Test
    public void theQuickValidationPageChecksTheAnswerBeforeTheLogin() throws Exception {
        // Replaces the default dialog with one opened through UnityHost, so the final login result
        // can be read as a message to the game side with awaitMessage.
        ui.loginDialog.dismiss();
        UnityHost unity = new UnityHost();
        ui = unity.loginDialog();
        ui.page("tv_login_mode_account");
        ui.tick("cb_login_agreement");
        ui.tap("tv_login_mode_account");
        ui.server.accounts.addAccount(phone, "secret12");
        // Makes the server demand quick validation; the finally block turns it off again because
        // the flag lives on the server object, not on this test.
        ui.server.accounts.quickValidate = true;
        try {
            int toasts = ShadowToast.shownToastCount();
            // Attempt one is wrong123; the loop then submits wrong123 again and finally secret12,
            // each only after the previous attempt's toast has appeared.
            ui.passwordLogin(number, "wrong123");
            for (String next : new String[] {"wrong123", "secret12"}) {
                // The count is copied into an effectively final local because the lambda can't
                // read the loop-updated toasts.
                int seen = toasts;
                Harness.await("the wrong password", () -> ShadowToast.shownToastCount() > seen);
                toasts = ShadowToast.shownToastCount();
                ui.type("et_input_passowrd", next);
                ui.tap("tv_password_login");
            }
            Harness.await("the quick validation", () -> ShadowDialog.getLatestDialog() instanceof QuickValidateDialog);
            WebView page = (WebView) LoginScreens.inDialog(ShadowDialog.getLatestDialog(), ui.activity, "webview_quick_validate");
            String first = shadowOf(page).getLastLoadedUrl();
            // The validation page is loaded from the server's "/validate/" path; its first URL is
            // kept to compare with the reload after a wrong answer.
            assertTrue(first, first.startsWith(ui.server.base() + "/validate/"));
            // The page's script bridge is registered under "VALIDATE"; calling it directly stands
            // for the page's script submitting an answer.
            AndroidJSObject validate = (AndroidJSObject) shadowOf(page).getJavascriptInterface("VALIDATE");

            String right = ui.server.accounts.lastCaptcha();
            // Same trick as for the SMS code: "1111" if the real answer is "0000", otherwise
            // "0000".
            validate.validate(right.equals("0000") ? "1111" : "0000");
            Harness.await("the server's message", () -> "the check code is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            String next = shadowOf(page).getLastLoadedUrl();
            // A wrong answer shows the server's message and loads a fresh validation page with a
            // different URL.
            assertTrue(next, next.startsWith(ui.server.base() + "/validate/") && !next.equals(first));

            validate.validate(ui.server.accounts.lastCaptcha());
            // The right answer completes the login, and the game receives "0" on its login result
            // callback.
            assertEquals("0", unity.awaitMessage("GHomeManager", "loginresultcallback"));
        } finally {
            ui.server.accounts.quickValidate = false;
        }
    }

    @Test
    public void aPasswordLoginWithThePasswordSet() throws Exception {
        ui.server.accounts.addAccount(phone, "secret12");
        ui.passwordLogin(number, "secret12");
        Map<String, String> data = ui.awaitLogin();
        assertEquals(Integer.valueOf(0), ui.code);
        assertEquals(ui.server.accounts.account(phone).userid, data.get("userid"));
        // The account already existed before this login, so isNewAccount is "0" rather than the
        // "1" of a first SMS login.
        assertEquals("0", data.get("isNewAccount"));
    }

    @Test
    public void aWrongPasswordShowsTheError() throws Exception {
        ui.server.accounts.addAccount(phone, "secret12");
        ui.passwordLogin(number, "wrong123");
        Harness.await("the error", () -> "the password is wrong".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(ui.code);
        // The password page stays open after the error.
        assertNotNull(ui.view("tv_password_login"));
    }

    @Test
    public void theCountryCodePickerChangesTheDiallingCode() throws Exception {
        ui.page("tv_get_sms_code");
        ui.tap("view_country_code");
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = (ListView) LoginScreens.inDialog(picker, ui.activity, "gl_tal_list_view");
        // 第二项是 gl_youyun_region_codes 里的“中国香港 +852”
        list.performItemClick(null, 1, 1);
        // Runs the tasks posted to the main looper so the chosen dialling code reaches the page
        // before it is read.
        LoginScreens.idle();
        assertEquals("+852", ((TextView) ui.view("tv_country_code")).getText().toString());
        ui.type("et_input_phone", "61234567");
        ui.tap("tv_get_sms_code");
        // The code is now stored under "+852-", showing the picker's choice is what the request
        // sends.
        Harness.await("an SMS code to the Hong Kong number", () -> ui.server.accounts.lastSmsCode("+852-61234567") != null);
    }

    @Test
    public void noLoginBeforeTheAgreementIsTicked() throws Exception {
        ui.page("tv_get_sms_code");
        String code = sendCode();
        ui.type("et_sms_code", code);
        ui.tap("tv_enter_game");
        // With the agreement unticked, tapping enter game shows a CommonDialog instead of logging
        // in.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof CommonDialog && shown.isShowing());
        // Gives any request that might have gone out time to reach the server before checking that
        // no account exists and no new code was sent.
        Thread.sleep(300);
        LoginScreens.idle();
        assertNull(ui.server.accounts.account(phone));
        assertEquals(code, ui.server.accounts.lastSmsCode(phone));

        // After confirming this dialog, the same tap goes through to the set-password page and the
        // server creates the account.
        LoginScreens.tap(LoginScreens.inDialog(shown, ui.activity, "tv_dialog_confirm"));
        ui.tap("tv_enter_game");
        ui.page("et_reset_psd_input_psd");
        assertNotNull(ui.server.accounts.account(phone));
    }

    @Test
    public void aConfirmWithoutItsOwnListenerClosesTheDialog() {
        // No confirm listener is set, yet tapping confirm must still dismiss the dialog.
        CommonDialog dlg = new CommonDialog.Builder(ui.activity).setDescribe1("note").setConfirmStr("OK").create();
        dlg.show();
        LoginScreens.tap(LoginScreens.inDialog(dlg, ui.activity, "tv_dialog_confirm"));
        assertFalse(dlg.isShowing());
    }

    @Test
    public void aPageIsTimedUnderItsName() throws Exception {
        // A report size of 1 lets the single page event reach the collector's batch endpoint
        // without others; the finally block restores 10.
        TellaNixConfig.setMaxReportSize(1);
        try {
            ui.page("tv_get_sms_code");
            // Leaving the SMS page for the password page ends the SMS page's timing.
            ui.tap("tv_psd_login");
            ui.page("et_input_passowrd");
            // (?s) lets the dots span newlines; [^}]* keeps eventType 8, the SMS page's event name
            // and a numeric duration inside one JSON object.
            Harness.await("the SMS page's end at the collector", () -> String.join("", ui.server.collector.bodies(Collector.BATCH))
                    .matches("(?s).*\"eventType\":8,\"eventName\":\"短信登录流程\"[^}]*\"duration\":\\d+.*"));
        } finally {
            TellaNixConfig.setMaxReportSize(10);
        }
    }
}
