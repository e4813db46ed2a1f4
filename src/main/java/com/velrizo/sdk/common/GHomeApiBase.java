/*
 * Gives an Android game SDK a shared base for its public calls. Most public methods log their
 * arguments and check the activity. They then use runOnUiThread to run a protected hook ending in
 * UI on the main thread. Calls that take a callback and get a null activity answer at once with
 * ERROR_PARAMS_ERROR, while loginArea, showFloatIcon and scanQRCode just do nothing. Results from
 * the GamePlus back end come back through doCallback, which rewrites the message by error code and
 * hands it to the caller on the UI thread. Lifecycle hooks mostly only log; onActivityResult
 * forwards to GamePlus.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.GamePlus;
import com.galmera.sdk.gameplus.callback.ConfigurationCallback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.impl.AlertAndToastUtil;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.qrcode.QRCodeScanActivity;
import com.galmera.gameplus.qrcode.QRCodeStaticField;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses must supply initializeUI, loginUI, logoutUI and the six-argument payUI; every other
 * hook has a default here, often only a log line, that a subclass may override.
 */
public abstract class GHomeApiBase implements IGHomeApi {
	static private final String TAG = "GHomeApiBase";
	
	@Override
	public void setGameEngine(final String gameEngine) {
		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> gameEngine=" + gameEngine);
		// Forwards straight to GamePlus on the caller's thread, with no null check and no thread
		// switch, unlike the activity-based calls below.
		GamePlus.my_setGameEngine(gameEngine);
		Log.debug(TAG, "GHomeApiBase.setGameEngine() -> end");
	}
	
	@Override
	public void setReleaseEnvironment(final boolean release) {
		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> release="+release);
		// Also runs on the caller's thread and only passes the flag on to GamePlus.
		GamePlus.my_setReleaseEnvironment(release);
		Log.debug(TAG, "GHomeApiBase.setReleaseEnvironment() -> end");
	}
	
