/*
 * Connects the game-facing API from GHomeApiBase to the GamePlus platform. initializeUI fetches
 * the app configuration and, once its callback runs, marks the SDK ready. loginUI, logoutUI, both
 * payUI overloads and doExtendUI each hand off to a GamePlus call and relay its result to the game
 * through doCallback. Along the way they report login state, user id, registrations, finished
 * payments and role events to SdkProvider and DataReport. The shared state is two flags on a
 * lazily created singleton: initFlag gates login, and hasLoginView blocks a second login view
 * while one is still pending.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.velrizo.sdk.common.GHomeApiBase;
import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.gameplus.GamePlus;
import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.LoginCallback;
import com.galmera.sdk.gameplus.callback.PayCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.sdk.SdkProvider;
import com.galmera.gameplus.utils.DataReport;
import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.PermissionMgrHelper;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.ConsoleAdapter;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class GHome extends GHomeApiBase {
	/**
	 * Created on the first getInstance call; initFlag, isPortrait and hasLoginView all live on
	 * this one object.
	 */
	private static GHome instance;
	private final static String TAG = "GHome";

	/**
	 * Set true only inside the configuration callback of initializeUI and set false by destroy;
	 * while false, loginUI answers ERROR_INIT_NOT_FINISHED instead of opening a view.
	 */
	private boolean initFlag = false;
	/**
	 * Passed as the last argument of my_loginView; nothing in this class assigns it, so login
	 * views get false.
	 */
	private boolean isPortrait = false; // 界面是否竖屏显示

	/**
	 * Returned by getChannelCode and sent with the configuration and error-code-list requests
	 * during initialization.
	 */
	private final static String CHANNEL_MARKET_CODE = "A1"; // 渠道号

	public static GHome getInstance() {
		if (instance == null) {
			instance = new GHome();
		}
		return instance;
	}

	public void create(Activity activity) {
		super.create(activity);

        SdkProvider.getInstance().onCreate(activity);
        // Cleared on every create so a login view marked open under an earlier activity does not
        // make loginUI answer "login in progress".
        hasLoginView = false;
	}

	/**
	 * 初始化
	 */
	protected void initializeUI(final Activity activity, final String gameId,
			final IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.initialize() -> gameId=" + gameId);
		DataReport.setAppId(gameId);
		// Reports with no user id and no guest flag because nobody is logged in yet; a successful
		// login reports again with both.
		DataReport.tellanix(activity, null, null);
		String needFloatWindowPermission;
		// On a repeat call, the platform is not set up again: only the float-window permission
		// check reruns, then the game gets code 0 with an empty message.
		if (initFlag) {

			// 已初始化时不再重复初始化
			needFloatWindowPermission = Config.NEEDFLOATWINDOWAPERMISSION;
			// A missing config value counts as "1", and anything other than "0" opens the
			// permission page, so null leads to the page and "0" skips it.
			if (StringUtils.isNull(needFloatWindowPermission)) {
				needFloatWindowPermission = "1";
			}
			if (!"0".equals(needFloatWindowPermission))
				PermissionMgrHelper.jumpToFloatWindowPermissionPage(activity);

			System.out.println("GHomeChannelBase.initializeUI() ->needFloatWindowPermission: "
							+ needFloatWindowPermission);
			doCallback(activity, callback,
					0, "",
					new HashMap<String, String>());

		} else {
			try {
				// The SDK version is handed over before my_initGame so the platform has it from
				// its first call.
				GamePlus.my_setSdkVersion(Version.VERSION);
				GamePlus.my_initGame(activity, gameId, false); // isDebugMode
																// 设置为false
				Log.addAdapter(new ConsoleAdapter(0));

				// The result arrives asynchronously: initFlag and the success callback happen only
				// when this callback fires, and the code it passes is not checked.
				GamePlus.my_getAppConfiguration(this, activity,
						CHANNEL_MARKET_CODE, new ErrorCallback() {

							@Override
							public void callback(int code, String msg) {
								// code为0表示成功，这里统一认为成功了
								GamePlus.my_initErrorCodeList(this, activity,
										gameId, CHANNEL_MARKET_CODE);
								GamePlus.my_updateAgreement(activity);

								Log.debug(TAG, "GHome.initializeUI() -> msg="
										+ msg);

								String needFloatWindowPermission;
								needFloatWindowPermission = Config.NEEDFLOATWINDOWAPERMISSION;
								if (StringUtils.isNull(needFloatWindowPermission)) {
									needFloatWindowPermission = "1";
								}
								if (!"0".equals(needFloatWindowPermission))
									PermissionMgrHelper
											.jumpToFloatWindowPermissionPage(activity);

								Map<String, String> sdkParamsMap = new HashMap<String, String>();
								sdkParamsMap.put("game_id", gameId);
								sdkParamsMap.put("channel_code", ManifestUtil.getMarketCode());
								// Set before the callback so a game that calls loginUI from inside
								// its init callback already passes the initFlag check.
								initFlag = true;
                                doCallback(
                                        activity,
                                        callback,
										0,
                                        "初始化成功", new HashMap<String, String>());
                            }

                            });

                } catch (Exception e) {
                    e.printStackTrace();
					// Only exceptions thrown while the calls in the try block run land here; the
					// game gets a toast and code -10869610, and initFlag stays false, so the next
					// call retries the full setup.
					doToastAndCallback(
							activity,
                            callback,
                            -10869610,
							"初始化失败", new HashMap<String, String>());

				}
			}

	}

	@Override
	public void destroy(Activity activity) {
		Log.debug(TAG, "GHome.destroy()");
		// Clearing both flags makes the next initializeUI do the full setup again and lets a new
		// login view open.
		initFlag = false;
        hasLoginView = false;
		Log.debug(TAG, "GHome.destroy() -> end");
		DataReport.cancelTellanix(activity);
		DataReport.isLogin = false;
	}

    private boolean hasLoginView = false;

	@Override
	protected void loginUI(final Activity activity, final IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.login()");
		if (!initFlag) {
			doCallback(activity, callback, Integer.valueOf(ErrorCodeUtil.ERROR_INIT_NOT_FINISHED), "没有初始化", new HashMap<String, String>());
		} else {
			// Runs on every login attempt after init, including one rejected below because a view
			// is already open.
			ServerApi.activate(activity, activity, null);
            if (hasLoginView) {
                Log.debug(TAG, "login view existed");
                doCallback(activity, callback, Integer.valueOf(ErrorCodeUtil.ERROR_LOGIN_PROCESSING), "正在登录，请稍后！", new HashMap<String, String>());
            } else {
                // Marked before the view opens; only a callback with code 0 or -100 clears it.
                hasLoginView = true;
                GamePlus.my_loginView(activity, new LoginCallback() {
                    @Override
                    public void callback(int code, String message, Map<String, String> data) {
                        Log.debug(TAG, "my_loginView return code = " + code
                                + ",data = " + data.toString());

                        // Other codes neither clear hasLoginView nor reach the game, so later
                        // loginUI calls keep getting ERROR_LOGIN_PROCESSING until such a code
                        // arrives, or until create or destroy runs.
                        if (code == 0 || code == -100) {
                            hasLoginView = false;
                            doCallback(activity, callback, code, message, data);
                        }

                        if (code == 0) {
                            DataReport.isLogin = true;
                            // Maps the guest field to a report flag: missing or empty gives "0",
                            // "true" gives "1", and any other text, such as "false", gives "2".
                            String _isGuest = data.get("isGuest");
                            if (TextUtils.isEmpty(_isGuest)) {
                                _isGuest = "0";
                            } else {
                                if (_isGuest.equals("true")) {
                                    _isGuest = "1";
                                } else {
                                    _isGuest = "2";
                                }
                            }
                            DataReport.tellanix(activity, data.get("userid"), _isGuest);

                            // The provider is given the logged-in user id; logoutUI later resets
                            // it to null.
                            SdkProvider.getInstance().setUserID(activity, data.get("userid"));
                            // Runs after the tellanix call above has reported with the new user
                            // id.
                            DataReport.scheduleTellanix(activity);

                            // Only a login that made a new account is reported as a finished
                            // mobile registration.
                            String _isNewAccount = data.get("isNewAccount");
                            if ("1".equals(_isNewAccount)) {
                                Map<String, String> registerData = new HashMap<String, String>();
                                registerData.put("method", "mobile");
                                registerData.put("result_code", "0");
                                SdkProvider.getInstance().notifyAfterRegisterFinished(activity, registerData);
                            }
                        }
                    }
                }, false, isPortrait);
            }
        }
	}

	@Override
	public void pause(Activity activity) {
		super.pause(activity);
		Log.debug(TAG, "GHome.pause()");
        SdkProvider.getInstance().onPause(activity);
	}

	@Override
	public void resume(Activity activity) {
		super.resume(activity);
		Log.debug(TAG, "GHome.resume()");
        SdkProvider.getInstance().onResume(activity);
	}

	/**
	 * 退出
	 */
	@Override
	protected void logoutUI(final Activity activity, final IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.logout()");
		// Every result code, not only success, clears the local login state and the provider's
		// user id before the game is told.
		GamePlus.my_logoutView(this, activity, new ResultCallback() {
			@Override
			public void callback(int code, String message,
								 Map<String, String> data) {
				DataReport.isLogin = false;
				DataReport.logOut(activity);

				SdkProvider.getInstance().setUserID(activity, null);
				doCallback(activity, callback, code, message, data);
			}
		});
	}

	/**
	 * 支付
	 */
	@Override
	protected void payUI(final Activity activity,
			final String orderId, final String areaId, final String productId,
			final String extend, final IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId=" + areaId
				+ " productId=" + productId + " extend=" + extend);
		// If extend holds a non-empty GHOME_CODE_KEY, that value becomes codeKey and GHOME_EXTEND
		// replaces extend. For example, {"GHOME_CODE_KEY":"k","GHOME_EXTEND":"x"} sends codeKey
		// "k" with extend "x". Otherwise extend is passed unchanged with an empty codeKey.
		String codeKey = "";
		String extendOrg = extend;
		if (StringUtils.isNotEmpty(extend)) {
			codeKey = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
			if (StringUtils.isNotEmpty(codeKey)) {
				extendOrg = JsonUtils.getValue(extend, "GHOME_EXTEND");
			}
		}
		GamePlus.my_payInGameProduct(this, activity, orderId, areaId,
				productId, codeKey, extendOrg, new PayCallback() {

					@Override
					public void callback(int code, String message,
							Map<String, String> data) {
						
						String _orderId = data.get("S_orderid");
						// The finished payment is reported to the provider before the game's
						// callback. The report carries the result code as text, productId as
						// goods_id, quantity "1", channel "GHome", and empty type, name and
						// currency fields.
						notifySdKPayFinished(activity,_orderId,code + "","","",productId,"1","GHome","","");
						
						doCallback(activity, callback, code, message, data);
					}
				});

	}

	/**
	 * 支付
	 */
	@Override
	public void payUI(final Activity activity, final String orderId,
			final String areaId, final String itemName, final String money,
			final String extend, final IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId=" + areaId
				+ " itemName=" + itemName + " money=" + money + " extend="
				+ extend);
		
		// Same unwrapping of GHOME_CODE_KEY and GHOME_EXTEND as the product overload above.
		String codeKey = "";
		String extendOrg = extend;
		if (StringUtils.isNotEmpty(extend)) {
			codeKey = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
			if (StringUtils.isNotEmpty(codeKey)) {
				extendOrg = JsonUtils.getValue(extend, "GHOME_EXTEND");
			}
		}
		// This call takes codeKey before itemName and money, which is a different order from
		// my_payInGameProduct.
		GamePlus.my_payInGameMoney(this, activity, orderId, areaId, codeKey,
				itemName, money, extendOrg, new PayCallback() {

					@Override
					public void callback(int code, String message,
							Map<String, String> data) {
						String _orderId = data.get("S_orderid");
						// The money variant reports itemName as goods_name and money as
						// currency_amount, and leaves goods_id empty.
						notifySdKPayFinished(activity,_orderId,code + "","",itemName,"","1","GHome","",money);
						
						
						Log.debug(TAG, "pay result code = " + code);
						doCallback(activity, callback, code, message, data);
					}
				});
	}
	
	/**
	 * Every key is always put, with empty strings for what the caller does not know, so the
	 * provider gets the same nine fields for both payment flows.
	 */
	private void notifySdKPayFinished(final Activity activity,String orderId,String code,
			String goodsType,String goodsName,String goodsId,String goodsNum,String payChannel,String currencyType,String currencyAmount)
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("order_id", orderId);
		params.put("result_code", code);
		params.put("goods_type", goodsType);
		params.put("goods_name", goodsName);
		params.put("goods_id", goodsId);
		params.put("goods_num", goodsNum);
		params.put("pay_channel", payChannel);
		params.put("currency_type", currencyType);
		params.put("currency_amount", currencyAmount);
		
		SdkProvider.getInstance().notifyAfterPayFinished(activity, params);
	}
	
	
	/**
	 * Forwards role events to the provider: the submit command picks the event from the submitType
	 * field in the JSON string under "data", while create-role and enter-game map straight on.
	 * Other commands do nothing here.
	 */
	private void notifySdkSubmitData(final Activity activity,int command,Map<String, String> params)
	{
		if(EXTEND_COMMAND_SUBMIT_EXTEND_DATA == command){
			String data = params.get("data");
			if(data!=null)
			{
				try {
					JSONObject obj = new JSONObject(data);
					String submitType = obj.optString("submitType", "");
					// A missing or unrecognised submitType reports nothing.
					if(!"".equals(submitType))
					{
						//createRole,enterServer,levelUp
						if("createRole".equals(submitType))
						{
							SdkProvider.getInstance().submitDataForCreateRole(activity, params);
						}
						else if("enterServer".equals(submitType))
						{
							SdkProvider.getInstance().submitDataForEnterServer(activity, params);
						}
						else if("levelUp".equals(submitType))
						{
							SdkProvider.getInstance().submitDataForUpdateRoleLevel(activity, params);
						}
					}
					
					
				} catch (JSONException e) {
					// Malformed JSON is only printed, so doExtendUI still goes on to send its
					// reply.
					e.printStackTrace();
				}
			}
			
		}
		else if(EXTEND_COMMAND_ENTER_GAME == command)
		{
			SdkProvider.getInstance().submitDataForEnterServer(activity, params);
		}
		else if(EXTEND_COMMAND_CREATE_NEW_ROLE == command)
		{
			SdkProvider.getInstance().submitDataForCreateRole(activity, params);
		}
		
	}

	/**
	 * 扩展命令
	 */
	@Override
	public void doExtendUI(Activity activity, int command,
			Map<String, String> params, IGHomeApi.Callback callback) {
		Log.debug(TAG, "GHome.doExtend() ->command=" + command + " params="
				+ params);
		// The base class gets a null callback, so the game's callback is answered only by the
		// branches below.
		super.doExtendUI(activity, command, params, null);
		
		Map<String, String> outMap = new HashMap<String, String>();
		// Echoes the request command back; it is sent with the success and unsupported replies but
		// not with the parameter-error reply.
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		
		// Role reporting runs for every command before the reply is chosen and does not affect
		// which reply the game receives.
		notifySdkSubmitData(activity,command,params);
		// A null params or an empty marketCode gives -10869612.
		if (command == EXTEND_COMMAND_SET_MARKET_CODE) {
			if (params != null && !StringUtils.isEmpty(params.get("marketCode"))) {
				String code = params.get("marketCode");
				GamePlus.my_setMarketCode(code);
				doCallback(
						activity,
						callback,
						Integer.valueOf(ErrorCodeUtil.ERROR_CODE_SUCCESS),
						ErrorCodeUtil
								.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_SUCCESS, "操作成功"), outMap);				
			} else {
				doCallback(
						activity,
						callback,
						Integer.valueOf(ErrorCodeUtil.ERROR_PARAMS_ERROR),
						ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR,
								"参数错误"), new HashMap<String, String>());
			}
		} else if (command == EXTEND_COMMAND_GUEST_UPGRADE) {
			// The upgrade view's result goes to the game as it comes, with no local state change.
			GamePlus.my_upgradeView(this, activity, new LoginCallback() {

				@Override
				public void callback(int code, String message,
						Map<String, String> data) {
					doCallback(activity, callback, code, message, data);
				}
			});
		} else {
			// Any command other than the two above, role commands included, is answered
			// ERROR_OPERATION_NOT_SUPPORTED.
			doCallback(
					activity,
					callback,
					Integer.valueOf(ErrorCodeUtil.ERROR_OPERATION_NOT_SUPPORTED),
					ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_OPERATION_NOT_SUPPORTED,
							"暂不支持"), outMap);
		}
	}
	
	@Override
	public String getChannelCode()	
	{
		// Always the fixed code set on this class, even after my_setMarketCode has been called
		// through doExtendUI.
		return CHANNEL_MARKET_CODE;
	}
}
