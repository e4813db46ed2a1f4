/*
 * Wraps the SDK's server calls as static methods that the rest of the SDK calls directly. Many
 * methods check their inputs, build a string-keyed parameter map and pass it, with an endpoint
 * from RequestConstant, to one of GHomeHttp's post, postSecurity, get, download or postSign
 * helpers. Many of them add the device identifier from IMEIUtil, so the server can link logins,
 * SMS codes and account changes to a device. Responses come back through the caller's callback,
 * either passed on unchanged or first turned into a plain map or string. Two methods do more than
 * one step: activate retries its upload once, and getAppConfiguration answers from a
 * SharedPreferences cache while refreshing that cache over the network.
 */
package com.galmera.gameplus.impl;

import android.app.Activity;
import android.content.Context;

import com.galmera.sdk.gameplus.callback.Callback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.impl.object.AppConfigurationResponse;
import com.galmera.gameplus.impl.object.CheckPayResultResponse;
import com.galmera.gameplus.impl.object.CheckTokenResponse;
import com.galmera.gameplus.impl.object.GeneralModel;
import com.galmera.gameplus.impl.object.GetErrorCodeResponse;
import com.galmera.gameplus.impl.object.GetTicketResponse;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.impl.object.LoginInfoModel;
import com.galmera.gameplus.impl.object.ModifyExtendAccResponse;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.impl.object.ReportRoleResponse;
import com.galmera.gameplus.impl.object.SmallAccountModel;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.LogIDUtil;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.PhoneInfoUtil;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Only static methods and one constant, so there is no per-instance state; each call builds its
 * own parameter map and callback.
 */
public class ServerApi{

    /**
     * Log tag shared by every Log.debug call in this class.
     */
    private final static String TAG = "ServerApi";

