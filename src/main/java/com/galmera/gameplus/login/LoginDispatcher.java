/*
 * Sends each login-screen action to the LoginManager held in manager. manager starts as the phone
 * LoginManager. It is swapped for a GuestManager during guest upgrade, or for a PayManager during
 * the pre-pay flow. Each swap captures the previous manager, and the sub-flow's
 * GuestManager.Callback restores it and hands the result back to it. Most methods forward
 * unchanged, so the behaviour that runs depends on which manager is active at call time.
 */
package com.galmera.gameplus.login;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.model.GuestManager;
import com.galmera.gameplus.login.model.LoginConfirm;
import com.galmera.gameplus.login.model.LoginManager;
import com.galmera.gameplus.login.model.PayManager;
import com.galmera.gameplus.login.model.RiskCtrlInterface;
import com.galmera.gameplus.login.model.StatusCallback;
import com.galmera.gameplus.login.ui.QuickLoginView;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.sdk.gameplus.utils.StringUtils;

public class LoginDispatcher {

	private static final String TAG = "LoginDispatcher";

	/**
	 * The phone-login manager keeps its own state while manager points elsewhere; doPay reads its
	 * real-name data.
	 */
	protected LoginManager loginManager = new LoginManager();

	/**
	 * Every forward goes here. doPay and doClickGuestUpgrade reassign it, and their callbacks
	 * restore it.
	 */
	protected LoginManager manager = null;

	public LoginDispatcher() {
		// 登录管理对象
		manager = loginManager;
	}

	/**
	 * Only loginManager is initialised. If a sub-flow is active, its manager is dropped without
	 * its callback running, and manager points back at loginManager.
	 */
	public void init(Context _context) {
		// 手机登录管理对象
		loginManager.init(_context);
		manager = loginManager;
	}

	/**
	 * Reads the context from whichever manager is active at the time of the call.
	 */
	LoginContext getLoginContext() {
		return manager.getLoginContext();
	}

	//启动登录流程
	public void doStart(final LoginConfirm _confirm, final StatusCallback _callback) {
		manager.doStart(_confirm, _callback);
	}

	//游客升级
	public void doGameGuestUpgrade(Context _context, final LoginConfirm _confirm, final StatusCallback _callback) {
		// The guest id comes from saved login info and stays "" for a null context. manager.init()
		// resets the active manager before the upgrade. Passing isLogin false lets a saved
		// non-empty id override the manager's own guest id.
		String guestId = "";
		LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
		if (loginInfo != null) {
			guestId = loginInfo.getGuestId();
		}
		manager.init();
		doClickGuestUpgrade(_context, false, guestId, _confirm, _callback);
	}

	//支付前回调
	public void doPay(Context _context, final LoginConfirm _confirm, final StatusCallback _callback, final StatusCallback _callbackPay) {
		// 获取到登录管理的游客ID
		String guestid = manager.getGuestId();
		// A saved guest id wins over the manager's. Example: manager has A and prefs have B, so
		// PayManager gets B; if prefs are empty, it gets A.
		LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
		String savedGuestId = "";
		if (loginInfo != null) {
			savedGuestId = loginInfo.getGuestId();
		}
		// 本地保存的游客ID优先
		if (!StringUtils.isNull(savedGuestId)) {
			guestid = savedGuestId;
		}
		// oldManager is captured so the callback can restore it. The callback re-inits it, then
		// passes the code to doPayGuestCallback with isLogin false.
		final LoginManager oldManager = manager;
		PayManager payManager = new PayManager(manager.getLoginContext(), guestid, _confirm, new GuestManager.Callback() {
			public void callback(int code, LoginContext m, StatusCallback _callbackUpgrade) {
				manager = oldManager;
				manager.init(); // 恢复之前状态
				manager.doPayGuestCallback(code, false, m, _callbackUpgrade);
			}
		});
		// PayManager becomes active before doPay, so actions forwarded during the pay flow reach
		// it. Its real-name data comes from loginManager, not from the previous manager.
		payManager.initNoInitRealInfoData(_context);
		manager = payManager;
		// 让支付管理的实例持有实名信息
		payManager.doPay(loginManager.getRealInfoData(), _callback);
	}

