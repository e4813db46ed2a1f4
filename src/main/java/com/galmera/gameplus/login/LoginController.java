/*
 * Drives the login, pay and guest-upgrade dialogs as a process-wide singleton that sits between
 * the page views and a LoginDispatcher. A start method stores the activity, LoginDialog and
 * caller's LoginCallback. After that, each user action is passed to the dispatcher along with a
 * StatusCallback built by getCallabck. That callback switches to the UI thread and runs
 * callbackUI, which turns the reported page status into a new LoginView, an extra CommonDialog, an
 * automatic next step, or the final success or cancel report to the caller. Confirm prompts and
 * captcha dialogs are built here and handed to the dispatcher as callbacks, so a start method must
 * run first because they all use the stored activity.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.LoginCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.InputGraphicVerCodeDialog;
import com.galmera.gameplus.dialog.QuickValidateDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.LoginStatus;
import com.galmera.gameplus.login.model.QuickLoginData;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.ActivateView;
import com.galmera.gameplus.login.ui.FillRealInfoView;
import com.galmera.gameplus.login.ui.GuestUpgradeView;
import com.galmera.gameplus.login.ui.LoginView;
import com.galmera.gameplus.login.ui.PwdLoginView;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.login.ui.ResetPasswordInputView;
import com.galmera.gameplus.login.ui.ResetPasswordPhoneView;
import com.galmera.gameplus.login.ui.ResetPasswordSmsCodeView;
import com.galmera.gameplus.login.ui.SelectLoginModeView;
import com.galmera.gameplus.login.ui.SmallAccountLoginView;
import com.galmera.gameplus.login.ui.SmsLoginView;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Singleton that turns dispatcher status reports into views, dialogs and the final LoginCallback
 * result; all of its state belongs to the most recent flow started through doStart, doPayStart or
 * doUpgradeStart.
 */
@SuppressWarnings("deprecation")
public class LoginController
{
    private static final String TAG = "LoginController";

    /**
     * Created lazily by getInstance and cleared by destroyInstance; the next getInstance then
     * builds a fresh controller with a new dispatcher.
     */
    private static LoginController instance = null;

    /**
     * Set by each start method and used by every UI-thread hop, resource lookup and dialog, so it
     * must be set before any other method runs.
     */
    private Activity activity = null;
    /**
     * The hosting LoginDialog; getPage passes it to each new view and showCodekeyDlg passes it to
     * the image-code dialog.
     */
    private LoginDialog dlgLogin = null;
    /**
     * Receives exactly the outcomes reported by onLoginSuccess, onLoginCacel and onPayCancel; a
     * null value makes those reports no-ops.
     */
    private LoginCallback callback = null;
    /**
     * Page statuses that also pop a CommonDialog through onShowDlg when callbackUI reaches them,
     * in addition to any view change from onPageChanged.
     */
    private Set<Integer> dlgPage = new HashSet<Integer>();

    /**
     * Holds the last confirm built by doStart or doQuickLogin; doQuickLogin overwrites the
     * auto-login confirm.
     */
    private LoginConfirm confirm = null;

    /**
     * The LoginView now on screen, or null before the first page and after success or cancel;
     * while it is null, callbackUI neither shows errors nor forwards them.
     */
    private LoginView viewCurrent = null;
    private LoginDispatcher dispatcher = null;

    /**
     * Protected so only getInstance and subclasses create controllers; the three statuses added
     * here are the ones whose pages are modal dialogs rather than only views.
     */
    protected LoginController()
    {
        super();
        dispatcher = new LoginDispatcher();
        dlgPage.add(LoginStatus.LOGIN_PAY_GUEST_GRADE);
        dlgPage.add(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS);
        dlgPage.add(LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS);
    }

    /**
     * Not synchronized, so it is meant to be called from one thread, which is the UI thread in
     * every path shown.
     */
    public static LoginController getInstance()
    {
        if (instance == null)
        {
            instance = new LoginController();
        }
        return instance;
    }

    public static void destroyInstance()
    {
        if (instance != null)
        {
            instance = null;
        }
    }

    /**
     * Stores the phone typed on one page in the dispatcher's login context, so the password, SMS
     * and reset-password pages built later in getPage start with it filled in.
     */
    public void setInputPhoneStr(String inputPhoneStr)
    {
        dispatcher.loginManager.getLoginContext().inputPhoneStr = inputPhoneStr;
    }

    public String getInputPhoneStr()
    {
        return dispatcher.loginManager.getLoginContext().inputPhoneStr;
    }

    /**
     * The mode marks a login or a pay flow for the LoginDialog. Both only show the dialog
     * and do not start the flow themselves.
     */
    public void startLogin(Activity _activity, int styleId, LoginCallback cb)
    {
        // The dialog is expected to call back into doStart or doPayStart once shown; nothing here
        // sets activity or callback.
        LoginDialog dlg = new LoginDialog(_activity, styleId, LoginDialog.MODE_LOGIN, cb);
        dlg.show();
    }

    public void startPay(Activity _activity, int styleId, LoginCallback cb)
    {
        LoginDialog dlg = new LoginDialog(_activity, styleId, LoginDialog.MODE_PAY, cb);
        dlg.show();
    }

