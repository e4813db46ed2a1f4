/*
 * Runs the guest-upgrade flow ahead of a payment and then the real-name check that the payment
 * requires. doPay starts at the upgrade page when a guest id exists; otherwise it goes straight to
 * the real-name check. After the upgrade finishes, the login data is saved and the same check
 * runs. LOGIN_DONE is intercepted and sent to cbGuest as success, never to the UI. Closing from
 * the upgrade or real-name pages cancels at once, while other pages ask first.
 */
package com.galmera.gameplus.login.model;

import android.content.Context;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginContext;
import com.galmera.gameplus.login.LoginData;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.impl.ErrorCodeUtil;

import java.util.HashMap;
import java.util.Map;

public class PayManager extends GuestManager {

	private final String TAG = "PayManager";
	
	public PayManager(LoginContext _loginContext, String _guestId, LoginConfirm _confirm, 
			GuestManager.Callback _callback) {
		super(_loginContext, _guestId, _confirm, _callback);
	}
	
	/**
	 * Returns the id this manager was built with, which may be empty or null.
	 */
	@Override
	public String getGuestId() {
		return guestId;
	}
	
	@Override
	protected void initJump() {
		super.initJump();

		mapJump.put(new PairKey(LoginStatus.LOGIN_PASSWORD, "doClose"), LoginStatus.LOGIN_CANCEL);
		// Closing either real-name page also cancels the flow.
		mapJump.put(new PairKey(LoginStatus.LOGIN_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);

		mapJump.put(new PairKey(LoginStatus.PAY_FILLREALINFO, "doClose"), LoginStatus.LOGIN_CANCEL);
	}
	
	/**
	 * Code 0 records the guest-upgrade login method and reports a login success with m; any other
	 * code cancels.
	 */
	public void doGuestCallback(int code, LoginInfoModel m, StatusCallback _callback) {
		Log.debug(TAG, "doGuestCallback code = " + code);
		if (code == 0) {
			loginMethod = LoginContants.LOGIN_METHOD_GUESTUPGRADE;
			onLoginSuccess(m, false, false, _callback);
		} else {
			onCallback(LoginStatus.LOGIN_CANCEL, _callback, null);
		}
	}
	
	@Override
	public void doClose(final LoginConfirm _confirm, final StatusCallback _callback) {
		// Without a confirm dialog, closing always cancels at once.
		if (_confirm == null) {
			onJumpCancel(_callback);
		} else {
			Log.debug(TAG, "doClose state = " + state);
			if (LoginStatus.LOGIN_PAY_GUEST_GRADE == state) {
				onJumpCancel(_callback);
			} else if (LoginStatus.LOGIN_FILLREALINFO == state || LoginStatus.PAY_FILLREALINFO == state) {
				onJumpCancel(_callback);
			} else {
				// On other pages the user confirms first: ok, passed for three slots, sends the
				// current state again so the page stays open, and cancel runs the "doClose" jump.
				final ErrorCallback okCallback = new ErrorCallback() {

					@Override
					public void callback(int code, String msg) {
						onCallback(state, _callback, null);
					}
				};
				final ErrorCallback cancelCallback = new ErrorCallback() {
					@Override
					public void callback(int code, String msg) {
						onJump("doClose", _callback);
					}
				};
				_confirm.confirm(null, okCallback, cancelCallback, okCallback, okCallback);
			}
		}
	}
	
	/**
	 * The state is reset first. With no guest id, the given real-name data replaces the one in
	 * loginResult before the check; otherwise the flow waits on the upgrade page.
	 */
	public void doPay(RealInfoData realInfo, final StatusCallback _callback) {
		state = LoginStatus.LOGIN_INIT;
		if (StringUtils.isNull(guestId)) {
			loginContext.loginResult.realInfoData = realInfo;
			onPayRealInfo(_callback);
		} else {
			onCallback(LoginStatus.LOGIN_PAY_GUEST_GRADE, _callback, null);
		}
	}
	
	@Override
	public void doClickConfirmGuestUpgradeFinish(Context _context, StatusCallback _callback) {
		// Saves the upgraded login data before the real-name check, so it is kept even if the
		// payment step is cancelled.
		LoginData.setLoginInfo(context, loginContext.loginData);
		onPayRealInfo(_callback);
	}
	
	@Override
	protected void onCallback(int status, final StatusCallback _callback, Map<String, String> data) {
		Log.debug(TAG, "onCallback status = " + status);
		// The first LOGIN_DONE calls cbGuest with success; after that, LOGIN_DONE is ignored.
		if (LoginStatus.LOGIN_DONE == status) {
			if (cbGuest != null) {
				cbGuest.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_SUCCESS), loginContext, _callback);
				cbGuest = null;
			}
		} else {
			super.onCallback(status, _callback, data);
		}
	}
	
	@Override
	protected Map<String, String> getLoginDoneData() {
		return null;
	}
	
	/**
	 * If the payment needs no real-name info, the flow finishes at once; otherwise the real-name
	 * page opens with "force" set to "1" when filling it in is required and "0" when it is not.
	 */
	private void onPayRealInfo(final StatusCallback _callback) {
		// 不需要填写,直接支付成功
		if (!loginContext.loginResult.realInfoData.showForPay()) {
			onCallback(LoginStatus.LOGIN_DONE, _callback, null);
		}else{
			Map<String, String> data = new HashMap<String, String>();
			data.put("force", loginContext.loginResult.realInfoData.isForceForPay() ? "1" : "0");
			onCallback(LoginStatus.PAY_FILLREALINFO, _callback, data);
		}
	}

}