	@Override
	public void initialize(final Activity activity, final String gameId, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.initialize() ->" + " activity=" + activity + " gameId=" + gameId + " callback=" + callback);
		// With no activity there is no UI thread to post to, so the call fails at once instead of
		// reaching initializeUI.
		if (activity == null) {
			if(callback != null){
				// The error constant is a String code turned into an int with Integer.parseInt.
				// The callback runs synchronously on the caller's thread, before initialize
				// returns, with an empty map rather than null.
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""), new HashMap<String, String>());
			}
		} else {
			// runOnUiThread runs the task at once when already on the main thread and otherwise
			// queues it. From a background thread, initialize returns before initializeUI runs and
			// the callback arrives later.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initializeUI(activity, gameId, callback);
				}
			});
		}
	}
	
	@Override
	public void login(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.login() ->" + " activity=" + activity + " callback=" + callback);
		// Same contract as initialize: a null activity is answered with a parameter error, and
		// otherwise loginUI runs on the UI thread.
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""), new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginUI(activity, callback);
				}
			});
		}
	}
	
	@Override
	public void logout(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.logout() ->" + " activity=" + activity + " callback=" + callback);
		// Same null-activity rule as login; logoutUI is the subclass's hook.
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""), new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					logoutUI(activity, callback);
				}
			});
		}
	}
	
	@Override
	public void loginArea(final Activity activity, final String areaId) {
		Log.debug(TAG, "GHomeApiBase.loginArea() ->" + " activity=" + activity + " areaId=" + areaId);
		// With no callback to report to, a null activity is ignored without any error.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginAreaUI(activity, areaId);
				}
			});
		}
	}
	
	protected void loginAreaUI(final Activity activity, final String areaId) {
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId=" + areaId);
		// Passes this object to GamePlus along with the activity; nothing is reported back to the
		// caller.
		GamePlus.my_setGameArea(this, activity, areaId);
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}
	
	@Override
	public void loginArea(final Activity activity, final String areaId, final String groupId) {
		Log.debug(TAG, "GHomeApiBase.loginArea() ->" + " activity=" + activity + " areaId=" + areaId + " groupId=" + groupId);
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loginAreaUI(activity, areaId, groupId);
				}
			});
		}
	}
	
	protected void loginAreaUI(final Activity activity, final String areaId, final String groupId) {
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> areaId=" + areaId + " groupId=" + groupId);
		// The groupId overload calls the four-argument GamePlus.my_setGameArea; otherwise it
		// behaves like the two-argument version.
		GamePlus.my_setGameArea(this, activity, areaId, groupId);
		Log.debug(TAG, "GHomeApiBase.loginAreaUI() -> end");
	}
	
	@Override
	public void switchAccount(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.switchAccount() ->" + " activity=" + activity + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""), new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switchAccountUI(activity, callback);
				}
			});
		}
	}
	
	protected void switchAccountUI(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.switchAccountUI() -> ");
		// Calls logout first and login only from inside logout's callback. Login therefore waits
		// for logout to report back, but it runs whatever code logout returns, and the caller's
		// callback receives only login's result.
		logout(activity, new Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
                // This goes through the public login, so the activity is checked again and loginUI
                // is posted to the UI thread once more.
                login(activity, callback);
                Log.debug(TAG, "GHomeApiBase.switchAccountUI() -> end");
            }
        });
	}
	
	@Override
	public void getTicket(final Activity activity, final String appId, final String areaId, final Callback callback) {
    Log.debug(TAG, "GHomeApiBase.getTicket() ->" + " activity=" + activity + " appId=" + appId + " areaId=" + areaId + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""), new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getTicketUI(activity, appId, areaId, callback);
				}
			});
		}
	}
	
	protected void getTicketUI(final Activity activity, final String appId, final String areaId, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getTicketUI() ->" + "appId=" + appId + " areaId=" + areaId);
		// Routes the ticket result through doCallback, so the message is rewritten by error code
		// and the caller is called back on the UI thread.
		ResultCallback getTicketCallback = new ResultCallback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				GHomeApiBase.doCallback(activity, callback, code, msg, data);
				Log.debug(TAG, "GHomeApiBase.getTicketUI() -> end");
			}
		};
		GamePlus.my_getTicket(this, activity, appId, areaId, getTicketCallback);
	}

	/* Android 生命周期 */
	@Override
	public void pause(final Activity activity) {
		// Each lifecycle hook from pause through onNewIntent only logs; a subclass that needs one
		// of them must override it.
		Log.debug(TAG, "GHomeApiBase.pause()");
	}

	@Override
	public void resume(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.resume()");
	}

	@Override
	public void stop(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.stop()");
	}

	@Override
	public void start(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.start()");
	}

	@Override
	public void restart(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.restart()");
	}

	@Override
	public void create(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.create()");
	}

	@Override
	public void destroy(final Activity activity) {
		Log.debug(TAG, "GHomeApiBase.destroy()");
	}

	@Override
	public void onNewIntent(final Intent intent) {
		Log.debug(TAG, "GHomeApiBase.onNewIntent()");
	}

	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
		Log.debug(TAG, "GHomeApiBase.onActivityResult()");
		// This forwarding is how GamePlus gets activity results, so a subclass that overrides this
		// method must call super to keep it.
		GamePlus.my_onActivityResult(activity, requestCode, resultCode, data);
	}
	
	@Override
	public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
		// Unlike onActivityResult, permission results are only logged and not passed on to
		// GamePlus.
		Log.debug(TAG, "GHomeApiBase.onRequestPermissionsResult()");
	}
  
  @Override
	public void kickOff(final Activity activity) {
		// Only logs; a subclass must override it for a kick-off to have any effect.
		Log.debug(TAG, "GHomeApiBase.kickOff()");
	}
	
	@Override
	public void showFloatIcon(final Activity activity, final boolean show, final int position) {
		Log.debug(TAG, "GHomeApiBase.showFloatIcon() -> " + " activity=" + activity + " show=" + show + " position="+position);
		// A null activity is ignored without any callback or error, as in loginArea.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showFloatIconUI(activity, show, position);
				}
			});
		}
	}
	
	protected void showFloatIconUI(final Activity activity, final boolean show, final int position) {
		// The default does nothing beyond logging, so a floating icon appears only if a subclass
		// overrides this.
		Log.debug(TAG, "GHomeApiBase.showFloatIconUI() ->" + "show=" + show + " position="+position);
	}
	
	@Override
	public void getAreaConfig(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getAreaConfig() ->" + " activity=" + activity + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR),ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""),  new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getAreaConfigUI(activity, callback);
				}
			});
		}
	}
	
	protected void getAreaConfigUI(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getAreaConfigUI()");
		ConfigurationCallback configurationCallback = new ConfigurationCallback() {
			@Override
			public void callback(int code, String msg, String jsonData){
				// The back end returns one JSON string. It is wrapped as the single "data" entry
				// so the result fits the Map-based Callback, and the caller must parse it again.
				Map<String, String> data = new HashMap<String, String>();
				data.put("data", jsonData);
				GHomeApiBase.doCallback(activity, callback, code, msg, data);
			}
		};
		GamePlus.my_getAreaConfiguration(this, activity, configurationCallback);
	}
	
	@Override
	public void getProductConfig(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getProductConfig() ->" + " activity=" + activity + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR),ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""),  new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getProductConfigUI(activity, callback);
				}
			});
		}
	}
	
	protected void getProductConfigUI(final Activity activity, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.getProductConfigUI()");
		GetDataCallback configurationCallback = new GetDataCallback() {
			@Override
			public void callback(int code, String msg, String jsonData){
				// Same wrapping as getAreaConfigUI, except the back end reports through a
				// GetDataCallback instead of a ConfigurationCallback.
				Map<String, String> data = new HashMap<String, String>();
				data.put("data", jsonData);
				GHomeApiBase.doCallback(activity, callback, code, msg, data);
			}
		};
		GamePlus.my_getProductConfiguration(this, activity, configurationCallback);
	}
  
  @Override
  public void pay(final Activity activity, String orderId, String areaId, String productId, String extend, Callback callback){
    Log.debug(TAG, "GHomeApiBase.pay() ->" + " activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend=" + extend + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""),  new HashMap<String, String>());
			}
		} else {
			// Execute the pay on the main thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payUI(activity, orderId, areaId, productId, extend, callback);
				}
			});
		}
  }
  
  /**
   * Subclasses must implement product-based payment. It is called only from pay on the UI thread,
   * and it owns the job of answering the callback.
   */
  protected abstract void payUI(final Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);
	
	
	
  @Override
	public void pay(final Activity activity, String orderId, String areaId, String name, String money, String extend, Callback callback){
		Log.debug(TAG, "GHomeApiBase.pay() ->" + " activity=" + activity + " orderId=" + orderId + " areaId=" + areaId + " itemName=" + name + " money=" + money + " extend=" + extend + " callback=" + callback);
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""),  new HashMap<String, String>());
			}
		} else {
			// Execute the pay on the main thread
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					payUI(activity, orderId, areaId, name, money, extend, callback);
				}
			});
		}
	}

	protected void payUI(final Activity activity, String orderId, String areaId, String itemName, String money, String extend, Callback callback) {
		// The default for the name-and-money overload only logs, and the callback is never invoked
		// unless a subclass overrides it.
		Log.debug(TAG, "GHomeApiBase.payUI() money");
	}
    

