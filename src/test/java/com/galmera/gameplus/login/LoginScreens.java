package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.callback.LoginCallback;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the login screens: opens the login dialog as GamePlus does, against the
 * stand-in server, and lets a test find, type into and tap the views a user sees.
 */
public class LoginScreens implements LoginCallback {

    public final StandInServer server;
    public final Activity activity;
    public Dialog loginDialog;
    /**
     * callback() writes data before code, so once awaitLogin sees a code, the data is already set.
     */
    public volatile Integer code;
    public volatile Map<String, String> data;

    public LoginScreens() throws Exception {
        this(true);
    }

    /** The login dialog the program opened itself on this activity. */
    public LoginScreens(Activity activity, Dialog loginDialog) throws Exception {
        // Config and the server are left as they are; only the server is looked up.
        this.server = Harness.server();
        this.activity = activity;
        this.loginDialog = loginDialog;
    }

    /** The program's state as GamePlus leaves it before a login; the dialog opened now or later. */
    public LoginScreens(boolean openNow) throws Exception {
        server = Harness.server();
        Config.DOMAIN = server.base();
        // Every optional login is switched off, and each test turns on only what it needs.
        Config.GUEST_ENABLE = Config.WEIBO_ENABLE = Config.DAOYU_ENABLE = Config.WEIXIN_ENABLE = Config.QQ_ENABLE = false;
        Config.SHOW_GUEST_CONFIRM = false;
        Config.LOGIN_LIMIT_ENABLE = "";
        ServerApi.reset();
        Harness.resetWaitingDialog();
        // A fresh controller, so nothing carries over from the last test's login.
        LoginController.destroyInstance();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 与 GamePlus.my_initGame 一样先初始化 TellaNix 和错误码表
        Harness.initTellaNix(activity);
        ErrorCodeUtil.initErrorCodeList(activity);
        if (openNow) {
            open();
        }
    }

    /** Opens the login dialog as GamePlus.my_loginView does. */
    public void open() {
        // Cleared so that awaitLogin waits for this login, not an earlier one.
        code = null;
        data = null;
        LoginController.getInstance().startLogin(activity, ResourceFinder.getStyleId(activity, Config.loginStyle), this);
        // The dialog must be shown during startLogin for it to be the latest dialog here.
        loginDialog = ShadowDialog.getLatestDialog();
        idle();
    }

    /** From the SMS page: the password page, the number and password typed, the agreement ticked. */
    public void passwordLogin(String number, String password) throws InterruptedException {
        // The number is typed on the SMS page and carried over to the password page.
        page("tv_psd_login");
        type("et_input_phone", number);
        tap("tv_psd_login");
        page("et_input_passowrd");
        type("et_input_passowrd", password);
        tick("cb_login_agreement");
        tap("tv_password_login");
    }

    /** Waits for a dialog over the login dialog showing this text, and answers it. */
    public Dialog dialogWith(String text) throws InterruptedException {
        Harness.await("a dialog saying " + text, () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Skips the login dialog itself. Matches a showing dialog with the text anywhere in
            // its view tree.
            return d != loginDialog && d.isShowing() && shows(d.getWindow().getDecorView(), text);
        });
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void tapInDialog(Dialog dialog, String id) {
        tap(inDialog(dialog, activity, id));
    }

    @Override
    public void callback(int code, String message, Map<String, String> data) {
        this.data = data;
        this.code = code;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with this id in the login dialog, or null when the page has none. */
    public View view(String id) {
        // A page can keep views of other pages hidden, so callers that need a visible one use
        // page().
        return loginDialog.findViewById(ResourceFinder.getId(activity, id));
    }

    /** Waits for the page holding this view. */
    public View page(String id) throws InterruptedException {
        // The view must exist and also be shown.
        Harness.await("a page with " + id, () -> view(id) != null && view(id).isShown());
        return view(id);
    }

    public void type(String id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void tick(String id) {
        ((CheckBox) view(id)).setChecked(true);
    }

    /** A tap, a moment after the last one (taps closer than half a second are dropped). */
    public static void tap(View v) {
        // A missing view fails here, before performClick is called.
        assertNotNull(v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
        // Runs the work that the tap posted to the main thread.
        idle();
    }

    public void tap(String id) {
        tap(view(id));
    }

    public Map<String, String> awaitLogin() throws InterruptedException {
        Harness.await("the login callback", () -> code != null);
        return data;
    }

    /** The view with this id in a dialog shown over the login dialog. */
    public static View inDialog(Dialog dialog, Activity activity, String id) {
        return dialog.findViewById(ResourceFinder.getId(activity, id));
    }
}