    /**
     * Starts a login flow. A fresh flow id is written to the global Config.FLOW_ID, so overlapping
     * flows share the last id. This is the only start method that calls dispatcher.init. The
     * auto-login confirm is built from resources and kept in confirm, and the dispatcher reports
     * back through a callback that has no ResultCallback.
     */
    public void doStart(Activity _activity, LoginDialog dlg, LoginCallback cb)
    {
        Config.FLOW_ID = UUID.randomUUID().toString();                  //记录流程号
        this.dlgLogin = dlg;
        this.activity = _activity;
        this.dispatcher.init(this.activity);
        this.viewCurrent = null;
        this.callback = cb;
        // The three resource strings are the prompt text, the OK label and the cancel label, in
        // that order, as getConfirm expects.
        this.confirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_autologin_text"),
                ResourceFinder.getString(this.activity, "dlg_autologin_ok"),
                ResourceFinder.getString(this.activity, "dlg_autologin_cancel"));
        this.dispatcher.doStart(this.confirm, getCallabck(null));
    }

    /**
     * Starts the pay flow, resetting viewCurrent so the first reported page is always shown. The
     * dispatcher gets two independent status callbacks, each routed through callbackUI with no
     * extra result callback.
     */
    public void doPayStart(Activity _activity, LoginDialog dlg, LoginCallback cb)
    {
        Config.FLOW_ID = UUID.randomUUID().toString();                  //记录流程号
        this.dlgLogin = dlg;
        this.activity = _activity;
        this.viewCurrent = null;
        this.callback = cb;
        // The labels are passed as the cancel resource and then the ok resource, so the confirm
        // button shows the dlg_guestupgrade_cancel text; doUpgradeStart and the guest dialogs use
        // the same order.
        LoginConfirm guestConfirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_guestupgrade_text"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_cancel"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_ok"));
        this.dispatcher.doPay(this.activity, guestConfirm, getCallabck(null), getCallabck(null));
    }

    /**
     * Starts the game-triggered guest upgrade flow with the same per-flow reset as doPayStart,
     * then lets the dispatcher decide the first page.
     */
    public void doUpgradeStart(Activity _activity, LoginDialog dlg, LoginCallback cb)
    {
        Config.FLOW_ID = UUID.randomUUID().toString();                  //记录流程号
        this.dlgLogin = dlg;
        this.activity = _activity;
        this.viewCurrent = null;
        this.callback = cb;
        LoginConfirm guestConfirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_guestupgrade_text"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_cancel"),
                ResourceFinder.getString(this.activity, "dlg_guestupgrade_ok"));
        this.dispatcher.doGameGuestUpgrade(this.activity, guestConfirm, getCallabck(null));
    }

    /**
     * Asks the dispatcher to close with a confirm whose wording getCloseConfirm picks from the
     * current process.
     */
    public void doClose()
    {
        this.dispatcher.doClose(getCloseConfirm(), getCallabck(null));
    }

    public void doBack()
    {
        this.dispatcher.doBack(getCallabck(null));
    }

    /**
     * Passes the Android back key to the current view, which decides whether to go back or close;
     * does nothing before the first page is shown.
     */
    public void doCancel()
    {
        if (this.viewCurrent != null)
        {
            this.viewCurrent.onClickAndroidBack();
        }
    }

    /**
     * The typed phone is stored first, so the password page built in getPage reads it from the
     * login context.
     */
    public void doClickPwdLogin(String inputPhone)
    {
        setInputPhoneStr(inputPhone);
        this.dispatcher.doClickPwdLogin(getCallabck(null));
    }

    public void doClickSmsLogin(String inputPhone)
    {
        setInputPhoneStr(inputPhone);
        this.dispatcher.doClickSmsLogin(getCallabck(null));
    }

    public void doClickForgetPassword(String _phoneStr)
    {
        dispatcher.doClickForgetPassword(this.activity, _phoneStr, getCallabck(null));
    }

    public void doClickResetPasswordNext(String _phone)
    {
        dispatcher.doClickResetPasswordNext(_phone, getCallabck(null));
    }

    /**
     * The dispatcher's result is reduced to code and message for the caller; the page change is
     * still handled by callbackUI before cb runs.
     */
    public void doFillRealInfo(Object tag, final Context _context, final String name, final String idCard, final boolean
            _forPay, final ErrorCallback cb)
    {
        this.dispatcher.doFillRealName(tag, _context, name, idCard, _forPay, getCallabck(new ResultCallback()
        {
            @Override
            public void callback(int code, String message, Map<String, String> data)
            {
                if (cb != null)
                {
                    cb.callback(code, message);
                }
            }
        }));
    }

    public void doActivate(Object tag, final Context _context, final String code, final ErrorCallback cb)
    {
        // The caller's ErrorCallback sees the code and message only after callbackUI has handled
        // any page change or error display.
        this.dispatcher.doActivate(tag, _context, code, getCallabck(getResultCallback(cb)));
    }

    public void doClickSendSms(Object _tag, final Context _context, String _phoneStr, String _type, final boolean _voiceMsg, final ErrorCallback
            _callback)
    {
        // The dispatcher may request either an image captcha or a slide-style quick check; both
        // requests can arrive off the UI thread, so each one is posted to it before a dialog is
        // built.
        RiskCtrlInterface riskConfirm = new RiskCtrlInterface()
        {
            @Override
            public void showImageCode(final String guid, final String phone, final String url, final String type)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The captcha dialog result goes straight to the caller's callback, and
                        // the voice-message flag is carried so the SMS can be resent the same way.
                        showCodekeyDlg(phone, guid, url, type, _voiceMsg, getResultCallback(_callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String guid, final String phone, final String url, final String type, final String width, final String
                    height)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showQuickValidateDlg(phone, guid, url, type, _voiceMsg, width, height, getResultCallback(_callback));
                    }
                });

            }
        };

        // Together, the risk handler and the status callback mean the caller can be notified
        // either by the captcha dialog or by the dispatcher's send result.
        this.dispatcher.doClickSendSms(_tag, _context, riskConfirm, _phoneStr, _type, _voiceMsg, getCallabck(getResultCallback(_callback)));
    }

    /**
     * Verifies an image or quick-check code and, on the result, passes the new captcha guid and
     * url back so a failed attempt can show a fresh image.
     */
    public void doCheckCodeVerify(Object _tag, final Context _context, final boolean isQuickValidate, final String _checkCodeGuid, final String
            _checkCode, final String _phoneStr,
                       final String _type, final boolean voiceMsg, final CheckCodeCallback _callback)
    {
        this.dispatcher.doCheckCodeVerify(_tag, _context, isQuickValidate, _phoneStr, _type, _checkCodeGuid, _checkCode, voiceMsg, getCallabck(new
                ResultCallback()
        {
            @Override
            public void callback(int code, String message, Map<String, String> data)
            {
                if (_callback != null)
                {
                    // A null data map yields empty strings; a map without the keys yields null
                    // values, so callers must handle both.
                    _callback.callback(code, message, data == null ? "" : data.get("checkCodeGuid"), data == null ? "" : data.get("checkCodeUrl"));
                }
            }
        }));

    }

    public void doSmsLogin(Object tag, final Context _context, final String phoneStr, final String code, String _type)
    {
        this.dispatcher.doSmsLogin(tag, _context, phoneStr, code, _type, getCallabck(null));
    }

    /**
     * Password login: the phone is recorded first, a risk-control confirm with no cancel label is
     * prepared, and captcha requests open dialogs with voice messaging off.
     */
    public void doPwdLogin(Object _tag, final Context _context, final String phoneStr, final String password, final ErrorCallback _callback)
    {
        setInputPhoneStr(phoneStr);

        RiskCtrlInterface riskConfirm = new RiskCtrlInterface()
        {
            @Override
            public void showImageCode(final String guid, final String phone, final String url, final String type)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showCodekeyDlg(phone, guid, url, type, false, getResultCallback(_callback));
                    }
                });
            }

            @Override
            public void showQuickValidate(final String guid, final String phone, final String url, final String type, final String width, final String
                    height)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showQuickValidateDlg(phone, guid, url, type, false, width, height, getResultCallback(_callback));
                    }
                });
            }
        };

        // The risk confirm uses dlg_fk_text unless the dispatcher passes its own message, because
        // getConfirm prefers a non-null message.
        this.dispatcher.doPwdLogin(_tag, _context,
                getConfirm(ResourceFinder.getString(this.activity, "dlg_fk_text"),
                        ResourceFinder.getString(this.activity, "dlg_fk_ok"),
                        null),
                riskConfirm, phoneStr, password, getCallabck(getResultCallback(_callback)));
    }

    public void doSmallAccountLogin(Object _tag, final Context _context, String _userIdStr)
    {
        this.dispatcher.doSmallAccountLogin(_tag, _context, _userIdStr, getCallabck(null));
    }

    public void doClickGuestLogin(Object _tag, final Context _context)
    {
        this.dispatcher.doClickGuestLogin(_tag, _context, getCallabck(null));
    }

    public void doQuickGuestLogin(Object _tag, final Context _context)
    {
        this.dispatcher.doQuickGuestLogin(_tag, _context, getCallabck(null));
    }

    public void doThirdLogin(Object _tag, final Context _context, final String _ticket, String _companyId)
    {
        this.dispatcher.doThirdLogin(_tag, _context, _ticket, _companyId, getCallabck(null));
    }

    public void doClickConfirmAccDesc(Object _tag, final Context _context, String _phoneStr, String _accDesc)
    {
        this.dispatcher.doClickConfirmAccDesc(_tag, _context, _phoneStr, _accDesc, getCallabck(null));
    }

    public void doSetPassword(Object _tag, final Context _context, final String _password)
    {
        this.dispatcher.doSetPassword(_tag, _context, _password, getCallabck(null));
    }


    public void doClickCancelFillRealInfo()
    {
        this.dispatcher.doClickCancelFillRealInfo(getCallabck(null));
    }

    public void doLogout(Object _tag, final Context _context)
    {
        this.dispatcher.doLogout(_tag, _context, getCallabck(null));
    }

    /**
     * Builds a confirm with hard-coded text and a continue/cancel pair for a failed quick login,
     * stored in the shared confirm field; quickLoginCallback goes directly to the dispatcher.
     */
    public void doQuickLogin(Object _tag, final Context _context, String _userId, boolean isGuest, QuickLoginView.QuickLoginCallback quickLoginCallback)
    {
        confirm = getConfirm("快速登录失败，是否还要使用该账号进行登录", "继续", "取消");
        this.dispatcher.doQuickLogin(_tag, _context, _userId, isGuest, confirm, quickLoginCallback, getCallabck(null));
    }

    public void doQuickLoginOther()
    {
        this.dispatcher.doOtherLogin(getCallabck(null));
    }

    /**
     * Removes a saved account from the quick-login list; the resulting page change, if any,
     * arrives through callbackUI.
     */
    public void doQuickLoginRemove(String _userId)
    {
        this.dispatcher.doQuickLoginRemove(this.activity, _userId, getCallabck(null));
    }

    public String getLoginUserId()
    {
        return dispatcher.getLoginContext().userId;
    }

    /**
     * Always reports code 0 with a non-null map, substituting an empty map when the dispatcher
     * sent none; clearing viewCurrent stops later errors from being shown.
     */
    protected void onLoginSuccess(Map<String, String> map)
    {
        this.viewCurrent = null;
        if (this.callback != null)
        {
            this.callback.callback(0, "", (map == null) ? new HashMap<String, String>() : map);
        }
    }

    /**
     * Reports the login-cancel error code with the message ErrorCodeUtil maps for it, falling back
     * to the built-in text, and always with an empty map.
     */
    protected void onLoginCacel()
    {
        this.viewCurrent = null;
        if (this.callback != null)
        {
            this.callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL,
                    "登录窗口关闭。"), new HashMap<String, String>());
        }
    }

    /**
     * Reports the same code and message as onLoginCacel; the only difference is the debug log
     * line.
     */
    protected void onPayCancel()
    {
        this.viewCurrent = null;
        Log.debug(TAG, "onPayCancel");
        if (this.callback != null)
        {
            this.callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL,
                    "登录窗口关闭。"), new HashMap<String, String>());
        }
    }

    /**
     * Every dispatcher call gets one of these, so all status handling runs on the activity's UI
     * thread; cbResult, which may be null, is run after the page handling in callbackUI.
     */
    private StatusCallback getCallabck(final ResultCallback cbResult)
    {
        return new StatusCallback()
        {
            @Override
            public void callback(final int code, final String msg, final int prevPage, final int currPage, final Map<String, String> data)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callbackUI(code, msg, prevPage, currPage, data, cbResult);
                    }
                });
            }
        };
    }


    /**
     * Handles one dispatcher report. With code 0 and a changed page, the terminal statuses
     * LOGIN_CANCEL, GUEST_UPGRADE_CANCEL and LOGIN_DONE end the flow. Any other status switches
     * the view and may show a dialog or step forward automatically. cbResult then runs even if the
     * page did not change. A nonzero code is shown and forwarded only while a view is on screen.
     */
    private void callbackUI(int code, String msg, int prevPage, int currPage, final Map<String, String> data, ResultCallback cbResult)
    {
        Log.debug(TAG, "code = " + code + ",msg = " + msg + "prevPage = " + prevPage + ",currPage = " + currPage);
        Log.debug(TAG, "data: " + data);
        if (code == 0)
        {
            // An unchanged page, for example a failed send that leaves the SMS page at LOGIN_SMS,
            // skips all page handling and only notifies cbResult.
            if (prevPage != currPage)
            {
                if (LoginStatus.LOGIN_CANCEL == currPage)
                {
                    onLoginCacel();
                }
                else if (LoginStatus.GUEST_UPGRADE_CANCEL == currPage)
                {
                    onPayCancel();
                }
                else if (LoginStatus.LOGIN_DONE == currPage)
                {
                    String prompt = "";
                    if (data != null)
                    {
                        prompt = data.get("prompt");
                    }
                    // With data {"prompt":"text"} the prompt is shown in a confirm and success is
                    // reported once the user presses any button; with no data or an empty prompt,
                    // success is reported at once.
                    if (StringUtils.isNull(prompt))
                    {
                        onLoginSuccess(data);
                    }
                    else
                    {
                        LoginConfirm riskConfirm = getConfirm(prompt,
                                ResourceFinder.getString(activity, "dlg_fk_ok"),
                                "");

                        ErrorCallback cb = new ErrorCallback()
                        {
                            @Override
                            public void callback(int code, String msg)
                            {
                                onLoginSuccess(data);
                            }
                        };
                        // Passing null as the message makes getConfirm show the prompt. The same
                        // callback is given for ok, cancel, back and close, so every way of
                        // leaving the dialog reports success.
                        riskConfirm.confirm(null, cb, cb, cb, cb);
                    }
                }
                else
                {
                    // The view switch happens first, so a dialog shown below appears over the new
                    // page. For GUEST_UPGRADE_EXTEND_SUCCESS, for example, a GuestUpgradeView is
                    // shown and the completion dialog opens on top.
                    onPageChanged(prevPage, currPage, data);

                    if (dlgPage.contains(currPage))
                    {
                        onShowDlg(currPage, data, cbResult);
                    }

                    // LOGIN_GUEST is not in dlgPage, so its dialog appears only here, when
                    // Config.SHOW_GUEST_CONFIRM is set; otherwise the guest goes straight into the
                    // game.
                    if (currPage == LoginStatus.LOGIN_GUEST)
                    {
                        if (Config.SHOW_GUEST_CONFIRM)
                            onShowDlg(currPage, data, cbResult);
                        else
                        {
                            this.dispatcher.doClickGuestEnterGame(getCallabck(null));
                        }
                    }
                    else if (currPage == LoginStatus.LOGIN_QUICK_GUEST)
                    {
                        // getPage builds no view for LOGIN_QUICK_GUEST, so the current view stays
                        // while the dispatcher is told to enter the game.
                        this.dispatcher.doClickGuestEnterGame(getCallabck(null));
                    }
                }
            }
            if (cbResult != null)
            {
                cbResult.callback(code, msg, data);
            }
        }
        else
        {
            if (viewCurrent != null)
            {
                // The error type decides how msg is shown: desktop and floating types show a toast
                // and the alert type shows a dialog whose button text comes from the error code.
                // Any other type shows nothing here, though cbResult is still called.
                if (ErrorCodeUtil.ERROR_TYPE_THOST == ErrorCodeUtil.getTypeByErrorCode("" + code))
                {
                    ToastUtil.showMessage(activity, msg);
                }
                else if (ErrorCodeUtil.ERROR_TYPE_MSG == ErrorCodeUtil.getTypeByErrorCode("" + code))
                {
                    ToastUtil.showMessage(activity, msg);
                }
                else if (ErrorCodeUtil.ERROR_TYPE_ALERT == ErrorCodeUtil.getTypeByErrorCode("" + code))
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The button label comes from the error code, with dlg_error_ok as the
                            // default.
                            showErrorUI(msg, ErrorCodeUtil.getBtnTextByErrorCode("" + code, ResourceFinder.getString(activity, "dlg_error_ok")));
                        }
                    });
                }
                if (cbResult != null)
                {
                    cbResult.callback(code, msg, data);
                }
            }

        }
    }

    /**
     * getDlg returns null for statuses with no dialog, in which case nothing is shown.
     */
    private void onShowDlg(int currPage, Map<String, String> data, ResultCallback _callback)
    {
        Dialog dlg = getDlg(currPage, data, _callback);
        if (dlg != null)
            dlg.show();
    }

    /**
     * A new view replaces the current one only when its class differs. Going from
     * LOGIN_SETPASSWORD to LOGIN_RESETPASSWORD, which both build ResetPasswordInputView, keeps the
     * old view and drops the new one, even though init has already run on it.
     */
    private void onPageChanged(int prevPage, int currPage, Map<String, String> data)
    {
        LoginView view = getPage(prevPage, currPage, data);
        if (view != null)
        {
            if ((viewCurrent == null) || (viewCurrent != null && viewCurrent.getClass() != view.getClass()))
            {
                if (viewCurrent != null)
                {
                    viewCurrent.hide();
                    viewCurrent = null;
                }
                viewCurrent = view;
                viewCurrent.show();
            }
        }
    }


    /**
     * Maps a status to a freshly built and initialised view, or returns null for statuses that
     * have no page. Statuses that read from data need a non-null map, while "1".equals keeps a
     * missing flag from failing and treats it as false.
     */
    private LoginView getPage(int prevPage, int currPage, Map<String, String> data)
    {
        LoginView view = null;
        if (currPage == LoginStatus.LOGIN_PASSWORD)
        {
            view = new PwdLoginView(dispatcher.getLoginContext().inputPhoneStr);
        }
        else if (currPage == LoginStatus.LOGIN_SMS)
        {
            // Back is allowed when any alternative login is enabled, but the next check turns it
            // off in a guest process. For example, with only GUEST_ENABLE set and no guest
            // process, back is on.
            boolean enableBack = (Config.GUEST_ENABLE || Config.WEIBO_ENABLE || Config.DAOYU_ENABLE || Config.WEIXIN_ENABLE || Config.QQ_ENABLE) ||
                    dispatcher.isGuestProcess();
            if (dispatcher.isGuestProcess())
                enableBack = false;
            view = new SmsLoginView(enableBack, dispatcher.getLoginContext().inputPhoneStr);
        }
        else if (currPage == LoginStatus.LOGIN_EXTENDACCLOGIN)
        {
            view = new SmallAccountLoginView();
        }
        else if (currPage == LoginStatus.LOGIN_SETPASSWORD)
        {
            String phone = data.get("phone");
            view = new ResetPasswordInputView(phone, "设置密码");
        }
        else if (currPage == LoginStatus.LOGIN_FILLREALINFO)
        {
            String force = data.get("force");
            String hasBack = data.get("hasBack");
            // The arguments are force, back allowed only when hasBack is "1", and false for the
            // login rather than pay variant; PAY_FILLREALINFO below never allows back and passes
            // true.
            view = new FillRealInfoView("1".equals(force), "1".equals(hasBack), false);
        }
        else if (currPage == LoginStatus.PAY_FILLREALINFO)
        {
            String force = data.get("force");
            view = new FillRealInfoView("1".equals(force), false, true);
        }
        else if (currPage == LoginStatus.LOGIN_ACTIVE)
        {
            String hasBack = data.get("hasBack");
            view = new ActivateView("1".equals(hasBack));
        }
        else if (currPage == LoginStatus.LOGIN_SELECTMODE)
        {
            view = new SelectLoginModeView();
        }
        else if (currPage == LoginStatus.LOGIN_GUEST)
        {
            // The guest status reuses the mode-selection page, which stays under the guest dialog
            // or auto-entry that callbackUI triggers.
            view = new SelectLoginModeView();
        }
        else if (currPage == LoginStatus.GUEST_UPGRADE_MODIFYDESC)
        {
            String phone = data.get("phone");
            String accDesc = data.get("accDesc");
            view = new GuestUpgradeView(phone, accDesc);
        }
        else if (LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS == currPage)
        {
            String phone = data.get("phone");
            String accDesc = data.get("accDesc");
            view = new GuestUpgradeView(phone, accDesc);
        }
        else if (LoginStatus.LOGIN_RESETPASSWORDINIT == currPage)
        {
            // The reset-password pages take the phone from the login context, which
            // doClickForgetPassword and doClickResetPasswordNext are given by their callers.
            String phoneStr = dispatcher.getLoginContext().inputPhoneStr;
            view = new ResetPasswordPhoneView(phoneStr);
        }
        else if (LoginStatus.LOGIN_RESETPASSWORDSMS == currPage)
        {
            String phoneStr = dispatcher.getLoginContext().inputPhoneStr;
            view = new ResetPasswordSmsCodeView(phoneStr);
        }
        else if (LoginStatus.LOGIN_RESETPASSWORD == currPage)
        {
            String phoneStr = dispatcher.getLoginContext().inputPhoneStr;
            view = new ResetPasswordInputView(phoneStr, "重置密码流程");
        }
        else if (LoginStatus.LOGIN_QUICKLOGIN == currPage)
        {
            // Quick login lists the accounts that QuickLoginData has saved for this activity.
            view = new QuickLoginView(QuickLoginData.getQuickLogin(activity));
        }

        if (view != null)
        {
            // Every view is bound to the current activity and hosting dialog before it is
            // returned, so a view that onPageChanged discards has still been initialised.
            view.init(this.activity, this.dlgLogin);
        }
        return view;
    }

    /**
     * Only the four listed statuses have dialogs; the three in dlgPage reach here through
     * callbackUI's dlgPage check, and LOGIN_GUEST through its own branch.
     */
    private CommonDialog getDlg(int page, Map<String, String> data, final ResultCallback callback)
    {
        CommonDialog dlg = null;
        switch (page)
        {
            case LoginStatus.LOGIN_GUEST:
                dlg = createLoginGuestDlg(data, callback);
                break;
            case LoginStatus.LOGIN_PAY_GUEST_GRADE:
                dlg = createPayGuestUpgradeDlg(data, callback);
                break;
            case LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS:
                dlg = createGuestAccCompleteDlg(data, callback);
                break;
            case LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS:
                dlg = createGuestDirectCompleteDlg(data, callback);
                break;
        }
        return dlg;
    }

    /**
     * Thin wrapper over CommonDialog.createDlg that takes the stored activity, so it must not be
     * called before a start method.
     */
    protected CommonDialog createCommonDlg(String _text, CommonDialog.OnClickListener _btn1Listener, String _btn1Str,
                                           CommonDialog.OnClickListener _btn2Listener, String _btn2Str, CommonDialog.OnClickListener _closeListener,
                                           boolean customAlertDialog, boolean showClose)
    {
        return CommonDialog.createDlg(this.activity, _text, _btn1Listener, _btn1Str, _btn2Listener, _btn2Str, _closeListener, customAlertDialog, showClose);
    }

    /**
     * Guest prompt: enter the game, start a guest upgrade from the login side, or close through
     * the process-aware confirm of doClose; data and callback are not used.
     */
    private CommonDialog createLoginGuestDlg(final Map<String, String> data, final ResultCallback callback)
    {

        CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                dispatcher.doClickGuestEnterGame(getCallabck(null));
            }
        };

        CommonDialog.OnClickListener cancelListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                LoginConfirm guestConfirm = getConfirm(ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
                        ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
                        ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));

                // The true flag and the null argument go to the dispatcher unchanged; the confirm
                // uses the same swapped label order as doPayStart.
                dispatcher.doClickGuestUpgrade(activity, true, null, guestConfirm, getCallabck(null));
            }
        };

        CommonDialog.OnClickListener closeListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                LoginController.getInstance().doClose();
            }
        };

        return CommonDialog.createDlg(this.activity, ResourceFinder.getString(activity, "gl_advice_upgrade"), okListener,
                ResourceFinder.getString(activity, "gl_enter_game"), cancelListener,
                ResourceFinder.getString(activity, "gl_bind_account"), closeListener, true, true);
    }


    /**
     * Shown when a guest tries to pay. The first button starts the upgrade, and the second button,
     * labelled as cancel, runs doClose; no close icon is shown and no separate close listener is
     * set.
     */
    private CommonDialog createPayGuestUpgradeDlg(final Map<String, String> data, final ResultCallback callback)
    {
        CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                LoginConfirm guestConfirm = getConfirm(ResourceFinder.getString(activity, "dlg_guestupgrade_text"),
                        ResourceFinder.getString(activity, "dlg_guestupgrade_cancel"),
                        ResourceFinder.getString(activity, "dlg_guestupgrade_ok"));

                dispatcher.doClickPayGuestUpgrade(activity, guestConfirm, getCallabck(null));
            }
        };

        CommonDialog.OnClickListener closeListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                LoginController.getInstance().doClose();
            }
        };

        return CommonDialog.createDlg(this.activity, "由于您还未绑定主号，故无法进行支付。",
                okListener, "绑定", closeListener, "取消", null, true, false);
    }

    /**
     * Success dialog after a guest upgrade. The account phone and nickname from data are formatted
     * into resource strings and highlighted in gl_important_color. Both the confirm button and the
     * close key finish the upgrade through the dispatcher.
     */
    private CommonDialog createGuestAccCompleteDlg(final Map<String, String> data, final ResultCallback callback)
    {
        String phone = data.get("phone");
        String accDesc = data.get("accDesc");

        // The phone string passed to setTextStyle marks which part of the formatted text gets the
        // highlight colour.
        MySpannableString numberDes = new MySpannableString(String.format(ResourceFinder.getString(this.activity, "gl_remember_account"), phone));
        numberDes.setTextStyle(ColorHelper.getColor(this.activity, ResourceFinder.getColorId(this.activity, "gl_important_color")), new String[]{phone});

        MySpannableString nameDes = new MySpannableString(String.format(ResourceFinder.getString(this.activity, "gl_account_nick_name"), accDesc));
        nameDes.setTextStyle(ColorHelper.getColor(this.activity, ResourceFinder.getColorId(this.activity, "gl_important_color")), new String[]{accDesc});

        CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                dispatcher.doClickConfirmGuestUpgradeFinish(activity, getCallabck(null));
            }
        };

        CommonDialog dlg = new CommonDialog.Builder(this.activity).setTitle(ResourceFinder.getString(this.activity, "gl_bind_succ")).setDescribe1(numberDes)
                .setDescribe2(nameDes).setConfirmStr(ResourceFinder.getString(this.activity, "gl_confirm"))
                .setConfirmOnClickListener(okListener).setAdvice(ResourceFinder.getString(this.activity, "gl_screen_shot_save")).setCloseKeyListener(okListener).create();
        return dlg;
    }

    /**
     * Direct-upgrade success dialog that shows only the phone, using a hard-coded format rather
     * than a resource. No close-key listener is set, so only the confirm button reports
     * completion.
     */
    private CommonDialog createGuestDirectCompleteDlg(final Map<String, String> data, final ResultCallback callback)
    {
        String phone = data.get("phone");

        MySpannableString numberDesSucc = new MySpannableString(String.format("请牢记您的登录账号: %1s", phone));
        numberDesSucc.setTextStyle(ColorHelper.getColor(this.activity, ResourceFinder.getColorId(this.activity, "gl_important_color")), new String[]{phone});

        CommonDialog dlg = new CommonDialog.Builder(this.activity).setTitle(ResourceFinder.getString(this.activity, "gl_upgrade_succ")).setDescribe1(numberDesSucc)
                .setConfirmStr(ResourceFinder.getString(this.activity, "gl_confirm"))
                .setConfirmOnClickListener(new CommonDialog.OnClickListener()
                {
                    @Override
                    public void onClick(Dialog dialog, View v)
                    {
                        dispatcher.doClickConfirmGuestUpgradeFinish(activity, getCallabck(null));
                    }
                })
                .setAdvice(ResourceFinder.getString(this.activity, "gl_screen_shot_save")).create();
        return dlg;
    }

    /**
     * Opens the image-captcha dialog on the light theme and reports its result as code and message
     * with null data, matching what getResultCallback expects.
     */
    private void showCodekeyDlg(String phone, String checkCodeGuid, String checkCodeUrl, String type, boolean voiceMsg, final ResultCallback callback)
    {
        InputGraphicVerCodeDialog dialog = new InputGraphicVerCodeDialog(activity, ResourceFinder.getStyleId(
                activity, "gl_app_theme_light"),
                dlgLogin, phone, checkCodeGuid, checkCodeUrl, type, voiceMsg, new ErrorCallback()
        {
            @Override
            public void callback(int code, String msg)
            {
                if (callback != null)
                {
                    callback.callback(code, msg, null);
                }
            }
        });
        dialog.show();
    }

    /**
     * Same adapter pattern as showCodekeyDlg for the quick-check dialog, with width and height
     * passed through as strings and no theme or hosting dialog given.
     */
    private void showQuickValidateDlg(String phone, String checkCodeGuid, String checkCodeUrl, String type, boolean voiceMsg, String width, String height, final
    ResultCallback callback)
    {
        QuickValidateDialog dialog = new QuickValidateDialog(activity, phone, checkCodeGuid, checkCodeUrl, type, width, height, new ErrorCallback()
        {
            @Override
            public void callback(int code, String msg)
            {
                if (callback != null)
                {
                    callback.callback(code, msg, null);
                }
            }
        });

        dialog.show();
    }


    /**
     * Picks close wording by priority: pay process, then guest process, then real-name filling,
     * then activation, then plain login. A guest who is paying therefore sees the pay text. The
     * pay branch uses hard-coded text with the guest close labels.
     */
    private LoginConfirm getCloseConfirm()
    {
        LoginConfirm confirm = null;

        if (dispatcher.isPayProcess())
        {
            confirm = getConfirm("是否要退出支付流程",
                    ResourceFinder.getString(this.activity, "dlg_guestuploginclose_ok"),
                    ResourceFinder.getString(this.activity, "dlg_guestuploginclose_cancel"));
        }
        else if (dispatcher.isGuestProcess())
        {
            confirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_guestuploginclose_text"),
                    ResourceFinder.getString(this.activity, "dlg_guestuploginclose_ok"),
                    ResourceFinder.getString(this.activity, "dlg_guestuploginclose_cancel"));
        }
        else if (dispatcher.isFillRealInfo())
        {
            confirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_fillrealinfoclose_text"),
                    ResourceFinder.getString(this.activity, "dlg_fillrealinfoclose_ok"),
                    ResourceFinder.getString(this.activity, "dlg_fillrealinfoclose_cancel"));
        }
        else if (dispatcher.isActivate())
        {
            confirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_activeclose_text"),
                    ResourceFinder.getString(this.activity, "dlg_activeclose_ok"),
                    ResourceFinder.getString(this.activity, "dlg_activeclose_cancel"));
        }
        else
        {
            confirm = getConfirm(ResourceFinder.getString(this.activity, "dlg_loginclose_text"),
                    ResourceFinder.getString(this.activity, "dlg_loginclose_ok"),
                    ResourceFinder.getString(this.activity, "dlg_loginclose_cancel"));
        }
        return confirm;
    }

    /**
     * Returns a LoginConfirm that the dispatcher can call from any thread; it shows the dialog on
     * the UI thread. A non-null message from the caller replaces _text, while the button labels
     * are fixed here.
     */
    private LoginConfirm getConfirm(final String _text, final String _okText, final String _cancelText)
    {
        LoginConfirm confirm = new LoginConfirm()
        {
            @Override
            public void confirm(final String message, final ErrorCallback _okCallback, final ErrorCallback _cancelCallback, final ErrorCallback _backCallback,
                                final ErrorCallback _closeCallback)
            {
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        String showText = _text;
                        if (message != null)
                            showText = message;

                        showConfirmUI(showText, _okText, _cancelText, _okCallback, _cancelCallback, _backCallback, _closeCallback);
                    }
                });
            }
        };
        return confirm;
    }

    /**
     * Each button reports code 0 with an empty message to its callback, so the caller tells them
     * apart only by which callback fires; a null callback makes that button report nothing.
     */
    private void showConfirmUI(String _text, String _okText, String _cancelText, final ErrorCallback _okCallback, final ErrorCallback _cancelCallback, final
    ErrorCallback
            _backCallback, final ErrorCallback _closeCallback)
    {
        CommonDialog.OnClickListener cancelListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                if (_cancelCallback != null)
                {
                    _cancelCallback.callback(0, "");
                }
            }
        };

        CommonDialog.OnClickListener confirmListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                if (_okCallback != null)
                {
                    _okCallback.callback(0, "");
                }
            }
        };

        CommonDialog.OnClickListener backListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                if (_backCallback != null)
                {
                    _backCallback.callback(0, "");
                }
            }
        };


        CommonDialog.OnClickListener closeListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {
                if (_closeCallback != null)
                {
                    _closeCallback.callback(0, "");
                }
            }
        };

        // The close listener is the last argument; the cancel label may be null or empty, as the
        // risk-control confirms pass.
        CommonDialog.showDlg(activity, _text, confirmListener, _okText, cancelListener, _cancelText, closeListener);
    }

    /**
     * One empty listener serves both the button and the close action, so dismissing the error
     * reports nothing back to the flow.
     */
    private void showErrorUI(String _text, String _okText)
    {
        CommonDialog.OnClickListener confirmListener = new CommonDialog.OnClickListener()
        {
            @Override
            public void onClick(Dialog dialog, View v)
            {

            }
        };
        CommonDialog.showDlg(activity, _text, confirmListener, _okText, null, null, confirmListener);
    }


    /**
     * Wraps an ErrorCallback as a ResultCallback, dropping the data map.
     */
    private ResultCallback getResultCallback(final ErrorCallback _callback)
    {
        return new ResultCallback()
        {
            @Override
            public void callback(int code, String message, Map<String, String> data)
            {
                if (_callback != null)
                {
                    _callback.callback(code, message);
                }
            }
        };
    }
}