public void gameBooster_initial(final Activity activity, final Map<String, String> paramsMap, final Callback callback) {
    Log.debug(TAG, "GHomeApiBase.gameBooster_initial()");
}

public void gameBooster_extend(final Activity activity, int command, final Map<String, String> paramsMap) {
    Log.debug(TAG, "GHomeApiBase.gameBooster_extend()");
}

public void gameBooster_destroy(final Activity activity) {
    Log.debug(TAG, "GHomeApiBase.gameBooster_destroy()");
}


	@Override
    public void doExtend(final Activity activity, int command, final Map<String, String> paramsMap, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtend() ->" + " activity=" + activity + " command=" + command + " params=" + paramsMap + " callback=" + callback);
		// A null activity gets the same immediate parameter error as the other callback-taking
		// calls; otherwise doExtendUI runs on the UI thread.
		if (activity == null) {
			if(callback != null){
				callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_PARAMS_ERROR), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_PARAMS_ERROR, ""),  new HashMap<String, String>());
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doExtendUI(activity, command, paramsMap, callback);
				}
			});
		}
	}
	
	protected void reportRole(final Activity activity, final String from, final String zoneId, final String roleLevel, final String roleName) {
		// GamePlus takes the values in a different order from this method's parameters: roleName,
		// roleLevel, from, zoneId, against from, zoneId, roleLevel, roleName here. Keep this
		// mapping in mind when changing either signature.
		GamePlus.my_reportRole(this, activity, roleName, roleLevel, from, zoneId, new ResultCallback(){
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				// A code of 0 counts as success. Either way the outcome is only logged and never
				// reaches the caller of doExtend.
				if(code == 0){
					Log.debug(TAG, "角色信息上报成功");
				}else{
					Log.debug(TAG, "角色信息上报失败："+msg);
				}
			}
		});
	}
	
	protected void doExtendUI(final Activity activity, final int command, final Map<String, String> paramsMap, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.doExtendUI() ->" +"command=" + command + " params=" + paramsMap + " callback=" + callback);
		Map<String, String> outMap = new HashMap<String, String>();
		// Every answer from this method carries the request command as a decimal string. For
		// example, command 5 gives the entry doExtendRequestCommand with the value "5".
		outMap.put("doExtendRequestCommand", String.valueOf(command));
		// Only the submit and create-role commands are handled; any other command answers
		// -10869613 with the command echoed under "doExtendRequestCommand".
		if (command != EXTEND_COMMAND_SUBMIT_EXTEND_DATA && command != EXTEND_COMMAND_CREATE_NEW_ROLE) {
			GHomeApiBase.doCallback(activity, callback, -10869613, Constants.getErrorMsg(-10869613), outMap);
		} else {
			if (paramsMap == null) {
				// A null params map with a supported command answers -10869612 along with the
				// echoed command.
				GHomeApiBase.doCallback(activity, callback, -10869612, Constants.getErrorMsg(-10869612), outMap);
			} else {
				// Missing "data", bad JSON or any other exception is only printed, and the
				// caller's callback is never invoked on this path or on success, so callers must
				// not wait on it for these commands.
				try {
					String data = paramsMap.get("data");
					JSONObject jsonExData = new JSONObject(data);
					// optString gives an empty string for a missing key, so absent role fields are
					// reported as "" instead of raising an error.
					String zoneId = jsonExData.optString("zoneId");
					String roleLevel = jsonExData.optString("roleLevel");
					String roleName = jsonExData.optString("roleName");
					// The "from" value passed on differs by command: submit sends "2" and create-role
					// sends "1".
					if (command == EXTEND_COMMAND_SUBMIT_EXTEND_DATA) {
						reportRole(activity, "2", zoneId, roleLevel, roleName);
					}else if (command == EXTEND_COMMAND_CREATE_NEW_ROLE) {
						reportRole(activity, "1", zoneId, roleLevel, roleName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void scanQRCode(final Activity activity, final String extend, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.scanQRCode() ->" + " activity=" + activity +"extend=" + extend + " callback=" + callback);
		if(activity!=null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					scanQRCodeUI(activity, extend, callback);
				}
			});
		}
	}
	
	protected void scanQRCodeUI(final Activity activity, final String extend, final Callback callback) {
		Log.debug(TAG, "GHomeApiBase.scanQRCodeUI() ->" + "activity="+ activity +" callback=" + callback);
		// The callback, activity and extend value are kept in shared static fields rather than in
		// the Intent. A second scan started before the first ends replaces all three.
		QRCodeStaticField.qrcodeCallback = callback;
		QRCodeStaticField.qrcodeActivity = activity;
		QRCodeStaticField.qrcodeExtend = extend;
		Intent intent = new Intent(activity, QRCodeScanActivity.class);
		// The scanner is started from the caller's activity, and this method does not invoke the
		// callback itself.
		activity.startActivity(intent);
	}

	/*	用于各接口同步回调	*/
	protected static void doToastAndCallback(final Activity activity, final Callback callback, final int code, String msg, final Map<String, String> data) {
		Log.debug(TAG, "GHomeApiBase.doToastAndCallback() -> code=" + code + " msg=" + msg + " data=" + data);
		// Unlike doCallback, the message comes from ErrorCodeUtil, and it is also shown to the
		// user.
		final String newmsg = ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), msg);
		if (activity!= null) {
			// The message is shown on the caller's thread, and the callback is then posted to the
			// UI thread.
			AlertAndToastUtil.showMessage(activity, newmsg, ErrorCodeUtil.getTypeByErrorCode(String.valueOf(code)));
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(callback != null){
						callback.callback(code, newmsg, data==null ? new HashMap<String, String>() : data);
					}
				}
			});
		} else {
			if(callback != null){
				// With no activity, the callback runs on the current thread and data is passed on
				// as given, even when null.
				callback.callback(code, newmsg, data);
			}
		}
	}
	
	/*	用于各接口同步回调对错误码进行处理		*/
	public static void doCallback(final Activity activity, final Callback callback, final int code, String msg, final Map<String, String> data) {
		Log.debug(TAG, "GHomeApiBase.doCallback() ->" + " activity="+activity + " callback="+callback +"code=" + code + " msg=" + msg + " data=" + data);
		// The final message comes from GamePlus for this code, with the incoming msg passed along
		// as well. Both paths below receive the rewritten text.
		final String newmsg = GamePlus.my_getMessageByErrorCode(String.valueOf(code), msg);
		if (activity!= null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(callback != null){
						// On the UI-thread path a null data map is swapped for an empty one, so
						// callers reached this way never see null.
						callback.callback(code, newmsg, data==null ? new HashMap<String, String>() : data);
					}
				}
			});
		} else {
			if(callback != null){
				// No null replacement happens here, so a caller without an activity can receive a
				// null data map.
				callback.callback(code, newmsg, data);
			}
		}
	}
	
	/**
	 * These three hooks are the ones subclasses must write for initialize, login and logout. The
	 * public wrappers always call them on the UI thread with a non-null activity.
	 */
	protected abstract void initializeUI(final Activity activity, final String gameId, final Callback callback);
	protected abstract void loginUI(final Activity activity, final Callback callback);
	protected abstract void logoutUI(final Activity activity, final Callback callback);
}
