/*
 * Upgrades a guest account to a phone account: the user first authenticates by SMS, by password or
 * through a captcha page, which puts a server ticket into loginContext.loginData, and then
 * tryGuestUpgrade asks the server to bind guestId to that ticket. The server's nextAction chooses
 * what follows. "1" opens a page for editing the account description, finished by
 * doClickConfirmAccDesc. "100" asks the user to confirm and retries, and any other value completes
 * the upgrade at once. Progress reaches the UI as LoginStatus codes through onCallback, while the
 * final outcome goes to cbGuest. doSetPassword, doClickConfirmAccDesc and tryGuestUpgrade all read
 * the ticket, so a successful authentication must come first.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.utils.DataReport;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.impl.ErrorCodeUtil;

import java.util.HashMap;
import java.util.Map;

public class GuestManager extends LoginManager {
	
	private static final String TAG = "GuestManager";
	
	protected String guestId = "";
	/**
	 * Receives the final outcome, then is set to null, so a cancel followed by a finish, or the
	 * reverse, reports only the first one.
	 */
	protected Callback cbGuest = null;
	/**
	 * Asks the user to confirm when the upgrade answers nextAction "100"; when it is null, that
	 * answer produces no status at all.
	 */
	private LoginConfirm confirmUpgrade = null;

	/**
	 * success carries either the parsed success code with the login context, or the parsed
	 * login-cancel code with a null context.
	 */
	public interface Callback {
		void callback(int success, LoginContext loginContext, StatusCallback _callback);
	}
	
	public GuestManager(LoginContext loginContext, String gId, LoginConfirm _confirm, Callback _callback) {
		this.loginContext = loginContext;
		guestId = gId;
		confirmUpgrade = _confirm;
		cbGuest = _callback;
	}
	
	/**
	 * Cancelling does nothing here; closing and backing out go through the jump entries added in
	 * initJump.
	 */
	@Override
	public void doCancel(LoginConfirm _confirm, StatusCallback _callback) {
		
	}
	
	@Override
	public void doSmsLogin(Object _tag, Context _context, final String _phoneStr, String _password, final String _type,
			final StatusCallback _callback) {
		
		// On code 0 the response, with the phone added, becomes loginData before branching,
		// because both the upgrade and doSetPassword read its ticket.
		ServerApi.smsAuth(_tag, _context, _phoneStr, _password, _type, new HttpDefaultCallback<LoginInfoModel>() {
			
			@Override
			public void callback(int code, String message, LoginInfoModel data) {
				Log.debug(TAG, "doSmsAuth Callback,code = " + code + ",message = " + message);
				if (code != 0) {
					onFailed(code, message, _callback);
				} else {
					data.setPhone(_phoneStr);
					loginContext.loginData = data;
					// Goes straight to the upgrade only when the account already has a password
					// (noPassword is not "1") and the type is the login type "4". For example,
					// noPassword "1" with type "4", or any type "1", opens the set-password page
					// with the phone.
					if (!("1".equals(data.getNoPassword())) && LoginContants.TYPE_SMSLOGIN_LOGIN.equals(_type)) {
						// 验证通过,登录
						onAuthSuccess(_callback);
					} else {
						// 进入无密码引导设密
						Map<String, String> mapReturn = new HashMap<String, String>();
						mapReturn.put("phone", _phoneStr);
						onCallback(LoginStatus.LOGIN_SETPASSWORD, _callback, mapReturn);				
					}
				}
			}
		});
	}
	
	@Override
	public void doPwdLogin(Object _tag, Context _context, final LoginConfirm _confirm,
			final RiskCtrlInterface _riskConfirm, final String _phoneStr, String _password, final StatusCallback _callback) {
		
		// Both the answer to this call and the later captcha answer are handled by
		// onPwdLoginCallback.
		ServerApi.pwdAuth(_tag, _context, _phoneStr, _password, new HttpDefaultCallback<LoginInfoModel>() {

			@Override
			public void callback(int code, String message, LoginInfoModel data) {
				Log.debug(TAG, "onPwdAuth Callback,code = " + code + ",message = " + message);
				onPwdLoginCallback(_confirm, _riskConfirm, _phoneStr, _callback, code, message, data);
			}
		});
	}
	
	@Override
	protected void checkCodePwdLogin(Object _tag, Context _context, boolean isQuickValidate, final String _phoneStr, final String _type,
			String _checkCodeGuid, String _checkCode, final StatusCallback _callback) {
		
		// Passes null for the confirm and risk handlers, so a second captcha demand after a
		// captcha answer takes the failure path rather than opening another captcha page.
		ServerApi.checkCodeAuth(_tag, _context, isQuickValidate, _checkCodeGuid, _checkCode, new HttpDefaultCallback<LoginInfoModel>() {

			@Override
			public void callback(int code, String message, LoginInfoModel data) {
				Log.debug(TAG, "checkCodeAuth code = " + code + ",message = " + message);
				onPwdLoginCallback(null, null, _phoneStr, _callback, code, message, data);
			}
		});
	}
	
	/**
	 * Adds three cancel routes to the base table: closing the password or SMS page and pressing
	 * back on the SMS page all map to LOGIN_CANCEL.
	 */
	@Override
	protected void initJump() {
		super.initJump();
		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doClose"), LoginStatus.LOGIN_CANCEL);
		mapJump.put(new PairKey(LoginStatus.LOGIN_SMS, "doBack"), LoginStatus.LOGIN_CANCEL);
	}
	
	/**
	 * The guest flow always opens on the SMS page.
	 */
	@Override
	protected void onStartPage(LoginConfirm _confirm, StatusCallback _callback) {
		onCallback(LoginStatus.LOGIN_SMS, _callback, null);
	}

	@Override
	protected void onJumpInit() {

	}
	
	/**
	 * After the first cancel cbGuest is null, so any later cancel only writes the log line.
	 */
	@Override
	protected void onJumpCancel(StatusCallback _callback) {
		Log.debug(TAG, "onJumpCancel 1");
		if (cbGuest != null) {
			cbGuest.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), null, _callback);
			Log.debug(TAG, "onJumpCancel 2");
			cbGuest = null;
		}
	}
	
	@Override
	public void doSetPassword(Object _tag, Context _context, String _password, final StatusCallback _callback) {

		// Uses the ticket stored by doSmsLogin, so it must follow a successful SMS authentication;
		// on success the flow continues to the upgrade.
		ServerApi.setPassword(_tag, _context, loginContext.loginData.getTicket(), _password, new HttpCallback() {
			@Override
			public void callback(int code, String msg, Map<?, ?> map) {
				Log.debug(TAG, "doSetPassword Callback,code = " + code + ",message = " + msg);
				if (code == 0) {
					onAuthSuccess(_callback);
				} else {
					onFailed(code, msg, _callback);
				}
			}
		});
	}
	
	/**
	 * When the server returns nextAction "8" and a risk handler was given, a captcha page is shown
	 * and no result is reported yet. Type "1", or an empty type, shows the image code; type "2"
	 * shows quick validation with the server's width and height.
	 */
	private void onPwdLoginCallback(LoginConfirm _confirm, RiskCtrlInterface _riskConfirm, final String _phoneStr, 
			final StatusCallback _callback, int code, String message, final LoginInfoModel data) {
		if ((data != null) && "8".equals(data.getNextAction()) && (_riskConfirm != null)) {
			if (!TextUtils.isEmpty(data.getImagecodeType())) {
				switch (data.getImagecodeType()) {
					case LoginContants.CODEKEY_TYPE_IMAGE:
						_riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "");
						break;
					case LoginContants.CODEKEY_TYPE_GEETEST:
						_riskConfirm.showQuickValidate(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "", data.getSdg_width(), data.getSdg_height());
						break;
					default:
					// Any other captcha type, such as CODEKEY_TYPE_ALIYUN, has no page here, so the
					// login fails with the server's message.
					onPwdLoginFailedCallback(_confirm, _phoneStr, _callback, code, message, new HashMap<String, String>());
					break;
				}
			} else {
				// An empty captcha type falls back to the image page.
				_riskConfirm.showImageCode(data.getCheckCodeGuid(), _phoneStr, data.getCheckCodeUrl(), "");
			}
		} else {
			// Without a risk handler, a failure still forwards checkCodeGuid and checkCodeUrl in
			// the map whenever nextAction is "8", so the caller can show the captcha itself.
			if (code != 0) {
				Map<String, String> mapReturn = new HashMap<String, String>();
				if ((data != null) && "8".equals(data.getNextAction())) {
					mapReturn.put("checkCodeGuid", data.getCheckCodeGuid());
					mapReturn.put("checkCodeUrl", data.getCheckCodeUrl());
				}
				onPwdLoginFailedCallback(_confirm, _phoneStr, _callback, code, message, mapReturn);
			} else {
				// On success the phone typed by the user is attached before the data replaces
				// loginData.
				data.setPhone(_phoneStr);
				loginContext.loginData = data;
				onAuthSuccess(_callback);
			}
		}
	}
	
	/**
	 * Every successful authentication path ends here, so SMS, password, captcha and set-password
	 * logins all lead into the upgrade.
	 */
	private void onAuthSuccess(StatusCallback _callback) {
		Log.debug(TAG, "onAuthSuccess");
		tryGuestUpgrade(_callback);
	}
	
	/**
	 * Reports success with the upgraded login context once, then drops the callback.
	 */
	@Override
	public void doClickConfirmGuestUpgradeFinish(Context _context, StatusCallback _callback) {
		if (cbGuest != null) {
			cbGuest.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_SUCCESS), loginContext, _callback);
			cbGuest = null;
		}
	}
	
	@Override
	public void doClickConfirmAccDesc(Object _tag, Context _context, final String _phoneStr, final String _accDesc, 
			final StatusCallback _callback) {
		
		// Repeats the upgrade call, this time with the description the user chose. On code 0 the
		// result is reported as a login success, replaces loginData, and the quick-login entry is
		// removed for the guest id that the server returned.
		ServerApi.guestUpgrade(_tag, _context, loginContext.loginData.getTicket(), guestId, _accDesc, 
				new HttpDefaultCallback<LoginInfoModel>() {
			
			@Override
			public void callback(int code, String message, LoginInfoModel data) {
				if (code == 0) {
					DataReport.guestUpgradeSucc();
					
					data.setPhone(_phoneStr);
					onLoginSuccess(data, false, true, _callback);
					loginContext.loginData = data;
					Map<String, String> guestData = new HashMap<String, String>();
					guestData.put("phone", _phoneStr);
					guestData.put("accDesc", _accDesc);
					QuickLoginData.removeQuickLoginData(context, data.getGuestId());
					onCallback(LoginStatus.GUEST_UPGRADE_EXTEND_SUCCESS, _callback, guestData);
				} else {
					onFailed(code, message, _callback);
				}
			}
		});
		
	}
	
	/**
	 * Can call itself again through the confirm dialog, so one guest may go through several
	 * upgrade requests before one succeeds.
	 */
	private void tryGuestUpgrade(final StatusCallback _callback) {
		Log.debug(TAG, "tryGuestUpgrade");
		// Java assertions are off by default, so this check usually does not run.
		assert(guestId.length() != 0);
		// The description is null here; a description is only sent later, from
		// doClickConfirmAccDesc.
		ServerApi.guestUpgrade(this, context, loginContext.loginData.getTicket(), guestId, 
				null, new HttpDefaultCallback<LoginInfoModel>() {
			
			@Override
			public void callback(int code, String message, LoginInfoModel data) {
				Log.debug(TAG, "onGuestUpgrade Callback,code = " + code + ",message = " + message);
				if (code != 0) {
					onFailed(code, message, _callback);
				} else {
					
					// Copies the phone stored at authentication onto the upgrade response, so
					// every branch below can report it.
					data.setPhone(loginContext.loginData.getPhone());
					// nextAction "1" sends the server's suggested sub name and description, along
					// with guestId, to the description page.
					if ("1".equals(data.getNextAction())) {
						Map<String, String> guestData = new HashMap<String, String>();
						guestData.put("phone", loginContext.loginData.getPhone());
						guestData.put("accName", data.getSubName());
						guestData.put("accDesc", data.getSubDesc());
						guestData.put("guestId", guestId);
						onCallback(LoginStatus.GUEST_UPGRADE_MODIFYDESC, _callback, guestData);
					} else if ("100".equals(data.getNextAction())) {
						if (confirmUpgrade != null) {
							final ErrorCallback cancelCallback = new ErrorCallback() {
								
								@Override
								public void callback(int code, String msg) {
									onCallback(LoginStatus.LOGIN_SMS, _callback, null);
								}
							};
							
							final ErrorCallback okCallback = new ErrorCallback() {
								
								@Override
								public void callback(int code, String msg) {
									tryGuestUpgrade(_callback);
								}
							};
							confirmUpgrade.confirm(message, okCallback, cancelCallback, okCallback, okCallback);
						}
					} else {
						// Any other nextAction is a direct upgrade: the response becomes
						// loginData, the guest's quick-login entry is removed, and the
						// direct-success page gets the phone.
						loginContext.loginData = data;
						onLoginSuccess(data, false, true, _callback);
						Map<String, String> guestData = new HashMap<String, String>();
						guestData.put("phone", loginContext.loginData.getPhone());
						QuickLoginData.removeQuickLoginData(context, data.getGuestId());
						DataReport.guestUpgradeSucc();
						onCallback(LoginStatus.GUEST_UPGRADE_DIRECT_SUCCESS, _callback, guestData);
					}
					
				}
			}
		});
	}

}