    /**
     * Uploads the device description to the activation endpoint. _callback may be null, in which
     * case the result is dropped; a null _context throws before any network work starts.
     */
    public static void activate(final Object _tag, final Context _context, final Callback _callback){
        if(_context==null ){
            throw new IllegalArgumentException("Parameter is null.");
        }

        _context.getApplicationContext();

        // String concatenation turns a null device id into the text "null" rather than failing, so
        // the "deviceid" parameter is never null.
        String deviceidAndroidid = ""+IMEIUtil.getDeviceIdAndroidId(_context);
        String systemIdAndroidId = IMEIUtil.getAndroidId(_context);

        // Debug line built as key=value pairs joined with '&', for example
        // deviceidAndroidid=abc&androidId=def&model=X&systemVersion=Y&deviceId=Z&mac=M.
        String log = "";

        log += "deviceidAndroidid=" + deviceidAndroidid;
        log += "&androidId=" + systemIdAndroidId;

        String data = PhoneInfoUtil.getInfoJson(_context);

        // Only for the debug log. If the phone info is not valid JSON the exception is swallowed,
        // the log keeps just the two id fields, and the raw string is still uploaded unchanged.
        try{
            JSONObject jo = new JSONObject(data);
            log += "&model=" + jo.optString("model", "");
            log += "&systemVersion=" + jo.optString("systemVersion", "");
            log += "&deviceId=" + jo.optString("deviceId", "");
            log += "&mac=" + jo.optString("mac", "");
        }
        catch(Exception e){}

        Log.debug(TAG, log);
        Log.debug(TAG, "activate device, upload deviceinfo");
        Map<String, String> _params = new HashMap<>();
        // The full phone-info JSON goes up as one string under "data", next to the two device
        // identifiers.
        _params.put("data", data);
        _params.put("type", "android");
        _params.put("androidId", systemIdAndroidId);
        _params.put("deviceid", deviceidAndroidid);

        GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(), null, _params, new HttpCallback(){
            @Override
            public void callback(int _code, String _message, Map<?, ?> _data){
                if(_code==0){
                    if(_callback!=null){
                        _callback.callback(_data);
                    }
                }
                else{
                    // One retry only. Whatever data that attempt returns is handed to the callback
                    // whether it succeeded or not.
                    Log.debug(TAG, "activate device, upload deviceinfo again");
                    // The retry reuses the same _params map and URL, so both attempts send
                    // identical content.
                    GHomeHttp.post(_tag, _context, true, RequestConstant.getActiveUrl(), null, _params, new HttpCallback(){
                        @Override
                        public void callback(int _code, String _message, Map<?, ?> _data){
                            if(_code==0){
                                if(_callback!=null){
                                    _callback.callback(_data);
                                }
                            }
                            else{
                                if(_callback!=null){
                                    _callback.callback(_data);
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    //用激活码激活SDK
    public static void activateCode(final Object _tag, final Context _context, final String _code, final HttpCallback _callback){
        // _code is sent as-is under "activation"; only the context and callback are required.
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<>();
        params.put("activation", _code);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getActivateCheckUrl(), params, _callback);
    }

    /**
     * Looks up channel information for a game id and channel code; the response goes straight to
     * _callback without any changes.
     */
    public static void queryChannelInfo(final Object _tag, final Context _context, String _gameId, String _channelCode, final HttpCallback _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<>();
        params.put("gameid", _gameId);
        params.put("channelcode", _channelCode);
        GHomeHttp.post(_tag, _context, true, RequestConstant.getQueryChannelInfoUrl(), null, params, _callback);
    }

    /**
     * Logs in again with a stored auto-login key, paired with the device id so the server can
     * match the key to this device.
     */
    public static void autoLogin(final Object _tag, final Context _context, String _autokey, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> params = new HashMap<>();
        params.put("autokey", _autokey);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAutoLoginUrl(), params, _callback);
    }

    ////快捷登录和密码登录发短信：快捷登录需要outInfo，supportPic填2；密码登录直接传用户输入的图形验证码
    public static void checkCodeSendSms(final Object _tag, final Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, String _phoneStr, final String _type, final boolean _voiceMsg, final HttpDefaultCallback<GeneralModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("checkCodeGuid", _checkCodeGuid);
        _params.put("phone", _phoneStr);
        _params.put("type", _type);
        _params.put("sms_new", "1");
        _params.put("voiceMsg", (_voiceMsg ? "1" : "0"));
        if(isQuickValidate){
            _params.put("outInfo", _checkCode);
            _params.put("supportPic", "2");
        }else{
            _params.put("checkCode", _checkCode);
        }
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeSendSmsUrl(), _params, _callback);
    }

    /**
     * The branches are the reverse of checkCodeSendSms: a quick validation sends outInfo without
     * supportPic, while the password path sends the code as "password" and adds supportPic=2.
     */
    public static void checkCodeLogin(final Object _tag, final Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("checkCodeGuid", _checkCodeGuid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);

        if(isQuickValidate){
            _params.put("outInfo", _checkCode);
        }else{
            _params.put("password", _checkCode);
            _params.put("supportPic", "2");
        }
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeLoginUrl(), _params, _callback);
    }

    /**
     * Sends the same parameters as checkCodeLogin, but to the auth URL instead of the login URL.
     */
    public static void checkCodeAuth(final Object _tag, final Context _context, boolean isQuickValidate, String _checkCodeGuid, String _checkCode, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> _params = new HashMap<>();
        _params.put("checkCodeGuid", _checkCodeGuid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);

        if(isQuickValidate){
            _params.put("outInfo", _checkCode);
        }else{
            _params.put("password", _checkCode);
            _params.put("supportPic", "2");
        }
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getCheckCodeAuthUrl(), _params, _callback);
    }

    /**
     * Unlike most methods here there is no null check, so the context and callback are handed to
     * GHomeHttp.get as they are, with a trailing null argument.
     */
    public static void checkPayResult(final Object _tag, final Context _context, String _orderId, final HttpDefaultCallback<CheckPayResultResponse> _callback){
        Map<String, String> map = new HashMap<>();
        map.put("orderid", _orderId);
        GHomeHttp.get(_tag, _context, RequestConstant.getPayResultUrlForOrderId(), map, _callback, null);
    }

    /**
     * The payment id goes under the key "orderid", the same key checkPayResult uses for its order
     * id; only the endpoint differs.
     */
    public static void queryPurchaseInfo(final Object _tag, final Context _context, String _paymentId, final HttpDefaultCallback<QueryPurchaseInfoResponse> _callback){
        Map<String, String> map = new HashMap<>();
        map.put("orderid", _paymentId);
        GHomeHttp.get(_tag, _context, RequestConstant.getPurchaseInfo(), map, _callback, null);
    }

    /**
     * Sends no parameters; whatever identifies the session is left to GHomeHttp.
     */
    public static void checkToken(final Object _tag, final Context _context, final HttpDefaultCallback<CheckTokenResponse> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }
        GHomeHttp.post(_tag, _context, RequestConstant.getCheckTokenUrl(), null, null, _callback);
    }

    /**
     * Submits a real name and ID card number under "name" and "idcard"; the result is bound to
     * LoginInfoModel.
     */
    public static void fillRealInfo(final Object _tag, final Context _context, String _realName, String _idCard, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _map = new HashMap<>();
        _map.put("idcard", _idCard);
        _map.put("name", _realName);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getFillRealInfoUrl(), _map, _callback);
    }

    /**
     * Sends no parameters and checks nothing, and the raw map response goes straight to _callback.
     */
    public static void getAreaConfiguration(final Object _tag, final Context _context, final HttpCallback _callback){
        GHomeHttp.post(_tag, _context, RequestConstant.getAreaConfigurationUrl(), null, null, _callback);
    }

    //获取初始化数据
    public static void getAppConfiguration(final Object _tag, final Context _context, final String channelCode, final HttpDefaultCallback<AppConfigurationResponse> _callback){
        Log.debug(TAG, "getAppConfiguration channelCode = " + channelCode);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        // The device id is the only parameter; channelCode is used only in the log line above.
        String deviceidDefault = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> params = new HashMap<>();
        params.put("deviceid", deviceidDefault);
        // Cache-first: if KEY_INIT_DATA already holds data, the caller is answered from that cache
        // and this network response only refreshes the cache for the next run. The network result
        // reaches the callback only when nothing was cached when the response came in. "default"
        // is the sentinel for no cached value.
        GHomeHttp.postSecurity(_tag, _context, true, RequestConstant.getAppConfigurationUrl(), params, new GetDataCallback() {
            @Override
            public void callback(int code, String message, String data) {
                Log.debug(TAG, "getAppConfiguration Callback,code = " + code+",message = "+message);
                Log.debug(TAG, "getAppConfiguration Callback,data = " + data);
                System.out.println("getAppConfiguration Callback,data = " + data);
                // Read inside the response handler, so it sees the cache as it is when the
                // response arrives, not as it was when the request was sent.
                String tempData = SharedPreferencesUtil.getSharedPreferencesValue(_context,Config.KEY_INIT_DATA,"default");
              // Only a zero code with a non-empty body counts as success and overwrites the cache;
              // a failure leaves any earlier cached copy in place.
              if (code==0&&data!=null&&data.length()>0) {
                  SharedPreferencesUtil.setSharedPreferences(_context,Config.KEY_INIT_DATA,data);
                  if (_callback!=null&&tempData.equals("default")) {
                      //无本地缓存时使用网络数据
                      AppConfigurationResponse mData = JsonUtils.bindData(data, AppConfigurationResponse.class);
                      _callback.callback(0, "", mData);
                  }
              }else{
                  if (_callback!=null&&tempData.equals("default")) {
                      _callback.callback(code, message, null);
                  }
              }
            }
        });
        // Runs right after the request has been started, so a caller with a cached copy gets an
        // answer without waiting for the network.
        String tempData = SharedPreferencesUtil.getSharedPreferencesValue(_context,Config.KEY_INIT_DATA,"default");
        if (_callback!=null&&!tempData.equals("default")) {
            //有本地缓存时直接使用缓存
            AppConfigurationResponse mData = JsonUtils.bindData(tempData, AppConfigurationResponse.class);
            _callback.callback(0, "", mData);
        }
    }

    /**
     * Fetches the list of error codes for the platform. _platform is passed in by the caller,
     * while the app id, version and both channel values come from Config and ManifestUtil.
     */
    public static void getErrorCodeList(final Object _tag, final Context _context, String platform, final HttpDefaultCallback<GetErrorCodeResponse> _callback){
        Log.debug(TAG, "getErrorCodeUrl _platform = " + platform);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> map = new HashMap<>();
        map.put("X-APP-ID", Config.APP_ID);
        map.put("X-APP-VERSION", Config.APP_VERSION);
        map.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel());
        map.put("X-APPLICATION-CHANNEL", ManifestUtil.getApplicationChannel());
        map.put("X-PLATFORM", platform);
        // The two support_ flags go out in the same map as the X- prefixed identity entries, so
        // GHomeHttp.get receives all seven as one map.
        map.put("support_html", "1");
        map.put("support_type", "1,2,3");


        GHomeHttp.get(_tag, _context, RequestConstant.getErrorCodeUrl(), map, _callback);
    }

    /**
     * Asks for a game-area ticket and returns it as a plain map. The callback gets {"ticket":
     * value} on success, and an empty map on a non-zero code or null data.
     */
    public static void getTicket(final Object _tag, final Context _context, final String _gameId, final String _areaId, final ResultCallback _callback){
        if(_context==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("appid", _gameId);
        _params.put("areaid", _areaId);
        // The current time in milliseconds as a decimal string, so each call sends a different seq
        // value.
        String seq = ""+System.currentTimeMillis();
        _params.put("seq", seq);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getTicketUrl(), _params, new HttpDefaultCallback<GetTicketResponse>(){
            @Override
            public void callback(int code, String message, GetTicketResponse data){
                Map<String, String> retMap = new HashMap<>();
                if(code==0 && data!=null){
                    retMap.put("ticket", data.getTicket());
                }

                if(_callback!=null){
                    _callback.callback(code, message, retMap);
                }
            }
        });
    }

    /**
     * Converts the map response into a string for GetDataCallback. A null map gives an empty
     * string; otherwise the "data" entry is turned into text with toString().
     */
    public static void getProductConfiguration(final Object _tag, final Context _context, final GetDataCallback _callback){
        GHomeHttp.post(_tag, _context, RequestConstant.getProductConfigurationUrl(), null, null, new HttpCallback(){
            @Override
            public void callback(int code, String message, Map<?, ?> map){
                if(_callback!=null){
                    String data = "";
                    if(map!=null){
                        data = map.get("data").toString();
                    }
                    _callback.callback(code, message, data);
                }
            }
        });
    }

    /**
     * Logs in as a guest and asks for auto-login support with supportAutoLogin=1.
     */
    public static void guestLogin(final Object _tag, final Context _context, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }
        Map<String, String> _params = new HashMap<>();
        String logid = LogIDUtil.id(_context);
        Log.debug(TAG, "guestLogin logid = " + logid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        // If the device id counts as missing by StringUtils.isNull, the LogIDUtil id is used
        // instead, so "deviceid" still carries a per-install value.
        if(StringUtils.isNull(deviceid)){
            deviceid = logid;
        }

        _params.put("deviceid", deviceid);
        _params.put("supportAutoLogin","1");
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestLoginUrl(), _params, _callback);
    }