	//手机登录回退
	public void doBack(final StatusCallback cb) {
		manager.doBack(cb);
	}


	//手机登录取消
	public void doCancel(final LoginConfirm _confirm, final StatusCallback _callback) {
		manager.doCancel(_confirm, _callback);
	}

	//手机登录关闭
	public void doClose(final LoginConfirm _confirm, final StatusCallback _callback) {
		manager.doClose(_confirm, _callback);
	}

	//登录时点击验证码登录
	public void doClickSmsLogin(final StatusCallback cb) {
		manager.doClickSmsLogin(cb);
	}

	//登录时点击密码登录
	public void doClickPwdLogin(final StatusCallback cb) {
		manager.doClickPwdLogin(cb);
	}

	//登录时点击忘记密码
	public void doClickForgetPassword(Context _context, String _phoneStr, final StatusCallback cb) {
		manager.doClickForgetPassword(_phoneStr, cb);
	}

	//填手机密码(找回)时点击下一步
	public void doClickResetPasswordNext(String _phoneStr, final StatusCallback cb) {
		manager.doClickResetPasswordNext(_phoneStr, cb);
	}

	//填写实名信息
	public void doFillRealName(Object _tag, Context _context, String _name,
							   String _idCard, boolean _forPay, StatusCallback _callback) {
		manager.doFillRealName(_tag, _context, _name, _idCard, _forPay, _callback);
	}

	//激活手机
	public void doActivate(final Object _tag, Context _context, String _code, final StatusCallback _callback) {
		manager.doActivate(_tag, _context, _code, _callback);
	}

	//手机登录注册时点击发送验证码
	public void doClickSendSms(Object _tag, Context _context, final RiskCtrlInterface _riskConfirm,
							   String _phoneStr, String _type, boolean _voiceMsg, StatusCallback _callback) {
		manager.doClickSendSms(_tag, _context, _riskConfirm, _phoneStr, _type, _voiceMsg, _callback);
	}

	//校验验证码
	public void doCheckCodeVerify(Object _tag, Context _context, boolean isQuickValidate,
                                  String phoneStr, String mType, String mCheckCodeGuid, String mCheckCode, boolean voiceMsg, StatusCallback _callback) {
		manager.doCheckCodeVerify(_tag, _context, isQuickValidate, phoneStr, mType, mCheckCodeGuid, mCheckCode, voiceMsg, _callback);
	}

	//验证码登录
	public void doSmsLogin(Object _tag, Context _context, String _phoneStr, String _password, String _type,
                           StatusCallback _callback) {
		manager.doSmsLogin(_tag, _context, _phoneStr, _password, _type, _callback);
	}

	//密码登录
	public void doPwdLogin(Object _tag, Context _context, final LoginConfirm _confirm, final RiskCtrlInterface _riskConfirm,
                           String _phoneStr, String _password, final StatusCallback _callback) {
		manager.doPwdLogin(_tag, _context, _confirm, _riskConfirm, _phoneStr, _password, _callback);
	}

	//小号登录登录
	public void doSmallAccountLogin(Object _tag, Context _context, String _userIdStr, StatusCallback _callback) {
		manager.doSmallAccountLogin(_tag, _context, _userIdStr, _callback);
	}

	//登录时点击游客登录
	public void doClickGuestLogin(Object _tag, Context _context, StatusCallback _callback) {
		manager.doClickGuestLogin(_tag, _context, _callback);
	}

	//快速游客
	public void doQuickGuestLogin(Object _tag, Context _context, StatusCallback _callback) {
		manager.doQuickGuestLogin(_tag, _context, _callback);
	}

	//第三方登录
	//_companyId:
	//998:道娱
	public void doThirdLogin(Object _tag, Context _context,
							 String _ticket, String _companyId, StatusCallback _callback) {
		// COMPANY_ID_DAOYU goes to doDaoyuLogin; any other company id is passed to doThirdLogin.
		if (LoginContants.COMPANY_ID_DAOYU.equals(_companyId)) {
			manager.doDaoyuLogin(_tag, _context, _ticket, _callback);
		} else {
			manager.doThirdLogin(_tag, _context, _ticket, _companyId, _callback);
		}
	}

