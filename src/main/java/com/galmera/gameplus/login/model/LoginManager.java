/*
 * Drives the login UI as a state machine. Pages call the public do* methods, which often go to
 * ServerApi asynchronously and report each outcome to a StatusCallback along with the previous and
 * new state. Back, close, cancel and some clicks look up their next state in mapJump by the pair
 * of current state and operation name; other moves are picked in code. A successful login passes
 * through onLoginSuccess, which caches the account in loginContext, and then onLoginContinue,
 * which picks the next required step or LOGIN_DONE. onCallback makes most state moves and applies
 * their side effects, while onFailed reports errors and leaves state alone. One of the
 * Context-taking init methods must run first, because it sets the context and builds the jump
 * table.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.QuickLoginModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.thirdLogin.ThirdLogin;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.mirovik.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class LoginManager
{
    private static final String TAG = "LoginManager";
    /**
     * Set by init. Used by the quick login list, the persisted login info and the auto-login
     * requests, even in methods such as doQuickLogin that receive their own Context argument.
     */
    protected Context context = null;
    /**
     * Jump table from (current state, operation name) to the next state, read by onJump. initJump
     * fills it and setPasswordBack later rewrites one entry. Being a TreeMap, a lookup with a
     * freshly built PairKey finds its entry through PairKey's ordering, not object identity.
     */
    protected Map<PairKey, Integer> mapJump = new TreeMap<PairKey, Integer>();

    /**
     * Current page or outcome. Mostly changed through onCallback, which reports the old and new
     * value, and reset to LOGIN_INIT by initData.
     */
    protected int state = LoginStatus.LOGIN_INIT;
    /**
     * How the current account signed in. onLoginContinue and doBack read it to choose the
     * reset-password route, the hasBack flag and the return page from the extended-account list. A
     * move to LOGIN_CANCEL resets it to unlogged.
     */
    protected int loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;

    /**
     * Shared account snapshot holding login data, result flags, ids and phones. The guest upgrade
     * callbacks replace the whole object with the one passed in, so a reference taken earlier may
     * no longer be the live one.
     */
    protected LoginContext loginContext = new LoginContext();

    /**
     * Full setup: keeps the context, builds the jump table, then resets state and the login result
     * flags.
     */
    public void init(Context _ctx)
    {
        context = _ctx;
        initJump();
        initData();
    }

    /**
     * Same as init(Context), except that only state is reset; the login result flags, the
     * real-name ones included, keep their values.
     */
    public void initNoInitRealInfoData(Context _ctx)
    {
        context = _ctx;
        initJump();
        state = LoginStatus.LOGIN_INIT;
    }

    /**
     * Only marks state unknown. Context, jump table and account data are left as they are.
     */
    public void init()
    {
        state = LoginStatus.LOGIN_UNKNOWN;
    }

    /**
     * Entry point of the login UI. It clears state and result flags, then either tries auto-login
     * with the persisted key or shows the start page. _confirm is only used when auto-login fails
     * with an error other than 23.
     */
    public void doStart(final LoginConfirm _confirm, final StatusCallback _callback)
    {
        initData();
        onStartPage(_confirm, _callback);
    }

    /**
     * Sets state directly instead of through onCallback, so none of the cancel or done side
     * effects run: login info is neither cleared nor persisted. Any non-zero code counts as
     * cancel. The callback gets null data here, whereas onCallback always sends a map.
     */
    public void doPayResult(int code, final StatusCallback _callback)
    {
        int prevState = state;
        if(code != 0)
        {
            state = LoginStatus.LOGIN_CANCEL;
        }
        else
        {
            state = LoginStatus.LOGIN_DONE;
        }
        if (_callback != null)
        {
            _callback.callback(0, "", prevState, state, null);
        }
    }

    public void doClose(final LoginConfirm _confirm, final StatusCallback _callback)
    {
        // With no dialog, the close always goes through the jump table.
        if(_confirm == null)
        {
            onJump("doClose", _callback);
        }
        else
        {
            // In the guest and pay-guest-upgrade states the dialog is skipped too, so closing goes
            // straight through their jump entries.
            if(LoginStatus.LOGIN_GUEST == state)
            {
                onJump("doClose", _callback);
            }
            else if(LoginStatus.LOGIN_PAY_GUEST_GRADE == state)
            {
                onJump("doClose", _callback);
            }
            else
            {
                // Re-reports the current state unchanged, so the page stays. It is wired to every
                // dialog outcome except the second callback argument.
                ErrorCallback okCallback = new ErrorCallback()
                {
                    @Override
                    public void callback(int code, String msg)
                    {
                        onCallback(state, _callback, null);
                    }
                };
                // Only this outcome carries out the close through the jump table, for example from
                // LOGIN_SMS to LOGIN_CANCEL.
                ErrorCallback cancelCallback = new ErrorCallback()
                {
                    @Override
                    public void callback(int code, String msg)
                    {
                        onJump("doClose", _callback);
                    }
                };
                _confirm.confirm(null, okCallback, cancelCallback, okCallback, okCallback);
            }
        }
    }

    public void doBack(final StatusCallback _callback)
    {
        // Back is decided in code for the states whose target depends on how the user got there;
        // all other states use their doBack entry in mapJump.
        Log.debug(TAG, "doBack state = " + state);
        // The activation and real-name pages come after a login, so going back leaves that account
        // through doBackExtend.
        if(LoginStatus.LOGIN_ACTIVE == state || LoginStatus.LOGIN_FILLREALINFO == state)
        {
            doBackExtend(_callback);
        }
        else if(LoginStatus.LOGIN_EXTENDACCLOGIN == state)
        {
            // From the extended-account list, back returns to the page the user logged in from.
            // Password and reset-password logins go to the password page, quick logins to the
            // quick list, and SMS or any other method to the SMS page.
            if(loginMethod == LoginContants.LOGIN_METHOD_PASSWORD)
            {
                onCallback(LoginStatus.LOGIN_PASSWORD, _callback, null);
            }
            else if(LoginContants.LOGIN_METHOD_SMS == loginMethod)
            {
                onCallback(LoginStatus.LOGIN_SMS, _callback, null);
            }
            else if(LoginContants.LOGIN_METHOD_RESETPASSWORD == loginMethod)
            {
                onCallback(LoginStatus.LOGIN_PASSWORD, _callback, null);
            }
            else if(LoginContants.LOGIN_METHOD_QUICKLOGIN == loginMethod)
            {
                onCallback(LoginStatus.LOGIN_QUICKLOGIN, _callback, null);
            }
            else
            {
                onCallback(LoginStatus.LOGIN_SMS, _callback, null);
            }
        }
        else
        {
            onJump("doBack", _callback);
        }
    }

    private void doBackExtend(final StatusCallback _callback)
    {
        // An account reached from the extended-account list returns to that list. Otherwise
        // onJumpInit drops the in-memory account and the start page is shown, including the quick
        // login list when it has entries.
        if(loginMethod == LoginContants.LOGIN_METHOD_EXTEND)
        {
            onCallback(LoginStatus.LOGIN_EXTENDACCLOGIN, _callback, null);
        }
        else
        {
            onJumpInit();
            onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
        }
    }

    /**
     * The target comes only from the doCancel entry of the current state; with no entry, onJump
     * logs and nothing is reported.
     */
    public void doCancel(final LoginConfirm _confirm, final StatusCallback _callback)
    {
        onJump("doCancel", _callback);
    }

    /**
     * Navigation only, through mapJump; for example LOGIN_SELECTMODE or LOGIN_PASSWORD lead to
     * LOGIN_SMS.
     */
    public void doClickSmsLogin(final StatusCallback cb)
    {
        onJump("doClickSmsLogin", cb);
    }

    /**
     * Navigation only; the single entry is LOGIN_SMS to LOGIN_PASSWORD.
     */
    public void doClickPwdLogin(final StatusCallback cb)
    {
        onJump("doClickPwdLogin", cb);
    }

    public void doGoGuestUpgrade(final StatusCallback cb)
    {
        onJump("doGuestUpgrade", cb);
    }

    /**
     * Asks the server to send a code to _phoneStr, by voice when _voiceMsg is set. On success the
     * current state is re-reported, so the caller learns the send worked without a page change.
     */
    public void doClickSendSms(final Object _tag,
                               final Context _context,
                               final RiskCtrlInterface _riskConfirm,
                               final String _phoneStr,
                               final String _type,
                               boolean _voiceMsg,
                               final StatusCallback _callback)
    {
        ServerApi.sendSms(_tag, _context, _phoneStr, _type, _voiceMsg, new HttpDefaultCallback<GeneralModel>()
        {
            @Override
            public void callback(int code, String message, GeneralModel data)
            {
                // Next action "8" asks for risk verification. Image code type "1" shows an image
                // code and "2" shows the quick validator. An empty type falls back to the image
                // code. Any other type has no page here and fails with the server's message.
                // Without a risk handler, the response falls through to the code check.
                if(data != null && "8".equals(data.getNextAction()) && _riskConfirm != null)
                {
                    if(!TextUtils.isEmpty(data.getImagecodeType()))
                    {
                        switch (data.getImagecodeType())
                        {
                            case "1":
                                _riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), _type);
                                break;
                            case "2":
                                _riskConfirm.showQuickValidate(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), _type, data.getSdg_width(), data.getSdg_height());
                                break;
                            default:
                                onFailed(code, message, _callback);
                                break;
                        }
                    }
                    else
                    {
                        _riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), _type);
                    }
                }
                else if (code == 0)
                {
                    onCallback(state, _callback, null);
                }
                else
                {
                    onFailed(code, message, _callback);
                }
            }
        });
    }

    /**
     * Resubmits a challenge answer by retrying the request of the current page: the SMS send on
     * the SMS page and both reset-password pages, the login on the password page. In any other
     * state nothing is sent and the callback is not called.
     */
    public void doCheckCodeVerify(final Object _tag,
                                  final Context _context,
                                  final boolean isQuickValidate,
                                  final String _phoneStr,
                                  final String _type,
                                  final String _checkCodeGuid,
                                  final String _checkCode,
                                  boolean voiceMsg,
                                  final StatusCallback _callback)
    {
        if(LoginStatus.LOGIN_SMS == state)
        {
            checkCodeSendSms(_tag, _context, isQuickValidate, _phoneStr, _type, _checkCodeGuid, _checkCode, voiceMsg, _callback);
        }
        else if(LoginStatus.LOGIN_PASSWORD == state)
        {
            checkCodePwdLogin(_tag, _context, isQuickValidate, _phoneStr, _type, _checkCodeGuid, _checkCode, _callback);
        }
        else if(LoginStatus.LOGIN_RESETPASSWORDINIT == state)
        {
            checkCodeSendSms(_tag, _context, isQuickValidate, _phoneStr, _type, _checkCodeGuid, _checkCode, voiceMsg, _callback);
        }
        else if(LoginStatus.LOGIN_RESETPASSWORDSMS == state)
        {
            checkCodeSendSms(_tag, _context, isQuickValidate, _phoneStr, _type, _checkCodeGuid, _checkCode, voiceMsg, _callback);
        }
    }

    private void checkCodeSendSms(final Object _tag,
                                  final Context _context,
                                  final boolean isQuickValidate,
                                  final String _phoneStr,
                                  final String _type,
                                  final String _checkCodeGuid,
                                  final String _checkCode,
                                  final boolean _voiceMsg,
                                  final StatusCallback _callback)
    {
        // Repeats the SMS send together with the challenge guid and answer.
        ServerApi.checkCodeSendSms(_tag, _context, isQuickValidate, _checkCodeGuid ,_checkCode, _phoneStr, _type, _voiceMsg, new HttpDefaultCallback<GeneralModel>()
        {
            @Override
            public void callback(int code, String message, GeneralModel data)
            {
                Log.debug(TAG,"checkCodeSendSms code = " + code + ",message = " + message);
                if(code == 0)
                {
                    // Success keeps the page: the reported previous and new states are equal.
                    onCallback(state, _callback, null);
                }
                else if(data != null && data.getNextAction() != null && data.getNextAction().equals("8"))
                {
                    Map<String,String> mapReturn = new HashMap<String, String>();
                    mapReturn.put("checkCodeGuid", data.getCheckCodeGuid());
                    mapReturn.put("checkCodeUrl", data.getCheckCodeUrl());
                    onFailed(code, message, _callback,mapReturn);
                }
                else
                {
                    onFailed(code, message, _callback);
                }
            }
        });
    }

    /**
     * Completes a password login with the answered challenge. No dialog and no risk handler are
     * passed on, so a new challenge comes back as failure data, and error 32 goes to onFailed like
     * any other error.
     */
    protected void checkCodePwdLogin(final Object _tag,
                                   final Context _context,
                                   final boolean isQuickValidate,
                                   final String _phoneStr,
                                   final String _type,
                                   final String _checkCodeGuid,
                                   final String _checkCode,
                                   final StatusCallback _callback)
    {
        ServerApi.checkCodeLogin(_tag, _context,isQuickValidate,_checkCodeGuid, _checkCode, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"checkCodeLogin code = " + code + ",message = " + message);
                onPwdLoginCallback(null, null, _phoneStr, _callback, code, message, data);
            }
        });
    }

    /**
     * _type selects the flow: plain SMS login, find-password, or any other value. Every failure
     * resets the set-password back target to the reset-password page.
     */
    public void doSmsLogin(final Object _tag,
                           final Context _context,
                           final String _phoneStr,
                           final String _password,
                           final String _type,
                           final StatusCallback _callback)
    {
        ServerApi.smsLogin(_tag, _context, _phoneStr, _password, _type, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"doSmsLogin Callback,code = " + code + ",message = " + message);
                Log.debug(TAG,"LoginInfoModel data = " + data);
                if (code != 0)
                {
                    setPasswordBack(false);
                    onFailed(code, message, _callback);
                }
                else
                {
                    // Stores the phone the user typed on the account data, so later pages and the
                    // quick login list can show it.
                    data.setPhone(_phoneStr);
                    if(LoginContants.TYPE_SMSLOGIN_LOGIN.equals(_type))
                    {
                        // After a plain SMS login, back from the set-password page leads to mode
                        // selection.
                        setPasswordBack(true);
                        loginMethod = LoginContants.LOGIN_METHOD_SMS;
                        // Accounts whose noPassword is "1" are not added to the quick login list.
                        if(!"1".equals(data.getNoPassword()))
                        {
                            QuickLoginData.setQuickLogin(context, data);
                        }
                        onLoginSuccess(data, false, false, _callback);
                    }
                    else if(LoginContants.TYPE_SMSLOGIN_FINDPASSWORD.equals(_type))
                    {
                        setPasswordBack(false);
                        // This method makes onLoginContinue open the new-password page first, with
                        // the phone filled in.
                        loginMethod = LoginContants.LOGIN_METHOD_RESETPASSWORD;
                        if(!"1".equals(data.getNoPassword()))
                        {
                            QuickLoginData.setQuickLogin(context, data);
                        }
                        onLoginSuccess(data, false, false, _callback);
                    }
                    else
                    {
                        // Any other type keeps the current loginMethod, marks the account as
                        // having no password and skips the quick login list.
                        setPasswordBack(false);
                        data.setNoPassword("1");
                        onLoginSuccess(data, false, false, _callback);
                    }
                }
            }
        });
    }

    public void doFillRealName(final Object _tag,
                               final Context _context,
                               final String _name,
                               final String _idCard,
                               final boolean _forPay,
                               final StatusCallback _callback)
    {
        // Submits name and id number for the logged-in account.
        ServerApi.fillRealInfo(_tag, _context, _name, _idCard, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"fillRealInfo Callback,code = " + code + ",message = " + message);
                if (code == 0)
                {
                    // On success the real-name flag is set. A pay flow then ends at LOGIN_DONE
                    // directly, while a login rechecks its remaining steps in onLoginContinue.
                    loginContext.loginResult.fillRealInfo();
                    if (_forPay)
                    {
                        onCallback(LoginStatus.LOGIN_DONE, _callback, null);
                    }
                    else
                    {
                        onLoginContinue(_callback);
                    }
                }
                else
                {
                    onFailed(code, message, _callback);
                }
            }
        });
    }

    public void doActivate(final Object _tag, final Context _context, final String _code, final StatusCallback _callback)
    {
        // Submits an activation code. On success the need-active flag is cleared before
        // onLoginContinue picks the next step.
        ServerApi.activateCode(_tag, _context, _code, new HttpCallback()
        {
            @Override
            public void callback(int code, String msg, Map<?, ?> map)
            {
                Log.debug(TAG,"activateCode Callback,code = " + code + ",message = " + msg);
                if (code == 0)
                {
                    loginContext.loginResult.activeSuccess();
                    loginContext.loginResult.setNeedActive(false);
                    onLoginContinue(_callback);
                }
                else
                {
                    onFailed(code, msg, _callback);
                }
            }
        });
    }

    /**
     * Shared result handler for password login and for the challenge retry. Checks run in this
     * order: a risk challenge with a handler present, then any error, then success.
     */
    private void onPwdLoginCallback(final LoginConfirm _confirm,
                                    final RiskCtrlInterface _riskConfirm,
                                    final String _phoneStr,
                                    final StatusCallback _callback,
                                    int code, String message, LoginInfoModel data)
    {
        // Same image-code type handling as doClickSendSms, except that the type passed to the risk
        // handler is always empty.
        if(data != null && data.getNextAction() != null && data.getNextAction().equals("8") && _riskConfirm != null)
        {
            if(!TextUtils.isEmpty(data.getImagecodeType()))
            {
                switch (data.getImagecodeType())
                {
                    case "1":
                        _riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "");
                        break;
                    case "2":
                        _riskConfirm.showQuickValidate(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "", data.getSdg_width(), data.getSdg_height());
                        break;
                    default:
                        onPwdLoginFailedCallback(_confirm, _phoneStr, _callback, code, message, new HashMap<String, String>());
                        break;
                }
            }
            else
            {
                _riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "");
            }
        }
        else if (code != 0)
        {
            // When the server asked for a challenge but no handler was given, the error carries
            // its guid and URL; otherwise the map stays empty.
            Map<String,String> mapReturn = new HashMap<String, String>();
            if(data != null && data.getNextAction() != null && data.getNextAction().equals("8"))
            {
                mapReturn.put("checkCodeGuid", data.getCheckCodeGuid());
                mapReturn.put("checkCodeUrl", data.getCheckCodeUrl());
            }
            onPwdLoginFailedCallback(_confirm, _phoneStr, _callback, code, message, mapReturn);
        }
        else
        {
            // A password login always rewrites the quick login entry and keeps the typed phone.
            data.setPhone(_phoneStr);
            loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
            QuickLoginData.setQuickLogin(context, data);
            onLoginSuccess(data, false, false, _callback);
        }
    }

    protected void onPwdLoginFailedCallback(final LoginConfirm _confirm,
                                            final String _phoneStr,
                                            final StatusCallback _callback,
                                            int code,
                                            String message,
                                            Map<String,String> mapReturn)
    {
        // Error 32 with a dialog present shows the dialog, and every one of its outcomes moves to
        // the SMS page. Other errors, or no dialog, go to onFailed together with mapReturn.
        if (32 == code && _confirm != null)
        {
            ErrorCallback confirmCallback =  new ErrorCallback()
            {
                @Override
                public void callback(int code, String msg)
                {
                    onCallback(LoginStatus.LOGIN_SMS, _callback, null);
                }
            };
            _confirm.confirm(null, confirmCallback, confirmCallback, confirmCallback, confirmCallback);
        }
        else
        {
            onFailed(code, message, _callback, mapReturn);
        }
    }

    public void doPwdLogin(final Object _tag,
                           final Context _context,
                           final LoginConfirm _confirm,
                           final RiskCtrlInterface _riskConfirm,
                           final String _phoneStr,
                           final String _password,
                           final StatusCallback _callback)
    {
        // Signs in with phone and password; the reply goes through onPwdLoginCallback, so the risk
        // challenge and error 32 handling both apply.
        ServerApi.pwdLogin(_tag, _context, _phoneStr, _password, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"onPwdLogin Callback,code = " + code + ",message = " + message);
                onPwdLoginCallback(_confirm, _riskConfirm, _phoneStr, _callback, code, message, data);
            }
        });
    }

    public void doSmallAccountLogin(final Object tag,
                                    final Context context,
                                    final String phoneStr,
                                    final StatusCallback _callback)
    {
        // Logs in to one entry of the extended-account list.
        ServerApi.smallAccountLogin(tag, context, phoneStr, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"onSmallAccountLogin Callback,code = " + code + ",message = " + message);
                if (code != 0)
                {
                    onFailed(code, message, _callback);
                }
                else
                {
                    // LOGIN_METHOD_EXTEND makes back from the real-name or activation page return
                    // to the list, and sets hasBack to "1" on those pages.
                    loginMethod = LoginContants.LOGIN_METHOD_EXTEND;
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });
    }

    public void doThirdLogin(final Object _tag,
                             final Context _context,
                             final String _ticket,
                             final String _companyId,
                             final StatusCallback _callback)
    {
        // Third-party ticket login; the account is not added to the quick login list.
        ServerApi.thirdlogin(_tag, _context, _ticket, _companyId, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"doThirdLogin Callback,code = " + code + ",message = " + message);
                if (code != 0)
                {
                    onFailed(code, message, _callback);
                }
                else
                {
                    loginMethod = LoginContants.LOGIN_METHOD_THIRD;
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });
    }

    public void doDaoyuLogin(final Object _tag,
                             final Context _context,
                             final String _daoyuTicket,
                             final StatusCallback _callback)
    {
        // Same flow as doThirdLogin but with only a ticket, and recorded with the same login
        // method.
        ServerApi.daoyuTicketlogin(_tag, _context, _daoyuTicket, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                Log.debug(TAG,"doDaoyuLogin Callback,code = " + code + ",message = " + message);
                if (code != 0)
                {
                    onFailed(code, message, _callback);
                }
                else
                {
                    loginMethod = LoginContants.LOGIN_METHOD_THIRD;
                    onLoginSuccess(data, false, false, _callback);
                }
            }
        });

    }

    public void doClickGuestLogin(final Object _tag, final Context _context, final StatusCallback _callback)
    {
        // A guest login stops at LOGIN_GUEST instead of continuing. The guest reaches the quick
        // login list only if doClickGuestEnterGame runs afterwards.
        ServerApi.guestLogin(_tag, _context, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, final LoginInfoModel data)
            {
                Log.debug(TAG, "doGuestLogin Callback,code = " + code + ",message = " + message);
                if (code != 0)
                {
                    onFailed(code, message, _callback);
                }
                else
                {
                    loginMethod = LoginContants.LOGIN_METHOD_GUEST;
                    // saveLoginInfo inside onLoginSuccess sets this as well; doClickGuestEnterGame
                    // reads it.
                    loginContext.loginData = data;
                    onLoginSuccess(data, true, false, _callback);
                }
            }
        });
    }

    public void doQuickGuestLogin(final Object _tag, final Context _context,  final StatusCallback _callback)
    {
        // Same request as doClickGuestLogin, but the flow ends at LOGIN_QUICK_GUEST.
        ServerApi.guestLogin(_tag, _context, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, final LoginInfoModel data)
            {
                Log.debug(TAG, "doGuestLogin Callback,code = " + code + ",message = " + message);
                if (code != 0)
                {
                    onFailed(code, message, _callback);
                }
                else
                {
                    loginMethod = LoginContants.LOGIN_METHOD_GUEST;
                    loginContext.loginData = data;
                    onLoginSuccess(data, true, true, false, _callback);
                }
            }
        });
    }

    /**
     * Opens the upgrade page from the pay flow. In this state doClose skips the dialog, and its
     * jump entry leads to GUEST_UPGRADE_CANCEL.
     */
    public void doPayGuestUpgrade(final StatusCallback _callback)
    {
        onCallback(LoginStatus.LOGIN_PAY_GUEST_GRADE, _callback, null);
    }

    /**
     * Saves the guest to the quick login list, then runs the usual post-login checks, which can
     * still ask for real name or activation before LOGIN_DONE.
     */
    public void doClickGuestEnterGame(final StatusCallback _callback)
    {
        QuickLoginData.setQuickLogin(context, loginContext.loginData);
        onLoginContinue(_callback);
    }

    /**
     * The upgrade starts at the SMS page, chosen directly instead of through mapJump.
     */
    public void doClickGuestUpgrade(final StatusCallback cb)
    {
        onCallback(LoginStatus.LOGIN_SMS, cb, null);
    }

    public void doClickConfirmAccDesc(Object _tag,
                                      Context _context,
                                      String _phoneStr,
                                      String _accDesc,
                                      StatusCallback _callback)
    {
    }

    /**
     * Only sets the event log's global user id from the done data; state is not changed.
     */
    public void doClickConfirmGuestUpgradeFinish(Context _context, StatusCallback _callback)
    {
        EventLog.setGlobalParams("userId", getLoginDoneData().get("userid"));
        Log.debug(TAG, "guest upgrade params userid = " + getLoginDoneData().get("userid"));
    }

    /**
     * Keeps the typed phone for the reset-password pages and moves there directly, from whatever
     * the current state is.
     */
    public void doClickForgetPassword(String _phoneStr, StatusCallback cb)
    {
        loginContext.inputPhoneStr = _phoneStr;
        onCallback(LoginStatus.LOGIN_RESETPASSWORDINIT, cb, null);
    }

    /**
     * Keeps the phone and moves to the reset-password SMS page, where doCheckCodeVerify sends
     * challenge answers to the SMS send.
     */
    public void doClickResetPasswordNext(String _phoneStr, StatusCallback cb)
    {
        loginContext.inputPhoneStr = _phoneStr;
        onCallback(LoginStatus.LOGIN_RESETPASSWORDSMS, cb, null);
    }

    public void doSetPassword(final Object _tag, final Context _context, final String _password, final StatusCallback _callback)
    {
        // Sets a password for the account held in loginContext. On success the account counts as a
        // password login and is saved to the quick login list before the remaining steps run.
        ServerApi.setPassword(_tag, _context, "", _password, new HttpCallback()
        {
            @Override
            public void callback(int code, String msg, Map<?, ?> map)
            {
                Log.debug(TAG,"doSetPassword Callback,code = " + code + ",message = " + msg);

                if (code == 0)
                {
                    loginContext.loginResult.setPasswordSuccess();
                    loginMethod = LoginContants.LOGIN_METHOD_PASSWORD;
                    QuickLoginData.setQuickLogin(context, loginContext.loginData);
                    onLoginContinue(_callback);
                }
                else
                {
                    onFailed(code, msg, _callback);
                }
            }
        });
    }

    private void doResetPassword(final Object _tag,
                                 final Context _context,
                                 final String _phone,
                                 final String _password,
                                 final String _code,
                                 final StatusCallback _callback)
    {
        ServerApi.resetPassword(_tag, _context, _phone, _password, _code, new HttpCallback()
        {
            @Override
            public void callback(int code, String msg, Map<?, ?> map)
            {
                Log.debug(TAG,"resetPassword Callback,code = " + code + ",message = " + msg);
                if (code == 0)
                {
                    onCallback(LoginStatus.LOGIN_PASSWORD, _callback, null);
                }
                else
                {
                    onFailed(code, msg, _callback);
                }
            }
        });
    }

    public void doLogout(final Object _tag,
                         final Context _context,
                         final StatusCallback _callback)
    {
        // Clears the in-memory account and the stored login info, resets the cancel-real-info flag
        // and the typed phone, logs out of third-party login and blanks the event user id. state
        // and loginMethod are left as they are.
        saveLoginInfo(_context, null);
        LoginData.setLoginInfo(_context, null);

        loginContext.loginResult.setSetCancelRealInfo(false);
        loginContext.inputPhoneStr = "";
        ThirdLogin.thirdLogout(context, LoginController.getInstance());
        EventLog.setGlobalParams("userId", "");
        Log.debug(TAG, "set global params empty userId");
    }

    public void doQuickLogin(final Object _tag,
                             final Context _context,
                             final String _userId,
                             final boolean isGuest,
                             final LoginConfirm _confirm,
                             final QuickLoginView.QuickLoginCallback quickLoginCallback,
                             final StatusCallback _callback)
    {
        // Looks up the auto-key stored for _userId in the quick login list; the request itself
        // uses this as tag and the init context.
        QuickLoginModel.QuickItem item = QuickLoginData.getQuickLoginData(context, _userId);
        Log.debug(TAG, "userId = " + _userId);
        // No stored entry is reported as the generic login failure code.
        if(item == null)
        {
            onFailed(Integer.parseInt(ErrorCodeUtil.ERROR_LOGIN_FAILED),
                    ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_LOGIN_FAILED,""), _callback);
            return;
        }
        final String autokey = item.getAutoKey();
        final String phoneStr = item.getPhoneStr();
        Log.debug(TAG, "autokey = " + autokey + " , phone = " + phoneStr);

        ServerApi.autoLogin(this, context, autokey, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {

                if (code == 0)
                {
                    // The phone comes from the stored entry, not from the reply, and the entry is
                    // rewritten with the new data.
                    data.setPhone(phoneStr);
                    loginMethod = LoginContants.LOGIN_METHOD_QUICKLOGIN;
                    QuickLoginData.setQuickLogin(context, data);
                    onLoginSuccess(data, false, false, _callback);
                }
                else if(23 == code)
                {
                    if(isGuest)
                    {
                        onFailed(code, message, _callback);
                    }
                    else
                    {
                        // Used only as the dialog's second callback: runs the doCancel jump from
                        // the current state, drops the entry and tells the quick login view which
                        // user was removed.
                        ErrorCallback cancelCallback = new ErrorCallback()
                        {
                            @Override
                            public void callback(int code, String msg)
                            {
                                doCancel(_confirm, _callback);
                                QuickLoginData.removeQuickLoginData(context, _userId);
                                quickLoginCallback.callBack(_userId);
                            }
                        };

                        // The other outcomes clear the account, drop the entry and open the SMS
                        // page with the stored phone filled in, both in the data map and in
                        // inputPhoneStr.
                        ErrorCallback okCallback = new ErrorCallback()
                        {
                            @Override
                            public void callback(int code, String msg)
                            {
                                saveLoginInfo(context, null);
                                HashMap<String, String> dataMap = new HashMap<String, String>();
                                dataMap.put("phone", phoneStr);
                                QuickLoginData.removeQuickLoginData(context, _userId);
                                loginContext.inputPhoneStr = phoneStr;
                                onStartPageNaive(false, true, dataMap, _callback);
                            }
                        };

                        _confirm.confirm(null, okCallback, cancelCallback, okCallback, okCallback);
                    }
                }
                else
                {
                    onFailed(code, message, _callback);
                }
            }
        });
    }

    public void doClickCancelFillRealInfo(final StatusCallback _callback)
    {
        // Records the skip, telling cancelRealInfo whether it came from the pay real-name page,
        // then continues with the remaining steps.
        loginContext.loginResult.cancelRealInfo(state == LoginStatus.PAY_FILLREALINFO);
        onLoginContinue(_callback);
    }

    /**
     * Result of a guest upgrade started from payment. On success the passed context replaces
     * loginContext and the flow ends at LOGIN_DONE with the done data.
     */
    public void doPayGuestCallback(int code, boolean isLogin, LoginContext loginCtx, final StatusCallback _callback)
    {
        Log.debug(TAG, "doPayGuestCallback code = " + code);
        if(code == 0)
        {
            loginContext = loginCtx;
            onCallback(LoginStatus.LOGIN_DONE, _callback, getLoginDoneData());
        }
        else
        {
            // A further failure after a cancel is reported as LOGIN_UNKNOWN.
            if(state == LoginStatus.LOGIN_CANCEL)
            {
                onCallback(LoginStatus.LOGIN_UNKNOWN, _callback, null);
            }
            else
            {
                // Otherwise state becomes LOGIN_CANCEL without going through onCallback, so
                // loginMethod and the cached account are kept.
                int prevState = state;
                state = LoginStatus.LOGIN_CANCEL;
                if (_callback != null)
                {
                    _callback.callback(0, "", prevState, state, new HashMap<String, String>());
                }
            }
        }
    }

    /**
     * Result of a guest upgrade started during login. On success the upgraded account goes through
     * onLoginSuccess as an ordinary login with method GUESTUPGRADE.
     */
    public void doGuestCallback(int code, boolean isLogin, LoginContext loginCtx, final StatusCallback _callback)
    {
        Log.debug(TAG, "doGuestCallback code = " + code);
        if(code == 0)
        {
            loginContext = loginCtx;
            loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
            onLoginSuccess(loginCtx.loginData, false, false, _callback);
        }
        else
        {
            // A failure during login returns to mode selection; otherwise the same cancel rules as
            // in doPayGuestCallback apply.
            if(isLogin)
            {
                onCallback(LoginStatus.LOGIN_SELECTMODE, _callback, null);
            }
            else
            {
                if(state == LoginStatus.LOGIN_CANCEL)
                {
                    onCallback(LoginStatus.LOGIN_UNKNOWN, _callback, null);
                }
                else
                {
                    int prevState = state;
                    state = LoginStatus.LOGIN_CANCEL;
                    if (_callback != null)
                    {
                        _callback.callback(0, "", prevState, state, new HashMap<String, String>());
                    }
                }
            }
        }
    }

    /**
     * Start page without the quick login list, which means either SMS or mode selection depending
     * on the enabled channels.
     */
    public void doOtherLogin(final StatusCallback _callback)
    {
        onStartPageNaive(false, false, new HashMap<String, String>(), _callback);
    }

    /**
     * After the removal the start page still shows the list if other entries remain; with none
     * left it falls through to SMS or mode selection.
     */
    public void doQuickLoginRemove(Context _context, String _userId, final StatusCallback _callback)
    {
        QuickLoginData.removeQuickLoginData(_context, _userId);
        onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
    }

    public RealInfoData getRealInfoData()
    {
        return loginContext.loginResult.realInfoData;
    }

    public LoginContext getLoginContext()
    {
        return loginContext;
    }

    public String getGuestId()
    {
        // Empty string when no account is cached.
        return loginContext.loginData == null ? "" : loginContext.loginData.getGuestId();
    }

    public String isNewAccount()
    {
        // Returns "0" when no new-account flag is stored; otherwise reads it from loginData, which
        // saveLoginInfo sets together with the flag.
        return loginContext.isNewAccount == null ? "0" : loginContext.loginData.getIsNewAccount();
    }

    public boolean isFillRealInfo()
    {
        return LoginStatus.LOGIN_FILLREALINFO == state;
    }

    public boolean isActivate()
    {
        return LoginStatus.LOGIN_ACTIVE == state;
    }

    protected void onStartPage(LoginConfirm _confirm, StatusCallback _callback)
    {
        // Reads the persisted account. An empty auto-key shows the start page; any other key is
        // tried for auto-login.
        LoginInfoModel mLoginInfoModel = LoginData.getLoginInfo(context);
        final String autokey = mLoginInfoModel.getAutokey();
        final String phone = mLoginInfoModel.getPhone();

        if (autokey.length() == 0)
        {
            onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
        }
        else
        {
            tryAutoLogin(autokey, phone, _confirm, _callback);
        }
    }

    /**
     * Auto-login with the persisted key; on success it goes through onLoginSuccess with the stored
     * phone.
     */
    private void tryAutoLogin(final String autokey,
                              final String phone,
                              final LoginConfirm _confirm,
                              final StatusCallback _callback)
    {
        ServerApi.autoLogin(this, context, autokey, new HttpDefaultCallback<LoginInfoModel>()
        {
            @Override
            public void callback(int code, String message, LoginInfoModel data)
            {
                if (code == 0)
                {
                    loginMethod = LoginContants.LOGIN_METHOD_AUTOLOGIN;
                    data.setPhone(phone);
                    onLoginSuccess(data, false, false, _callback);
                }
                else if (_confirm == null)
                {
                    onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
                }
                else
                {
                    // Error 23 also goes straight to the start page, without clearing the
                    // in-memory or persisted account.
                    if(23 == code)
                    {
                        onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
                    }
                    else
                    {
                        // Used only as the dialog's second callback: retries with the same key, so
                        // the dialog can repeat until auto-login succeeds or another outcome is
                        // picked.
                        ErrorCallback cancelCallback = new ErrorCallback()
                        {
                            @Override
                            public void callback(int code, String msg)
                            {
                                tryAutoLogin(autokey, phone, _confirm, _callback);
                            }
                        };
                        // The other outcomes clear the in-memory account and show the start page.
                        ErrorCallback okCallback = new ErrorCallback()
                        {
                            @Override
                            public void callback(int code, String msg)
                            {
                                saveLoginInfo(context, null);
                                onStartPageNaive(true, false, new HashMap<String, String>(), _callback);
                            }
                        };
                        _confirm.confirm(null, okCallback, cancelCallback, okCallback, okCallback);
                    }
                }
            }
        });
    }

    /**
     * Takes the first match of: SMS when goLoginSms is set (with data passed on), the quick login
     * list when allowed and not empty, SMS when no guest or third-party channel is enabled, and
     * otherwise mode selection. For example, quickLogin true with an empty list and only
     * WEIXIN_ENABLE set gives LOGIN_SELECTMODE.
     */
    private void onStartPageNaive(boolean quickLogin, boolean goLoginSms, Map<String, String> data, StatusCallback _callback)
    {
        if(goLoginSms)
        {
            onCallback(LoginStatus.LOGIN_SMS, _callback, data);
        }
        else if (quickLogin && !QuickLoginData.isEmpty(context))
        {
            onCallback(LoginStatus.LOGIN_QUICKLOGIN, _callback, null);
        }
        else if(!Config.GUEST_ENABLE && !Config.WEIBO_ENABLE && !Config.DAOYU_ENABLE && !Config.WEIXIN_ENABLE && !Config.QQ_ENABLE)
        {
            onCallback(LoginStatus.LOGIN_SMS, _callback, null);
        }
        else
        {
            onCallback(LoginStatus.LOGIN_SELECTMODE, _callback, null);
        }
    }

    /**
     * Same as the five-argument form with the quick-guest flag off.
     */
    protected void onLoginSuccess(LoginInfoModel data, boolean _guestLogin, boolean _guestUpgrade, StatusCallback _callback)
    {
        onLoginSuccess(data, false, _guestLogin, _guestUpgrade, _callback);
    }

    /**
     * Caches the account, resets state and result flags, then loads the new flags from data before
     * routing. The order matters because initData wipes the flags. Quick guest and guest stop at
     * their own pages; otherwise onLoginContinue runs, unless _guestUpgrade is set, in which case
     * nothing is reported.
     */
    protected void onLoginSuccess(LoginInfoModel data, boolean _quickGuestLogin, boolean _guestLogin, boolean _guestUpgrade, StatusCallback _callback)
    {
        Log.debug(TAG, "onLoginSuccess data = " + data);
        saveLoginInfo(context, data);
        initData();
        loginContext.loginResult.update(data);
        if(_quickGuestLogin)
        {
            onCallback(LoginStatus.LOGIN_QUICK_GUEST, _callback, null);
        }
        else if(_guestLogin)
        {
            onCallback(LoginStatus.LOGIN_GUEST, _callback, null);
        }
        else if(!_guestUpgrade)
        {
            onLoginContinue(_callback);
        }
    }

    /**
     * Picks the page after login by fixed priority, first match wins: new password for
     * reset-password logins, set password, extended-account list, real-name info, activation, then
     * done. For example, an account needing both real name and activation sees real name first,
     * then activation once doFillRealName calls this again.
     */
    private void onLoginContinue(StatusCallback _callback)
    {
        Map<String, String> data = new HashMap<String, String>();
        int status;
        // The assert only runs when assertions are enabled; the phone lookups below need
        // loginData.
        assert (loginContext.loginData != null);
        if(LoginContants.LOGIN_METHOD_RESETPASSWORD == loginMethod)
        {
            Log.debug(TAG, "onLoginContinu->LoginContants.LOGIN_METHOD_RESETPASSWORD");
            data.put("phone", loginContext.loginData.getPhone());
            loginContext.inputPhoneStr = loginContext.loginData.getPhone();
            status = LoginStatus.LOGIN_RESETPASSWORD;
        }
        else if(loginContext.loginResult.isNeedSetPassword())
        {
            Log.debug(TAG, "onLoginContinu->loginContext.loginResult.isNeedSetPassword()->true");
            data.put("phone", loginContext.loginData.getPhone());
            status = LoginStatus.LOGIN_SETPASSWORD;
        }
        else if(loginContext.loginResult.isHasExtendAcc())
        {
            Log.debug(TAG, "onLoginContinu->loginContext.loginResult.isHasExtendAcc()->true");
            status = LoginStatus.LOGIN_EXTENDACCLOGIN;
        }
        else if(loginContext.loginResult.isShowForLogin())
        {
            Log.debug(TAG, "onLoginContinu->loginContext.loginResult.isShowForLogin()->true");
            // force and hasBack go to the page as "1" or "0". hasBack is "1" only for an
            // extended-account login, the case in which doBackExtend returns to the list.
            data.put("force", loginContext.loginResult.isForceForLogin() ? "1" : "0");
            data.put("hasBack", loginMethod == LoginContants.LOGIN_METHOD_EXTEND ? "1" : "0");
            status = LoginStatus.LOGIN_FILLREALINFO;
        }
        else if(loginContext.loginResult.isNeedActive())
        {
            Log.debug(TAG, "onLoginContinu->loginContext.loginResult.isNeedActive()->true");
            data.put("hasBack", loginMethod == LoginContants.LOGIN_METHOD_EXTEND ? "1" : "0");
            status = LoginStatus.LOGIN_ACTIVE;
        }
        else
        {
            Log.debug(TAG, "onLoginContinu->final else");
            status = LoginStatus.LOGIN_DONE;
            // The done data replaces the map. Its userid becomes the event log's global user id,
            // and a businessEvent with a fixed id is logged.
            data = getLoginDoneData();
            EventLog.setGlobalParams("userId", data.get("userid"));
            Log.debug(TAG, "set global params userid = " + data.get("userid"));

            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("id", "登录成功");
            EventLog.onEvent(context, "businessEvent", dataMap);
        }

        onCallback(status, _callback, data);
    }

    /**
     * Resets state and the result flags but keeps the account in loginContext.
     */
    private void initData()
    {
        state = LoginStatus.LOGIN_INIT;
        loginContext.loginResult.init();
    }

    /**
     * Fills mapJump. onJump treats the targets LOGIN_INIT, LOGIN_CANCEL and LOGIN_PASSWORD
     * specially, and entries whose target equals their source re-report that state unchanged.
     * Running this again restores the default set-password back target.
     */
    protected void initJump()
    {
        Log.debug(TAG, "initJump");

        /* ================================= 密码登陆  ================================================ */
        //密码登陆->返回
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doBack"), LoginStatus.LOGIN_SMS);
        //密码登陆->关闭
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
        //密码登陆->验证码登陆
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickSmsLogin"), LoginStatus.LOGIN_SMS);
        //密码登陆->忘记密码
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClickForgetPassword"), LoginStatus.LOGIN_RESETPASSWORDINIT);
        //密码登陆->取消
        mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doCancel"), LoginStatus.LOGIN_SMS);
    /* ================================= 密码登陆End  ================================================ */

    /* ================================= 手机验证码登陆  ================================================ */
        //手机验证码登陆 关闭
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
        //手机验证码登陆 返回
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_SELECTMODE);
        //手机验证码登陆 取消
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doCancel"), LoginStatus.LOGIN_SMS);
        //手机验证码登陆 密码登陆
        mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClickPwdLogin"), LoginStatus.LOGIN_PASSWORD);
    /* ================================= 手机验证码登陆End ================================================ */

        mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doClickSmsLogin"), LoginStatus.LOGIN_SMS);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SELECTMODE, "doCancel"), LoginStatus.LOGIN_SELECTMODE);

        mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);
        // Normally not reached, because doBack handles this state in code; a doBack lookup here
        // would restart the flow.
        mapJump.put(new PairKey(LoginStatus.LOGIN_EXTENDACCLOGIN, "doBack"), LoginStatus.LOGIN_INIT);

        //游客登陆 关闭
        mapJump.put(new PairKey(LoginStatus.LOGIN_GUEST, "doClose"), LoginStatus.LOGIN_SELECTMODE);

        mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.GUEST_UPGRADE_MODIFYDESC, "doBack"), LoginStatus.LOGIN_SELECTMODE);

        /* ================================= 忘记密码短信验证 ====================================== */
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doBack"), LoginStatus.LOGIN_PASSWORD);
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doClose"), LoginStatus.LOGIN_CANCEL);
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDINIT, "doClickResetPasswordNext"), LoginStatus.LOGIN_RESETPASSWORDSMS);
    /* ================================= 忘记密码短信验证 End====================================== */
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDSMS, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORDSMS, "doClose"), LoginStatus.LOGIN_CANCEL);

        //忘记密码新密码设置
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORD, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
        mapJump.put(new PairKey(LoginStatus.LOGIN_RESETPASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

        //设置密码
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doCancel"), LoginStatus.LOGIN_SMS);
        mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);

        //激活帐号
        mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doClose"), LoginStatus.LOGIN_SMS);
        mapJump.put(new PairKey(LoginStatus.LOGIN_ACTIVE, "doCancel"), LoginStatus.LOGIN_CANCEL);

        //填写实名信息
        mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), LoginStatus.LOGIN_SMS);
        mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doCancel"), LoginStatus.LOGIN_FILLREALINFO);

        /* ================================= 快速登陆 ================================================ */
        //快速登陆->返回
        mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doBack"), LoginStatus.LOGIN_CANCEL);
        //快速登陆->关闭
        mapJump.put(new PairKey(LoginStatus.LOGIN_QUICKLOGIN, "doClose"), LoginStatus.LOGIN_CANCEL);
        /* ================================= 快速登陆End ================================================ */

        // 充值->填写实名信息
        mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doCancel"), LoginStatus.PAY_FILLREALINFO);
        // Closing the pay real-name page finishes as LOGIN_DONE, which also persists the login
        // data.
        mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_DONE);

        /* ================================= 游客到注册帐号 ====================================== */
        mapJump.put(new PairKey(LoginStatus.LOGIN_PAY_GUEST_GRADE, "doClose"), LoginStatus.GUEST_UPGRADE_CANCEL);
        /* ================================= 游客到注册帐号  End====================================== */

    }

    /**
     * Sets where back from the set-password page leads: mode selection after a plain SMS login,
     * the reset-password page otherwise. put replaces the existing entry.
     */
    private void setPasswordBack(boolean passwordBack)
    {
        Log.debug(TAG, "passwordBack = " + passwordBack);
        if (passwordBack)
        {
            mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), LoginStatus.LOGIN_SELECTMODE);
        }
        else
        {
            mapJump.put(new PairKey(LoginStatus.LOGIN_SETPASSWORD, "doBack"), LoginStatus.LOGIN_RESETPASSWORDINIT);
        }
    }

    /**
     * Caches the account in loginContext without touching the persisted info; onCallback persists
     * it at LOGIN_DONE.
     */
    public void saveLoginInfo(Context _context, LoginInfoModel _m)
    {
        loginContext.loginData = _m;
        if (_m != null)
        {
            String userId = _m.getUserid();
            // userId falls back to the guest id when the user id is null by StringUtils.isNull.
            if(StringUtils.isNull(userId))
            {
                userId = _m.getGuestId();
            }

            // isGuest follows whether a guest id is present.
            if(TextUtils.isEmpty(_m.getGuestId()))
            {
                loginContext.isGuest = false;
            }
            else
            {
                loginContext.isGuest = true;
            }
            loginContext.isNewAccount = _m.getIsNewAccount();

            loginContext.userId = userId;
            loginContext.loginPhoneStr = _m.getPhone();
        }
        else
        {
            // Clearing resets the ids, phone and new-account flag but leaves isGuest unchanged.
            loginContext.userId = null;
            loginContext.loginPhoneStr = "";
            loginContext.isNewAccount = null;
        }
        Log.debug(TAG, "saveLoginInfo isGuest = " + loginContext.isGuest + loginContext);
    }

    protected void onCallback(int status, StatusCallback cb, Map<String, String> data)
    {
        // Records the new state first, then applies side effects: cancel drops the login method
        // and the cached account, done persists loginData, and a guest upgrade success clears the
        // guest flag and the guest quick login entry. The callback always gets code 0 and a
        // non-null map.
        Log.debug(TAG, "status = " + status + " , state = " + state);
        int prevState = state;
        state = status;

        if(LoginStatus.LOGIN_CANCEL == status)
        {
            loginMethod = LoginContants.LOGIN_METHOD_UNLOGIN;
            saveLoginInfo(context, null);
        }
        else if(LoginStatus.LOGIN_DONE == status)
        {
            LoginData.setLoginInfo(context, loginContext.loginData);
        }
        else if(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS == status || LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS == status)
        {
            loginContext.isGuest = false;
            QuickLoginData.removeQuickLoginGuestData(context);
        }

        if (cb != null)
        {
            if(data == null)
            {
                data = new HashMap<String, String>();
            }
            Log.debug(TAG, "onCallback data = " + data);
            cb.callback(0, "", prevState, state, data);
        }
    }

    /**
     * Errors never change state; both reported states are LOGIN_UNKNOWN and data is null.
     */
    protected void onFailed(int code, String msg, StatusCallback cb)
    {
        if (cb != null)
        {
            cb.callback(code, msg, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, null);
        }
    }

    /**
     * Same as the three-argument form, but with extra data such as a challenge guid and URL.
     */
    protected void onFailed(int code, String msg, StatusCallback cb,Map<String,String> data)
    {
        if (cb != null)
        {
            cb.callback(code, msg, LoginStatus.LOGIN_UNKNOWN, LoginStatus.LOGIN_UNKNOWN, data);
        }
    }

    protected Map<String, String> getLoginDoneData()
    {
        return loginContext.getLoginDoneData();
    }

    protected void onJump(String op, final StatusCallback cb)
    {
        Log.debug(TAG, "onJump op = " + op + ",state = " + state);
        // Looks up the next state for op from the current state. Without an entry it only logs:
        // state stays and cb is not called.
        Integer status = mapJump.get(new PairKey(state, op));
        if (status == null)
        {
            Log.error(TAG, "onJump error:" + this.getClass().getName() + op + ",state = " + state);
            return;
        }

        Log.debug(TAG, "onJump op = " + op + ",state = " + state + ",new = " + status);

        // A restart clears the account and reruns the start page with no dialog, so a failing
        // auto-login goes straight to the start page.
        if (status == LoginStatus.LOGIN_INIT)
        {
            onJumpInit();
            onStartPage(null, cb);
        }
        else if (LoginStatus.LOGIN_CANCEL == status)
        {
            Log.debug(TAG, "onJumpCancel " + (LoginStatus.LOGIN_CANCEL == status));
            onJumpCancel(cb);
        }
        else if (LoginStatus.LOGIN_PASSWORD == status)
        {
            onJumpPassword(cb);
        }
        else
        {
            Log.debug(TAG, "onCallback(status, cb, null) " + (LoginStatus.LOGIN_CANCEL == status));
            onCallback(status, cb, null);
        }
    }

    /**
     * Hook run before a restart; by default it only clears the in-memory account.
     */
    protected void onJumpInit()
    {
        saveLoginInfo(context, null);
    }

    /**
     * Hook for cancel targets; by default it moves to LOGIN_CANCEL, which resets loginMethod and
     * the cached account.
     */
    protected void onJumpCancel(final StatusCallback _callback)
    {
        Log.debug(TAG, "protected onJumpCancel");
        onCallback(LoginStatus.LOGIN_CANCEL, _callback, null);
    }

    /**
     * Hook for password targets; by default it moves to LOGIN_PASSWORD with no extra data.
     */
    protected void onJumpPassword(final StatusCallback _callback)
    {
        onCallback(LoginStatus.LOGIN_PASSWORD, _callback, null);
    }
}
