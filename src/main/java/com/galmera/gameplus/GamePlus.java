/*
 * Static entry points that a game calls to initialize the SDK, load server-side settings, show
 * login, logout and upgrade screens, and start payments. my_initGame must run first, because it
 * fills Config.APP_ID and other Config fields that later calls depend on. my_loginView and both
 * payment methods throw IllegalStateException while APP_ID is blank. my_getAppConfiguration copies
 * the server's feature switches into Config and installs log adapters. Each payment method checks
 * the stored login record, then checkTokenWithAutoLogin validates Config.TOKEN on the server and
 * runs the pre-pay login flow, and only after that is an OrderModel built and passed to PayImpl.
 * All state sits in static fields of Config, Assembly and this class, and is shared across the
 * whole process.
 */
package com.galmera.gameplus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

import com.galmera.sdk.gameplus.callback.Callback;
import com.galmera.sdk.gameplus.callback.ConfigurationCallback;
import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.sdk.gameplus.callback.LoginCallback;
import com.galmera.sdk.gameplus.callback.PayCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Assembly;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.exception.GamePlusExceptionHandler;
import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginData;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.thirdLogin.DaoyuLogin;
import com.galmera.gameplus.login.thirdLogin.QQLogin;
import com.galmera.gameplus.login.thirdLogin.WXEntryHandler;
import com.galmera.gameplus.login.thirdLogin.WeiboLogin;
import com.galmera.gameplus.pay.OrderModel;
import com.galmera.gameplus.pay.PayImpl;
import com.galmera.gameplus.utils.EnvUtil;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.TellaNixAdapter;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.log.LogLevel;
import com.galmera.gameplus.utils.network.HttpUtil;
import com.tellanix.TellaNix;
import com.mirovik.eventcollection.EventLog;

import java.util.HashMap;
import java.util.Map;

public class GamePlus {
	public static final String TAG = GamePlus.class.getSimpleName();
	
	/**
	 * Holds the context from the most recent my_initGame call. It is assigned before argument
	 * validation, so it changes even when that call then throws or returns early.
	 */
	private static Context initContext = null;
	/**
	 * Set true only at the end of a my_initGame run that reaches its last step. Together with
	 * Config.APP_ID, it turns a repeat init for the same game id into an early return.
	 */
	private static boolean initFlag = false;
	/**
	 * Set true by my_logoutView, and nothing in this class resets it.
	 */
	private static boolean recentlyLogout = false;
	