    /**
     * Turns a guest account into a full account using an upgrade ticket. guestType is always "1",
     * and subDesc is sent only when _accDesc is non-null and non-empty.
     */
    public static void guestUpgrade(final Object _tag, final Context _context, String _ticket, String _guestId,final String _accDesc, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("guestId", _guestId);
        _params.put("guestType", "1");
        _params.put("upgrade_ticket", _ticket);
        if (_accDesc!=null&&_accDesc.length()>0) {
            _params.put("subDesc",_accDesc);
        }

        String logid = LogIDUtil.id(_context);
        Log.debug(TAG, "guestUpgrade logid = " + logid);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        // Same fallback as guestLogin: when no device id is available the LogIDUtil id takes its
        // place.
        if(StringUtils.isNull(deviceid)){
            deviceid = logid;
        }
        _params.put("deviceid", deviceid);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getGuestUpgradeUrl(), _params, _callback);
    }

    /**
     * Ends the session on the server. _userId must not be null because equals is called on it; an
     * empty string falls back to _guestId, so guest sessions log out with the guest id.
     */
    public static void logout(final Object _tag, final Context _context, final String _areaId, final String _autoKey, final String _userId, final String _guestId, final ResultCallback _callback){
        Log.debug(TAG, "logout");
        if(_context==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        String userId = _userId;
        if(userId.equals("")){
            userId = _guestId;
        }
        Map<String, String> _params = new HashMap<>();
        _params.put("area", _areaId);
        _params.put("autokey", _autoKey);
        _params.put("user_id", userId);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLogoutUrl(), _params, new GetDataCallback(){
            @Override
            public void callback(int code, String message, String data){
                // The response body is ignored; the callback always gets an empty map, and only
                // code and message carry the outcome.
                Map<String, String> mapReturn = new HashMap<>();

                if(_callback!=null){
                    _callback.callback(code, message, mapReturn);
                }
            }
        });
    }

    /**
     * Password authentication against the auth URL. It sends the same fields as pwdLogin except
     * for the extra flag=2 that pwdLogin adds.
     */
    public static void pwdAuth(final Object _tag, final Context _context, String _phoneStr, String _password, final HttpDefaultCallback<LoginInfoModel> _callback){
        Log.debug(TAG, "pwdAuth phone = " + _phoneStr);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

        Map<String, String> _params = new HashMap<>();
        _params.put("phone", _phoneStr);
        _params.put("password", _password);
        _params.put("deviceid", deviceid);
        _params.put("supportPic", "2");
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getAuthUrl(), _params, _callback);
    }

    /**
     * Password login; differs from pwdAuth only in the login URL and flag=2.
     */
    public static void pwdLogin(final Object _tag, final Context _context, String _phoneStr, String _password, final HttpDefaultCallback<LoginInfoModel> _callback){
        Log.debug(TAG, "pwdLogin phone = " + _phoneStr);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);

        Map<String, String> _params = new HashMap<>();
        _params.put("phone", _phoneStr);
        _params.put("password", _password);
        _params.put("deviceid", deviceid);
        _params.put("supportPic", "2");
        _params.put("flag","2");
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLoginUrl(), _params, _callback);
    }

    /**
     * Reports a game role's name, level, source and area. The ReportRoleResponse is dropped and
     * the callback receives null in place of a map.
     */
    public static void reportRole(final Object _tag, final Context _context, String _roleName, String _level, String _from, String _areaId, final ResultCallback _callback){
        if(_context==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("roleName", _roleName);
        _params.put("level", _level);
        _params.put("from", _from);
        _params.put("areaId", _areaId);

        GHomeHttp.postSecurity(_tag, _context, true, RequestConstant.getReportRoleUrl(), _params, new HttpDefaultCallback<ReportRoleResponse>(){
            @Override
            public void callback(int _code, String _message, ReportRoleResponse _data){
                if(_callback!=null){
                    _callback.callback(_code, _message, null);
                }
            }
        });
    }

    /**
     * 重置网络请求模块
     */
    public static void reset(){
        GHomeHttp.reset();
    }

    ////发送短信验证码
    public static void sendSms(final Object _tag, final Context _context, String _phoneStr, final String _type, final boolean _voiceMsg, final HttpDefaultCallback<GeneralModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("phone", _phoneStr);
        _params.put("type", _type);
        _params.put("sms_new", "1");
        _params.put("supportPic", "2");
        _params.put("voiceMsg", (_voiceMsg ? "1" : "0"));

        IMEIUtil.getDeviceIdAndroidId(_context);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getRequestSmsCodeUrl(), _params, _callback);
    }

    ////短信验证码登录
    public static void smsLogin(final Object _tag, final Context _context, String _phoneStr, String _code, String _type, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("phone", _phoneStr);
        _params.put("smscode", _code);
        _params.put("sms_new", "1");
        _params.put("sms_type", _type);

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsLogin(), _params, _callback);
    }

    //短信验证码认证
    public static void smsAuth(final Object _tag, final Context _context, String _phoneStr, String _code, String _type, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("phone", _phoneStr);
        _params.put("smscode", _code);
        _params.put("sms_new", "1");
        _params.put("sms_type", _type);

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smsAuth(), _params, _callback);
    }


    //道御ticket登录
    public static void daoyuTicketlogin(final Object _tag, final Context _context,  String _daoyuTicket, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        _params.put("daoyu_ticket",_daoyuTicket);
        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getDaoyuTicketLogin(), _params, _callback);
    }

    //第三方ticket登录
    public static void thirdlogin(final Object _tag, final Context _context,String _thirdTicket,String _companyId, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("company_id", _companyId);
        _params.put("third_ticket",_thirdTicket);


        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getThirdAccountTicketLogin(), _params, _callback);
    }

    //更新协议
    public static void updateAgreement(final Object _tag, final Context _context, String fileName, HttpCallback _callback){
        GHomeHttp.download(_tag, _context, Config.AGREEMENT_URL,fileName, _callback);
    }

    //更新区服分组信息 
    public static void updateUserGameAreaInfo(final Object _tag, final Context _context, String _userId,String _areaId,String _groupId){
        if(_context==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        _params.put("area", _areaId);
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        _params.put("userid", _userId);
        if (_groupId!=null&&_groupId.length()>0) {
            _params.put("group",_groupId);
        }

        GHomeHttp.post(_tag, _context, RequestConstant.getLoginAreaUrl(), null, _params, new HttpCallback(){
            @Override
            public void callback(int code, String message, Map<?, ?> map){

            }
        });
    }

    //设置密码
    public static void setPassword(final Object _tag, final Context _context, String _ticket,String _password,final HttpCallback _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        _params.put("password",_password);
        if(!StringUtils.isNull(_ticket)){
            _params.put("authTicket",_ticket);
        }

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getSetPasswordUrl(), _params, _callback);
    }

    //找回密码
    public static void resetPassword(final Object _tag, final Context _context, String _phone,String _password,String _code,final HttpCallback _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();
        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        _params.put("password",_password);
        _params.put("phone",_phone);
        _params.put("code",_code);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getFindPasswordUrl(), _params, _callback);
    }

    //小号登录
    public static void smallAccountLogin(final Object _tag, final Context _context, String _phoneStr, final HttpDefaultCallback<LoginInfoModel> _callback){
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        Map<String, String> _params = new HashMap<>();

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        _params.put("deviceid", deviceid);
        _params.put("phone", _phoneStr);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.smallAccountLogin(), _params, _callback);
    }

    //查询小号信息
    public static void querySmallAccount(final Object _tag, final Context _context, String userId,final HttpDefaultCallback<SmallAccountModel> _callback){
        Log.debug(TAG, "querySmallAccount userId= " + userId);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> _params = new HashMap<>();
        _params.put("userId", userId);
        _params.put("deviceid", deviceid);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.querySmallAccount(), _params, _callback);
    }

    //修改小号名称和描述
    public static void modifyExtendAcc(final Object _tag, final Context _context,String accName,String accDesc,final HttpDefaultCallback<ModifyExtendAccResponse> _callback){
        Log.debug(TAG, "modifyExtendAcc accName = " + accName + ",accDesc = " + accDesc);
        if(_context==null || _callback==null){
            throw new IllegalArgumentException("Parameter is null.");
        }

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> _params = new HashMap<>();
        _params.put("accname", accName);
        _params.put("accDesc", accDesc);
        _params.put("deviceid", deviceid);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.modifyExtendAcc(), _params, _callback);
    }


    /**
     * No null check here; the device id is the only parameter.
     */
    public static void getLimitData(final Object _tag, final Context _context,final HttpDefaultCallback<LimitDataResponse> _callback){

        String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
        Map<String, String> _params = new HashMap<>();
        _params.put("deviceid", deviceid);

        GHomeHttp.postSecurity(_tag, _context, RequestConstant.getLimitDataUrl(), _params, _callback);
    }


    /**
     * Passes a pre-built body and its signature straight to GHomeHttp.postSign, with the final
     * flag false and no parameter map.
     */
    public static void postSign(final Object _tag, final Activity _context, final String url,final String postData,final String sign ,final HttpCallback cb){
        GHomeHttp.postSign(_tag, _context, url, null, postData,sign,null, cb,false);
    }


}