	// 游客登录成功 -- 进入游戏登录
	public void doClickGuestEnterGame(StatusCallback _callback) {
		manager.doClickGuestEnterGame(_callback);
	}

	//游客升级前回调
	public void doClickGuestUpgrade(Context _context, final boolean isLogin,
                                    String loginedGuestId, final LoginConfirm _confirm, final StatusCallback _callback) {
		// Starts from the active manager's guest id. When isLogin is false, a non-empty supplied
		// id replaces it.
		String tmpLoginedGuestId = manager.getGuestId();
		// 游戏中登录游客，重新覆盖
		if (!isLogin && !StringUtils.isNull(loginedGuestId)) {
			tmpLoginedGuestId = loginedGuestId;
		}

		// The GuestManager is made active before init and doClickGuestUpgrade, so forwarded
		// actions reach it. Its callback restores oldManager and passes the code and isLogin to
		// doGuestCallback; unlike doPay's callback, it does not re-init oldManager.
		final LoginManager oldManager = manager;
		manager = new GuestManager(manager.getLoginContext(), tmpLoginedGuestId, _confirm, new GuestManager.Callback() {
			public void callback(int code, LoginContext m, StatusCallback _callbackUpgrade) {
				manager = oldManager;
				manager.doGuestCallback(code, isLogin, m, _callbackUpgrade);
			}
		});
		manager.init(_context);
		((GuestManager) manager).doClickGuestUpgrade(_callback);
	}

	//游客升级前回调
	public void doClickPayGuestUpgrade(Context _context, final LoginConfirm _confirm, final StatusCallback _callback) {
		// Forwards to the active manager without swapping managers, unlike doClickGuestUpgrade.
		manager.doClickGuestUpgrade(_callback);
	}

	//游客升级手机类型确认
	public void doClickConfirmAccDesc(Object _tag, Context _context, String _phoneStr, String _accDesc, StatusCallback _callback) {
		manager.doClickConfirmAccDesc(_tag, _context, _phoneStr, _accDesc, _callback);
	}

	//设置密码
	public void doSetPassword(Object _tag, Context _context, String _password, StatusCallback _callback) {
		manager.doSetPassword(_tag, _context, _password, _callback);
	}

	//取消实名
	public void doClickCancelFillRealInfo(StatusCallback _callback) {
		manager.doClickCancelFillRealInfo(_callback);
	}

	public void doLogout(Object _tag, Context _context, StatusCallback _callback) {
		manager.doLogout(_tag, _context, _callback);
	}

	public void doQuickLogin(Object _tag, Context _context, String _userId,
							 boolean isGuest, final LoginConfirm _confirm, final QuickLoginView.QuickLoginCallback quickLoginCallback, final StatusCallback _callback) {
		manager.doQuickLogin(_tag, _context, _userId, isGuest, _confirm, quickLoginCallback, _callback);
	}

	public void doOtherLogin(final StatusCallback _callback) {
		manager.doOtherLogin(_callback);
	}

	public void doQuickLoginRemove(Context _context, String _userId, final StatusCallback _callback) {
		manager.doQuickLoginRemove(_context, _userId, _callback);
	}

	public void doClickConfirmGuestUpgradeFinish(Context _context, final StatusCallback _callback) {
		// A Java assert is checked only when assertions are enabled; otherwise the call forwards
		// to the active manager whatever its type.
		assert manager instanceof GuestManager;
		manager.doClickConfirmGuestUpgradeFinish(_context, _callback);
	}

	public boolean isGuestProcess() {
		return manager instanceof GuestManager;
	}

	public boolean isPayProcess() {
		return manager instanceof PayManager;
	}

	public boolean isFillRealInfo() {
		return manager.isFillRealInfo();
	}

	public boolean isActivate() {
		return manager.isActivate();
	}

	/**
	 * Writes the global Config.GUEST_ENABLE, which affects every reader of Config, not only this
	 * dispatcher.
	 */
	public void setGuestEnable(boolean enable) {
		Config.GUEST_ENABLE = enable;
	}

}
