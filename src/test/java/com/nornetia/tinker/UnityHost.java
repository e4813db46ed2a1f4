/*
 * Builds a fresh Robolectric MainActivity for each test, with the program's URLs pointed at the
 * shared server from Harness, and reads back what the Java side sent to Unity. The constructor
 * first tears down what an earlier host left: the GHome session, the login controller, ServerApi
 * state and the waiting dialog. It then builds the activity and overrides the report URLs once
 * init has run. Messages come from UnityPlayer.sentMessages(), counting only those after the index
 * recorded at construction. loginDialog and loginBySms wait on the main looper through
 * Harness.await.
 */
package com.nornetia.tinker;

import android.app.Dialog;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.LoginScreens;
import com.tellanix.TellaNix;
import com.unity3d.player.UnityPlayer;
import com.velrizo.sdk.GHome;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.server.Collector;
import standin.server.Harness;
import standin.server.StandInServer;

/**
 * Plays the Unity host: points the program's settings at the stand-in server, starts MainActivity
 * as Unity would, and reads what the Java side sends to Unity.
 */
public class UnityHost {

    public final StandInServer server;
    public final MainActivity activity;
    /**
     * Size of UnityPlayer.sentMessages() when this host started. message() scans from this index,
     * so a previous test's entries in the shared list are never matched.
     */
    private final int firstMessage;

    public UnityHost() throws Exception {
        server = Harness.server();
        String base = server.base();
        Config.DOMAIN = base;
        Config.AGREEMENT_URL = base + "/agreement.html";
        // 每个测试一个新的宿主：清掉上一个留下的会话和界面
        if (UnityPlayer.currentActivity != null) {
            // currentActivity still holds the activity of an earlier host in this JVM, so its
            // GHome session is destroyed before the new activity starts.
            GHome.getInstance().destroy(UnityPlayer.currentActivity);
        }
        LoginController.destroyInstance();
        ServerApi.reset();
        Harness.resetWaitingDialog();
        // Taken before the activity is built, so messages sent during setup and init count as this
        // host's.
        firstMessage = UnityPlayer.sentMessages().size();
        // setup() drives the activity through create, start and resume, so init has run by the
        // time get() returns.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // GamePlus.my_initGame 设置了自己的上报地址，之后再指向替身服务器
        TellaNix.setReportUrl(base + Collector.BATCH, base + Collector.CRASH, base + Collector.ANR);
    }

    /** The login dialog the program opens by itself after init. */
    public LoginScreens loginDialog() throws Exception {
        // The dialog opens asynchronously after init, so this polls the shown dialogs while idling
        // the main looper, for at most ten seconds.
        Harness.await("the login dialog", () -> openLoginDialog() != null);
        return new LoginScreens(activity, openLoginDialog());
    }

    private static Dialog openLoginDialog() {
        Dialog found = null;
        // Keeps the last showing LoginDialog in shown order, so a later one wins over an earlier
        // one; null if none is showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof LoginDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** The message last sent to Unity's object.method since this host started, waiting for it. */
    public String awaitMessage(String object, String method) throws InterruptedException {
        Harness.await(object + "." + method, () -> message(object, method) != null);
        return message(object, method);
    }

    public String message(String object, String method) {
        List<String[]> all = UnityPlayer.sentMessages();
        String found = null;
        // Each entry is read as object, method and message. found is overwritten on every match,
        // so the latest matching message is returned, or null if there is none.
        for (int i = firstMessage; i < all.size(); i++) {
            if (all.get(i)[0].equals(object) && all.get(i)[1].equals(method)) {
                found = all.get(i)[2];
            }
        }
        return found;
    }

    /** Logs in as an existing account by SMS code, through the dialog the program opened. */
    public void loginBySms(String number) throws Exception {
        LoginScreens ui = loginDialog();
        ui.page("tv_login_mode_account");
        ui.tick("cb_login_agreement");
        ui.tap("tv_login_mode_account");
        ui.page("tv_get_sms_code");
        ui.type("et_input_phone", number);
        ui.tap("tv_get_sms_code");
        // The server's accounts are looked up with the number prefixed by "+86-", so the code must
        // be fetched under that same form.
        String phone = "+86-" + number;
        Harness.await("the SMS code", () -> server.accounts.lastSmsCode(phone) != null);
        ui.type("et_sms_code", server.accounts.lastSmsCode(phone));
        ui.tick("cb_login_agreement");
        ui.tap("tv_enter_game");
        // The login is treated as done only once the result callback has reached Unity.
        awaitMessage("GHomeManager", "loginresultcallback");
    }

    public Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }
}