	/**
	 * 初始化 init() 
	 * @param _context 获取Context对象
	 * @param _gameId 游戏ID
	 * @param sandBox 是否沙箱环境
	 */
	public static void my_initGame(Context _context, String _gameId, boolean sandBox){
		Log.debug(TAG, "GamePlus.my_initGame() gameId=" + _gameId);
		
		// Third-party crash and batch reporting is set up only outside the sandbox. The same three
		// report URLs are given both to init and again to setReportUrl.
		if(!sandBox) {
			//初始化第三方统计
			TellaNix.init(_context, _gameId, "1000", "https://report.example/report/ge/batch",
					"https://report.example/report/ge/crash/", "https://report.example/report/other/anr/");
			TellaNix.setReportUrl(
					"https://report.example/report/ge/batch",
					"https://report.example/report/ge/crash/",
					"https://report.example/report/other/anr/");
		}

		// The sandbox switch is applied before validation and before the same-game early return,
		// so a repeat call with an unchanged game id still switches the HTTP environment.
		HttpUtil.setSandbox(sandBox);
		initContext = _context;
		if (_context == null || _gameId == null){
			throw new IllegalArgumentException("Parameter is null.");
		}
		// On a repeat call for the game already initialized, everything below is skipped: the
		// version lookup, ServerApi activation and the crash handler. A call with a different id
		// re-runs the full setup.
		if (initFlag && Config.APP_ID.equals(_gameId)){
			return;
		}
		//游戏ID
		Config.APP_ID = _gameId;
		
		PackageInfo pi;
		try {
			// Reads the host app's versionName. On NameNotFoundException the stack trace is
			// printed and Config.APP_VERSION keeps its previous value.
			pi = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			Config.APP_VERSION = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// 自动加载 SdkVersion
		if (StringUtils.isBlank(Config.SDK_VERSION)) {
			Config.SDK_VERSION = Version.VERSION;
		}
		
		// The promoter id is looked up in this order: the value already in Config, then the
		// SharedPreferences key APPLICATION_PROMOTERID, then manifest meta-data through
		// preInitialize, which also caches the result.
		if (StringUtils.isNull(Config.PROMOTERID) )
		{
			Config.PROMOTERID = SharedPreferencesUtil.getSharedPreferencesValue(_context, "APPLICATION_PROMOTERID", "");
			if (StringUtils.isNull(Config.PROMOTERID) )
			{
				preInitialize(_context);
			}
		}
		
		EnvUtil.setApplicationContext(_context.getApplicationContext());
		
		ManifestUtil.initMarketCode(_context);
		
		//初始化HTTP
		ServerApi.activate(_context, _context, null);
		
		//是否开启上报捕获异常
		if (Assembly.sendReportWhenCrash) {
			Thread.setDefaultUncaughtExceptionHandler(new GamePlusExceptionHandler(_context.getApplicationContext()));
		}
		
		// AREA_ID is cleared on every full init. my_setGameArea fills it later, and my_logout
		// sends it to the server.
		initFlag = true;
		Config.AREA_ID = "";
	}
	

	/**
	 * 获取错误码列表指定Activity环境调用
	 * @param _tag
	 * @param _context
	 * @param _gameId
	 */
	public static void my_initErrorCodeList(Object _tag, final Activity _context, String _gameId , String channel){
		// The local error-code table is loaded first, then refreshed from the server. Only a code
		// 0 response updates it, so on failure the local table stays in use. The request sends the
		// fixed value "0"; _gameId and channel are not forwarded.
		ErrorCodeUtil.initErrorCodeList(_context);
		ServerApi.getErrorCodeList(_tag, _context, "0", 
				new HttpDefaultCallback<GetErrorCodeResponse>(){
			@Override
			public void callback(int code, String message, GetErrorCodeResponse data) {
				Log.debug(TAG, "getErrorCodeList code = " + code + ",message = " + message);
				if ( 0 == code) ErrorCodeUtil.updateErrorCodeList(_context, data);
			}
		});
	}
	
	public static void my_doPostRequest(Object tag, final Activity _context, 
				String url, String postData, String sign, HttpCallback cb){
		// Direct pass-through: the caller supplies both the post body and its signature.
		ServerApi.postSign(tag, _context, url, postData, sign, cb);
	}

	public static String my_getMessageByErrorCode(String ErrorCode, String originalMsg){
		return ErrorCodeUtil.getMessageByErrorCode(ErrorCode, originalMsg);
	}
	
	/**
	 * 获取区列表
	 * @param _tag
	 * @param _context
	 * @param _callback
	 */
	public static void my_getAreaConfiguration(Object _tag, Context _context, final ConfigurationCallback _callback){
		// Adapts the raw map response to a ConfigurationCallback by passing on only
		// map.get("data") as a string. A null map or a missing data key yields "", code and msg
		// are forwarded unchanged, and a null callback drops the response.
		ServerApi.getAreaConfiguration(_tag, _context, new HttpCallback() {
			@Override
			public void callback(int code, String msg, Map<?, ?> map) {
				if (_callback != null) {
					String data = "";
					if (map!=null && map.get("data")!=null) {
						data=map.get("data").toString();
					}
					_callback.callback(code ,msg,data);
				}
			}
		});
	}
	
	/**
	 * 获取产品列表
	 * @param _tag
	 * @param _context
	 * @param _callback
	 */
	public static void my_getProductConfiguration(final Object _tag,final Context _context,final GetDataCallback _callback){
		ServerApi.getProductConfiguration( _tag,  _context,_callback);
	}
	
	/**
	 * 获取App配置信息
	 * @param _tag
	 * @param _context
	 * @param _channelCode
	 * @param _callback
	 */
	public static void my_getAppConfiguration(Object _tag, final Activity _context, String _channelCode, final ErrorCallback _callback) {
		Log.debug(TAG, "my_getAppConfiguration channelCode = " + _channelCode);
		// Config is updated only when code is 0 and data is non-null. The caller's callback runs
		// in every case with the original code and message, after any Config updates.
		ServerApi.getAppConfiguration(_tag, _context, _channelCode, new HttpDefaultCallback<AppConfigurationResponse>() {
			@Override
			public void callback(int code, String message, AppConfigurationResponse data) {
				Log.debug(TAG, "my_getAppConfiguration callback -> code = " + code);
				if( code == 0 && data != null ) { //成功
					// Server-sent level values are mapped through LogLevel.getLogLevel before the
					// console and reporting adapters are installed.
					my_setLogLevel(LogLevel.getLogLevel(data.getLog_level()));
					my_setTellaNixLogLevel(_context, LogLevel.getLogLevel(data.getTellanix_log_level()));
					//是否启用第三方平台账号
					Config.DISPLAY_THRIDACCOUNT = "1".equals(data.getDisplay_thirdaccout());
					Config.DAOYU_ENABLE = "1".equals(data.getDaoyu_enable());
					Config.GUEST_ENABLE = "1".equals(data.getGuest_enable());
					Config.WEIBO_ENABLE = "1".equals(data.getWeibo_enable());
					Config.WEIBO_APPKEY = data.getWeibo_appKey();
					Config.WEIBO_REDIRECTURL = data.getWeibo_redirectUrl();
					Config.WEIXIN_ENABLE = "1".equals(data.getWeixin_enable());
					Config.WEIXIN_APPID = data.getWeixin_appId();
					Config.WEIXIN_OPENID = data.getWeixin_key();
					Config.QQ_ENABLE = "1".equals(data.getQq_enable());
					Config.QQ_APPID = data.getQq_appId();
					Config.QQ_SCOPE = data.getQq_scope();
					Config.GAME_NAME = data.getGame_name();
					Config.NEEDFLOATWINDOWAPERMISSION = data.getNeed_float_window_permission();
					Config.BRAND_LOGO = data.getBrand_logo();
					Config.BRAND_NAME = data.getBrand_name();
					Config.SHOW_GUEST_CONFIRM = "1".equals(data.getShow_guest_confirm());
					// A null or empty download URL from the server falls back to a built-in
					// default address.
					Config.DAOYU_DOWNLOAD_URL = (data.getDaoyu_download_url() == null || data.getDaoyu_download_url().equals("")) ? "http://download.example/u8000" : data.getDaoyu_download_url();
					//latest agreement version
					Assembly.agreementVersion = data.getAgreementVersion();
				
					//语音相关参数
					Config.VOICE_TIP_ONE = data.getVoicetip_one();
					Config.VOICE_TIP_TWO = data.getVoicetip_two();
					Config.VOICE_BUTTON = "1".equals(data.getVoicetip_button());
					//登录地点显示
					if( data.getLogin_limit_enable() != null && data.getLogin_limit_enable().equals("1") ) {
						Config.LOGIN_LIMIT_ENABLE = data.getLogin_limit_enable();
					} else {
						Config.LOGIN_LIMIT_ENABLE = "0";
					}
				}
				if(_callback != null) {
					_callback.callback(code, message);
				}
			}
		});
	}
	/**
	 * 获取票据
	 * @param _tag
	 * @param _context
	 * @param _gameId
	 * @param _areaId
	 * @param _callback
	 */
	public static void my_getTicket(Object _tag,Context _context,String _gameId,String _areaId,ResultCallback _callback){
		// Unlike my_getAreaConfiguration, which tolerates a null callback, this method throws
		// IllegalArgumentException for one.
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		
		ServerApi.getTicket(_tag, _context, _gameId, _areaId, _callback);
	
	}
	
	
	/**
	 * 打开登陆界面
	 * @param _act
	 * @param _callback
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback){
		Log.debug(TAG, "GamePlus.my_loginView()");
		// Delegates with both the fullscreen flag and the portrait flag set to false.
		my_loginView(_act,_callback, false, false);
	}
	
	/**
	 * 打开登陆界面
	 * @param _act
	 * @param _callback
	 * @param _isFullscreen 是否全屏，全屏时按竖屏处理
	 * @param _isPortrait 添加参数区分横竖屏
	 */
	public static void my_loginView(Activity _act, LoginCallback _callback, boolean _isFullscreen, boolean _isPortrait){
		Log.debug(TAG, "GamePlus.my_loginView() _isFullscreen=" + _isFullscreen + ";_isPortrait=" + _isPortrait);
		if (_act == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		if (StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		Assembly.isFullscreen = _isFullscreen;
		Assembly.isPortrait = _isPortrait;
		// Fullscreen forces portrait handling. For example, arguments (true, false) are stored as
		// isFullscreen=true and isPortrait=true.
		if (Assembly.isFullscreen) {
			Assembly.isPortrait = true;
		}
		
		// The Assembly flags are set before startLogin, and the dialog theme is resolved from
		// Config.loginStyle as a style resource id.
		LoginController.getInstance().startLogin(_act, ResourceFinder.getStyleId(_act, Config.loginStyle),_callback);

	}
	
	/**
	 * 注销
	 * @param _tag
	 * @param _activity
	 * @param _callback
	 */
	public static void my_logout(Object _tag,final Activity _activity,final ResultCallback _callback){
		Log.debug(TAG, "GamePlus.my_logout()");
		if (_activity == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		// The user id, autokey and guest id from the stored login record identify the session that
		// the server is asked to end.
		LoginInfoModel mLoginInfoModel =LoginData.getLoginInfo(_activity);
		String userId =mLoginInfoModel.getUserid();
		String autoKey = mLoginInfoModel.getAutokey();
		String guestId = mLoginInfoModel.getGuestId();
		// The local logout runs whatever code the server returns, so a failed server call still
		// clears the local session.
		ServerApi.logout(_tag, _activity,Config.AREA_ID,autoKey, userId, guestId ,new ResultCallback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                Log.debug(TAG, "my_logout callback,code = " +code +",msg = " + msg);
                dolocalLogout(_activity, _callback);
            }
        });
	}
	
	public static void my_logoutView(Object _tag,Activity _activity,ResultCallback _callback){
	    recentlyLogout = true;
	    // Calls no ServerApi method directly. It hands off to LoginController.doLogout and then
	    // reports code 0 with a null map right away, without waiting on any result.
	    LoginController.getInstance().doLogout(_tag, _activity);
	    
	    if(_callback != null){
	        _callback.callback(0,"",null);
	    }
	}
	
	/**
	 * 对游客账号进行升级
	 * @param _tag
	 * @param _activity
	 * @param _callback
	 */
	public static void my_upgradeView(Object _tag,final Activity _activity,LoginCallback _callback){
		Log.debug(TAG, "GamePlus.my_upgradeView()");
		if (_activity == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		// There are three outcomes. No stored record gives ERROR_USER_NOT_LOGIN. A user id with no
		// guest id (a regular account) gives ERROR_NOT_GUEST. Anything else, including a guest
		// session or a record with neither id, opens the upgrade dialog.
		LoginInfoModel loginInfo = LoginData.getLoginInfo(_activity);
		if (loginInfo == null) {
			if(_callback!=null){
				// ErrorCodeUtil keeps codes as strings, and Integer.valueOf turns them into the
				// int the callback expects.
				_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN,"请先登录！"), new HashMap<String, String>());
			}
		}else if(!StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId())){
			if(_callback!=null){
				_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_NOT_GUEST), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_NOT_GUEST,"非游客账号，"
						+ "不能进行升级！"), new HashMap<String, String>());
			}
		}else {

		    LoginDialog dlg = new LoginDialog(_activity, ResourceFinder.getStyleId(_activity, Config.loginStyle), LoginDialog.MODE_UPGRADE, _callback);
			dlg.show();
		}
	}
	
	/**
	 * activity 需要调用的activity
	 * requestCode 
	 * resultCode
	 * data
	 */
	public static void my_onActivityResult(final Activity activity,int requestCode,
										   int resultCode, Intent data){
		// Each result is passed to every third-party handler in turn, whatever its requestCode.
		// The WeChat handler receives it only when its singleton exists.
		WeiboLogin.onActivityResult(activity,requestCode, resultCode, data);
		DaoyuLogin.onActivityResult(activity, requestCode, resultCode, data);
		if (WXEntryHandler.getInstance() != null){
			WXEntryHandler.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		QQLogin.onActivityResult(activity,requestCode, resultCode, data);
	}
	

	
	
	/**
	 * 获取游戏内商品支付操作
	 * @param _tag
	 * @param _context
	 * @param _orderid
	 * @param _areaId
	 * @param _productId
	 * @param _extend
	 * @param _callback
	 */
	public static void my_payInGameProduct(final Object _tag, final Activity _context, final String _orderid, final String _areaId, 
			final String _productId,final String codeKey,final String _extend, final PayCallback _callback){
		Log.debug(TAG, "GamePlus.my_payInGameProduct() orderid=" + _orderid + ";areaid=" + _areaId
				+ ";productid=" + _productId + ";codeKey=" + codeKey + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
		// Area id and product id are required, and an empty product id is rejected as well.
		// _orderid, codeKey and _extend are not checked.
		if (_context == null || _areaId == null || _productId == null || _productId.length() < 1) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		LoginInfoModel loginInfo = LoginData.getLoginInfo(_context);
		// Since && binds tighter than ||, this rejects a missing record, or one whose user id,
		// guest id and autokey are all empty. A record holding only an autokey goes on to the
		// token check.
		if (loginInfo == null || 
				(StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId())) && StringUtils.isEmpty(loginInfo.getAutokey())) {
			
			// _callback is called without a null check, so a non-null PayCallback is required.
			_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN,"请先登录！"), new HashMap<String, String>());
			return;
		}

		// The order is built only inside this callback, after the token check and the pre-pay
		// login flow have succeeded. Any non-zero code shows a toast and ends the payment with
		// that code.
		checkTokenWithAutoLogin(_tag,_context, new ErrorCallback() {
				@Override
				public void callback(int code, String message) {
					if (code != 0){
						ToastUtil.showMessage(_context, message);
						_callback.callback(code, ErrorCodeUtil.getMessageByErrorCode(""+code,message),new HashMap<String, String>());
						return;
					}
					
					OrderModel mOrderModel =new OrderModel();
					mOrderModel.setAppid(Config.APP_ID);
					mOrderModel.setAreaid(_areaId);
					mOrderModel.setChannel(ManifestUtil.getMarketCode());
					mOrderModel.setExtend(_extend);
					mOrderModel.setOrderid(_orderid);
		            mOrderModel.setProductid(_productId);
		            // Device, SIM, MAC and log ids are read at payment time rather than taken from
		            // init.
		            mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
		            mOrderModel.setSimid(IMEIUtil.getSimId(_context));
		            mOrderModel.setMac(IMEIUtil.getMac(_context));
		            // Config.TOKEN is read when the callback runs, which is after the pre-pay
		            // login flow.
		            mOrderModel.setToken(Config.TOKEN);
		            mOrderModel.setLogid(LogIDUtil.id(_context));
		            mOrderModel.setCodeKey(codeKey);
		            
		            //android SDK支付需要登录userid
		            PayImpl.goPayActivity(_context, loginInfo.getUserid(),_orderid,_areaId,_productId,_extend,_callback,mOrderModel);
		        }
		});
	}
	
	
	
	/**
	 * 道具支付
	 * @param _tag
	 * @param _context
	 * @param _orderid
	 * @param _areaId
	 * @param _itemname
	 * @param _money
	 * @param _extend
	 * @param _callback
	 */
	public static void my_payInGameMoney(final Object _tag, final Activity _context,
			final String _orderid, final String _areaId, final String codeKey,
			final String _itemname, final String _money, final String _extend, final PayCallback _callback) {
		
		Log.debug(TAG,"GamePlus.my_payInGameMoney() orderid=" + _orderid + ";areaid=" + _areaId
				+ ";codeKey=" + codeKey + ";itemname=" + _itemname + ";money=" + _money + ";extend=" + _extend + ";marketCode=" + ManifestUtil.getMarketCode());
		// Unlike product payment, item name and money are not validated here; they go into the
		// order as given.
		if (_context == null || _areaId == null) {
			throw new IllegalArgumentException("Parameter is wrong.");
		}
		if (StringUtils.isBlank(Config.APP_ID)){
			throw new IllegalStateException("You shound invoke GamePlus.my_initGame() first.");
		}

		LoginInfoModel loginInfo =LoginData.getLoginInfo(_context);
		// Same login rule as product payment: a missing record, or one with empty user id, guest
		// id and autokey, is refused.
		if (loginInfo == null || (StringUtils.isEmpty(loginInfo.getUserid()) && StringUtils.isEmpty(loginInfo.getGuestId())) && StringUtils.isEmpty(loginInfo.getAutokey())) {
			
			_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN,"请先登录！"), new HashMap<String, String>());
			return;
		}
		checkTokenWithAutoLogin(_tag, _context,new ErrorCallback() {
			
				@Override
				public void callback(int code, String message) {
					if (code != 0){
						ToastUtil.showMessage(_context, message);
						_callback.callback(code, ErrorCodeUtil.getMessageByErrorCode(""+code,message),new HashMap<String, String>());
						return;
					}
					OrderModel mOrderModel =new OrderModel();
					mOrderModel.setAppid(Config.APP_ID);
					mOrderModel.setAreaid(_areaId);
					mOrderModel.setChannel(ManifestUtil.getMarketCode());
					mOrderModel.setExtend(_extend);
					mOrderModel.setOrderid(_orderid);
		            // An item-money order is told apart from a product order by productid "0" and
		            // orderType "1". The product id argument passed to PayImpl below is a single
		            // space.
		            mOrderModel.setProductid("0");//如果是道具支付，productid 设置为0
		            mOrderModel.setOrderType("1");
		            mOrderModel.setItemname(_itemname);
		            mOrderModel.setMoney(_money);
		            mOrderModel.setDeviceid(IMEIUtil.getDeviceIdAndroidId(_context));
		            mOrderModel.setSimid(IMEIUtil.getSimId(_context));
		            mOrderModel.setMac(IMEIUtil.getMac(_context));
		            mOrderModel.setToken(Config.TOKEN);
		            mOrderModel.setLogid(LogIDUtil.id(_context));
		            mOrderModel.setCodeKey(codeKey);
		            PayImpl.goPayActivity(_context, loginInfo.getUserid(),_orderid,_areaId," ",_extend,_callback,mOrderModel);
		        }
		});
	}
	
	/**
	 * 扫码登录支付
	 * @param _tag
	 * @param _context
	 * @param _extend
	 */
	public static void my_scanLoginPay(Object _tag,Context _context,String _extend){
		
	}
	
	/**
	 * 角色信息上报
	 * @param _tag
	 * @param _context
	 * @param _roleName
	 * @param _level
	 * @param _callback
	 */
	public static void my_reportRole(Object _tag,Context _context, String _roleName,String _level,String _from,String _areaId,ResultCallback _callback){
		ServerApi.reportRole(_tag, _context, _roleName, _level,_from,_areaId, _callback);
	}
	
	/**
	 * set game_area
	 * @param
	 */
	public static void my_setGameArea(Object _tag,Context _ctx, String game_area) {
		// This overload throws on bad input, while the groupId overload logs the problem and shows
		// a dialog instead.
		if (_ctx==null||StringUtils.isNull(game_area)) {
			throw new IllegalArgumentException("Parameter is null.");
		}
		Config.AREA_ID = game_area;
		LoginInfoModel loginInfo = LoginData.getLoginInfo(_ctx);
		String userId = loginInfo.getUserid();
		// Sends the user id from the stored login record and an empty group id with the new area.
		ServerApi.updateUserGameAreaInfo(_tag,_ctx,userId,game_area,"");
	}
	
	public static void my_setGameArea(Object _tag,Context _ctx, String game_area, String groupId) {
		// On invalid input this shows an error dialog when a context exists, then returns without
		// touching Config or calling the server.
		if (_ctx==null||StringUtils.isNull(game_area)) {
			Log.error(TAG, "-1086977 Parameter is null.");
			if (_ctx != null) {
				showDialog(_ctx, "系统异常(错误码:" + "-1086977)").show();
			}
			return;
		}
		Config.AREA_ID = game_area;
		// groupId is stored as given, including null; only game_area is validated.
		Config.GROUP_ID = groupId;
		LoginInfoModel loginInfo = LoginData.getLoginInfo(_ctx);
		String userId = loginInfo.getUserid();
		ServerApi.updateUserGameAreaInfo(_tag,_ctx,userId,game_area,groupId);
	}
	
	/**
	 * 显示警告对话框
	 * @param ctx
	 * @param message
	 * @return Dialog
	 */
	public static CommonDialog showDialog(final Context ctx, final String message) {
		// The single listener supplied just cancels the dialog.
		CommonDialog.OnClickListener okListener = new CommonDialog.OnClickListener() {
			@Override
			public void onClick(Dialog dialog, View v) {
				dialog.cancel();
			}
		};
		
		// The dialog is returned without being shown, so callers must call show(), as
		// my_setGameArea does.
		return  CommonDialog.createDlg(ctx, message, okListener, "确定",
				null, "", null, true, false);
	}

	
	/**
	 * 设置游戏相关信息
	 * @param gameEngine
	 */
	public static void my_setGameEngine(String gameEngine) {
		Log.debug(TAG, "GamePlus.setGameEngine() " + gameEngine);
		// A blank value is ignored and the previous engine name is kept.
		if (!StringUtils.isBlank(gameEngine)) {
			Config.GAME_ENGINE = gameEngine;
		}
	}
	
	/**
	 * 设置日志级别
	 * @param level
	 */
	public static void my_setLogLevel(int level) {
		Log.debug(TAG, "GamePlus.setLogEnabled() " + level);
		Log.addAdapter(new ConsoleAdapter(level));
	}
	
	/**
	 * Besides adding log adapters, this initializes EventLog and sets its global params.
	 * my_getAppConfiguration calls it on every successful response, so all of this is applied
	 * again each time.
	 */
	public static void my_setTellaNixLogLevel(Context context, int level) {
		Log.debug(TAG, "GamePlus.setTellaNixLogEnabled() " + level);
		Log.addAdapter(new TellaNixAdapter(context, level));
		com.mirovik.log.Log.addAdapter(new com.mirovik.log.adapter.ConsoleAdapter(level));
		
		EventLog.init(context);
		Log.debug(TAG, "481 start upload data");
		EventLog.setGlobalParams("productId", "GHOME_ONLINEGAME");
		EventLog.setGlobalParams("userId", "");
		EventLog.setGlobalParams("channelId", ManifestUtil.getMarketCode(context));
		EventLog.setGlobalParams("mac", IMEIUtil.getMac(context));
		EventLog.setGlobalParams("sdkVersion", "6.1.0.2");
	}
	
	/**
	 * 是否启用正式环境
	 * @param isReleaseEnv
	 */
	public static void my_setReleaseEnvironment(boolean isReleaseEnv) {
		Log.debug(TAG, "GamePlus.setReleaseEnvironment() " + isReleaseEnv);
		// Only Config.DOMAIN is switched here; the HTTP sandbox flag is set separately by
		// my_initGame.
		if (isReleaseEnv) {
			Config.DOMAIN = "https://game.example";
		} else {
			Config.DOMAIN = "http://qa.game.example";
		}
	}

	/**
	 * 设置SDK版本号
	 * @param sdkVersion
	 */
	public static void my_setSdkVersion(String sdkVersion) {
		Log.debug(TAG, "GamePlus.setSdkVersion() " + sdkVersion);
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.SDK_VERSION = sdkVersion;
		}
	}
	
	/**
	 * 设置市场代码
	 * @param marketCode
	 */
	public static void my_setMarketCode(String marketCode) {
		Log.debug(TAG, "GamePlus.setMarketCode() " + marketCode);
		// Written straight into ManifestUtil. Payment orders read it back through
		// ManifestUtil.getMarketCode() when they are built.
		if (!StringUtils.isBlank(marketCode)) {
			ManifestUtil.marketCode = marketCode;
		}
	}

	public static void my_setChannelSdkVersion(String sdkVersion) {
		Log.debug(TAG, "GamePlus.setChannelSdkVersion() " + sdkVersion);
		if (!StringUtils.isBlank(sdkVersion)) {
			Config.CHANNEL_SDK_VERSION = sdkVersion;
		}
	}
	
	/**
	 * update agreement
	 */
	public static void my_updateAgreement(Activity _context) {
	    // Updates only when AgreementUtil reports that an update is needed for
	    // Assembly.agreementVersion, the value my_getAppConfiguration fills.
	    if(AgreementUtil.isAgreementNeedUpdate(_context, Assembly.agreementVersion)) {
	        AgreementUtil.updateAgreement(_context, Assembly.agreementVersion);
	    }
	}
	/**
	 * 获取设备ID
	 * @param _context
	 * @return
	 */
	public static String getDeviceId(Context _context) {
		return IMEIUtil.getDeviceIdAndroidId(_context);
	}

	
	
	/**
	 * 设置全局数据
	 * @param activity
	 */
	private static void preInitialize(Context activity) {
		// The value from manifest meta-data is cached in SharedPreferences only when it is not
		// null, so the next init finds it there without reading the manifest.
		Config.PROMOTERID = ManifestUtil.getMetaData(activity ,"APPLICATION_PROMOTERID");
		if (!StringUtils.isNull(Config.PROMOTERID)) {
			SharedPreferencesUtil.setSharedPreferences(activity,"APPLICATION_PROMOTERID",Config.PROMOTERID);
		} 
		
	}
	
	/**
	 * 检测Token，有效时进入支付前的登录流程；失败时通过回调返回code和message
	 * @param _tag
	 * @param _context
	 * @param _callback
	 */
	private static void checkTokenWithAutoLogin(Object _tag,final  Activity _context,final ErrorCallback _callback) {
		// A null token ends the check with ERROR_USER_NOT_LOGIN and no network call.
		if (StringUtils.isNull(Config.TOKEN)) {
			//token为空视为未登录
			_callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_USER_NOT_LOGIN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_USER_NOT_LOGIN,""));
			return;
		}
		
		
		ServerApi.checkToken(_tag, _context,new  HttpDefaultCallback<CheckTokenResponse>() {
			
			@Override
			public void callback(int code, String message, CheckTokenResponse data) {
				// Code 0 with status 1 and login_status 1 goes on to the pre-pay login flow. Code
				// 0 with any other status yields -1 and a fixed message, and a non-zero code is
				// passed through unchanged.
				if( code == 0 ) {
					
					int status = data.getStatus();
					int loginStatus = data.getLogin_status();
					if (1==status&&1==loginStatus) {
						LoginController.getInstance().startPay(_context, ResourceFinder.getStyleId(_context, Config.loginStyle), new LoginCallback() {
							@Override
							public void callback(int code, String message, Map<String, String> data) {
								if (code == 0) {
									_callback.callback(0 ,""+message);
								} else if (ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL.equals(""+code)) {
									_callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PAY_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PAY_CANCEL,""));
								} else {
									_callback.callback(code, message);
								}
							}
						});
					}else {
						//直接提示当前账号可能存在问题
						_callback.callback(-1 ,"当前账号可能已在其他设备登录，请重新登录后再次尝试");
					}
				}else{
					//提示需要重新登录
					_callback.callback(code ,message);
				}
				
			}
		});
	}
	private static void doAutoLogin(Context activity,String userid,String autokey,final Callback callback) {


	}

	private static void AutoLogin(Activity act, boolean autoLoginFlag, LoginCallback callback) {
	    LoginInfoModel mLoginInfoModel =LoginData.getLoginInfo(act);
        String userid = mLoginInfoModel.getUserid();
        String autokey = mLoginInfoModel.getAutokey();
        String phone = mLoginInfoModel.getPhone();
        
        if((autoLoginFlag && (!StringUtils.isNull(userid) && !StringUtils.isNull(autokey))) ) {
            
        }
	}

	private static void dolocalLogout(final Activity _activity, final  ResultCallback _callback ){
		// ServerApi state and the stored login record are cleared on the UI thread before the
		// callback fires, so the callback sees a logged-out state.
		_activity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				ServerApi.reset();
				LoginData.setLoginInfo(_activity, null);
				if (_callback != null){
					Log.debug(TAG, "GamePlus.my_logout callback");
					// Always reports success: the server's result from my_logout is logged there
					// but not forwarded.
					_callback.callback(Integer.valueOf(ErrorCodeUtil.ERROR_CODE_SUCCESS), "注销成功", new HashMap<String, String>());
				}
			}
		});
	}


}
