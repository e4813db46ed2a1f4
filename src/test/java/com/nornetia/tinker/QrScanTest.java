/*
 * Tests GHome.scanQRCode for a user logged in by SMS in setUp. scan() calls scanQRCode, builds the
 * QRCodeScanActivity from the intent it started, and sets the text the camera sees through the
 * static QRCodeView.showCode. The outcome arrives in the answer field and is polled with await.
 * Login and pay codes come from unity.server.qr, and a pay code is followed to the PayActivity
 * page. tearDown clears showCode, dismisses shown dialogs and calls Harness.quiesce.
 */
package com.nornetia.tinker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.galmera.gameplus.login.LoginScreens;
import com.galmera.gameplus.pay.PayActivity;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.velrizo.sdk.GHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import standin.server.AccountApi;
import standin.server.Harness;
import standin.server.QrApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a QR code to log in another screen or to pay, through GHome.scanQRCode. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * Starts at 800 under a different prefix from MainActivityTest, so accounts registered by the
     * two classes never share a number.
     */
    private static final AtomicInteger numbers = new AtomicInteger(800);
    private UnityHost unity;
    private AccountApi.Account account;
    /**
     * An instance field, so JUnit's new test object per method gives every test its own unset
     * Answer.
     */
    private final MainActivityTest.Answer answer = new MainActivityTest.Answer();

    @Before
    public void setUp() throws Exception {
        unity = new UnityHost();
        String number = "13600000" + numbers.incrementAndGet();
        account = unity.server.accounts.addAccount("+86-" + number, "scan1234");
        unity.loginBySms(number);
    }

    @After
    public void tearDown() throws Exception {
        // showCode is static, so clearing it keeps this test's code out of scanners built by later
        // tests.
        QRCodeView.showCode(null);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        Harness.quiesce();
    }

    /** The scanner GHome opens, with the camera looking at a code with this text (none when null). */
    private Activity scan(String text) throws Exception {
        GHome.getInstance().scanQRCode(unity.activity, "ext-1", answer);
        Intent toScanner = shadowOf(unity.activity).getNextStartedActivity();
        // Confirms the started intent targets the scanner before building that activity from it.
        assertEquals(QRCodeScanActivity.class.getName(), toScanner.getComponent().getClassName());
        Activity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, toScanner).setup().get();
        QRCodeView.showCode(text);
        LoginScreens.idle();
        return scanner;
    }

    @Test
    public void aLoginCodeIsConfirmed() throws Exception {
        String text = unity.server.qr.issueLoginCode();
        Activity scanner = scan(text);
        Harness.await("the confirm page", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().getClass().getSimpleName().equals("QRCodeLoginConfirmDialog"));
        assertTrue(scanner.isFinishing());
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 码仍在镜头前：已受理的码不再重扫，不会再弹一次确认框
        shadowOf(unity.activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        Harness.quiesce();
        // Dialog does not override equals, so this compares identity: the dialog shown first must
        // still be the latest.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        TextView prompt = (TextView) LoginScreens.inDialog(confirm, unity.activity, "tv_tip_game_name");
        assertEquals("Log in to Tinker on the other screen?", prompt.getText().toString());
        LoginScreens.inDialog(confirm, unity.activity, "login_confirm").performClick();
        assertEquals(-10869637, answer.await());
        assertEquals("0", answer.data.get("respcode"));
        assertEquals("the other screen is logged in", answer.data.get("qrdata"));
        // Takes everything after "codeKey=" as the key, so it must be the last parameter. For
        // ".../qr?type=login&codeKey=never-issued" this yields "never-issued".
        String key = text.substring(text.indexOf("codeKey=") + "codeKey=".length());
        assertEquals(account.userid, unity.server.qr.code(key).confirmedBy);
    }

    @Test
    public void aPayCodeStartsThePayWithTheServersOrder() throws Exception {
        // Order "o-qr", "1", product "p2" and extend "from-screen" must reach the server's payment
        // as orderid, productid and extend, along with a codeKey.
        scan(unity.server.qr.issuePayCode("o-qr", "1", "p2", "from-screen"));
        Harness.await("the pay page", () -> shadowOf(unity.activity).peekNextStartedActivity() != null);
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(unity.activity).getNextStartedActivity()).setup().get();
        android.view.ViewGroup content = pay.findViewById(android.R.id.content);
        String page = shadowOf((android.webkit.WebView) content.getChildAt(content.getChildCount() - 1)).getLastLoadedUrl();
        // The page URL is requested here because Robolectric's WebView does not fetch it. The
        // order is checked only after the read.
        try (InputStream in = new URL(page).openStream()) {
            in.readAllBytes();
        }
        assertEquals("o-qr", unity.server.pay.lastPayment().order.get("orderid"));
        assertEquals("p2", unity.server.pay.lastPayment().order.get("productid"));
        assertEquals("from-screen", unity.server.pay.lastPayment().order.get("extend"));
        assertNotNull(unity.server.pay.lastPayment().order.get("codeKey"));
    }

    @Test
    public void anUnknownCodeIsRefused() throws Exception {
        scan(unity.server.base() + "/qr?type=login&codeKey=never-issued");
        assertEquals(-10869639, answer.await());
        assertEquals(String.valueOf(QrApi.CODE_UNKNOWN), answer.data.get("respcode"));
        // 被拒的码之后扫描重新开始
        answer.code = null;
        // 600 ms of main-looper time lets the scanner read the same unknown code again, producing
        // a second refusal.
        shadowOf(unity.activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(-10869639, answer.await());
    }

    @Test
    public void aCodeOfNoKnownKindIsRefused() throws Exception {
        // Text that is neither a login code nor a pay code gets the same refusal code as an
        // unknown key.
        scan("just some text");
        assertEquals(-10869639, answer.await());
    }

    @Test
    public void closingTheScannerCancels() throws Exception {
        Activity scanner = scan(null);
        // The close button is found by its resource name through ResourceFinder. Clicking it both
        // answers and finishes the scanner.
        scanner.findViewById(com.galmera.gameplus.utils.ResourceFinder.getId(scanner, "btn_close")).performClick();
        assertEquals(-10869640, answer.await());
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theBackKeyCancels() throws Exception {
        Activity scanner = scan(null);
        // onKeyDown is called directly with a BACK down event, with no dispatch through the
        // window.
        scanner.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(-10869640, answer.await());
    }
}
