/*
 * Base class that channel adapters extend. It reads channel parameters from a bundled asset, then
 * runs initialization, login, logout and destroy through the abstract channel hooks, and keeps the
 * current user in the userid and loginData fields. initializeUI must first receive code 0 from
 * channelInitialUI, which sets isInitial; until then loginUI and payUI answer with the
 * not-initialized error. While initialized, the channel can report code 1 (a channel-side logout,
 * which clears the user and hides the float icon) or code 3 (a channel-side login). A code 3 login
 * is exchanged through thirdLogin and passed on to the game as code 3 with userid and ticket, or
 * as code 1 on failure. Results reach the game through doCallback.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Context;

import com.galmera.gameplus.GamePlus;
import com.galmera.gameplus.Version;
import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.ResultCallback;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.gameplus.utils.SignUtil;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道的sdk需要继承该类，实现相关接口
 */

public abstract class GHomeChannelBase extends GHomeApiBase {
    private static final String TAG = "GHomeChannelBase";

    /**
     * One shared map instance is handed to callbacks as data on errors and repeat initialization,
     * so receivers must not add entries to it.
     */
    protected static final Map<String, String> EMPTY_MAP = new HashMap<String, String>();
    private static final String LOG_ENABLE_KEY = "LOG_ENABLE_KEY";
    /**
     * Chooses the asset getConfigMap reads: true reads ghome/config.dat and decrypts it, false
     * reads ghome/config.json as plain text; change it with setConfigType before initializeUI.
     */
    private boolean isConfigEncrypted = true;
    /**
     * Set only when channelInitialUI reports code 0, and cleared by destroy; it gates loginUI and
     * payUI and makes a repeat initializeUI answer 0 at once.
     */
    private boolean isInitial = false;// 是否已经调用初始化
    /**
     * Stays 0 until initializeUI reads the config "orientation" value: "1" gives 1, any other
     * non-empty value gives 2.
     */
    private int screenOrientation = 0;// 屏幕方向
    /**
     * An empty string means no user is logged in; payUI checks for this, and logout, destroy and a
     * channel logout all reset it to empty.
     */
    private String userid = "";// 用户id
    /**
     * Cleared on logout, destroy and channel logout; the loginUI callback has a parameter of the
     * same name that shadows this field.
     */
    private Map<String, String> loginData = new HashMap<String, String>();// 登陆数据

    public GHomeChannelBase() {
    }

    protected int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Returns the field itself, so a caller's changes alter the stored login data.
     */
    protected Map<String, String> getLoginData() {
        return loginData;
    }

    /**
     * Maps the "floatIconPos" config entry to the FloatIconPosition of the same name. A missing,
     * empty or unknown value returns Auto, which is the same value the show and hide calls pass.
     */
    protected int getFloatIconPos(Context context) {
        int ret = FloatIconPosition.Auto;
        // Each call reads and parses the config asset again through getConfigMap.
        String pos = GHomeChannelBase.this.getConfigMap(context).get("floatIconPos");
        // Matching is case-sensitive, so "lefttop" falls through to Auto.
        if (!StringUtils.isEmpty(pos)) {
            if (pos.equals("LeftTop")) {
                ret = FloatIconPosition.LeftTop;
            } else if (pos.equals("LeftMiddle")) {
                ret = FloatIconPosition.LeftMiddle;
            } else if (pos.equals("LeftBottom")) {
                ret = FloatIconPosition.LeftBottom;
            } else if (pos.equals("RightTop")) {
                ret = FloatIconPosition.RightTop;
            } else if (pos.equals("RightMiddle")) {
                ret = FloatIconPosition.RightMiddle;
            } else if (pos.equals("RightBottom")) {
                ret = FloatIconPosition.RightBottom;
            } else if (pos.equals("MiddleTop")) {
                ret = FloatIconPosition.MiddleTop;
            } else if (pos.equals("MiddleBottom")) {
                ret = FloatIconPosition.MiddleBottom;
            }
        }
        return ret;
    }

    /**
     * Flattens the top-level JSON keys into string values: a number 1 becomes "1", and a nested
     * object or array becomes its JSON text. Invalid JSON is caught and yields an empty map rather
     * than an exception.
     */
    protected Map<String, String> json2Map(String s) {
        Map<String, String> valueMap = new HashMap<String, String>();
        try {
            JSONObject json = new JSONObject(s);
            Iterator<String> keyIter = json.keys();
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                // An org.json null value is stored as the string "null".
                valueMap.put(key, json.get(key) != null ? json.get(key).toString() : null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return valueMap;
    }

    public void setConfigType(boolean isConfigEncrypted) {
        this.isConfigEncrypted = isConfigEncrypted;
    }

    /**
     * 读取assets下ghome目录中的渠道参数配置信息
     */
    public Map<String, String> getConfigMap(Context context) {
        // Any failure (missing asset, decryption error, bad JSON) leaves this map empty, so
        // callers see misconfiguration as missing keys; there is no caching, and the asset is read
        // on every call.
        Map<String, String> configMap = new HashMap<String, String>();
        try {
            String path = isConfigEncrypted ? "ghome/config.dat" : "ghome/config.json";
            InputStream is = context.getAssets().open(path);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            if (isConfigEncrypted) {
                // Decryption works on the raw bytes, so it has to run before the bytes are decoded
                // as UTF-8.
                buffer = AESUtil.decrypt(buffer, "YOUR_CONFIG_AES_KEY");
            }
            String s = new String(buffer, "UTF-8");
            Log.debug(TAG, "GHomeChannelBase.getConfigMap() config=" + s);

            configMap = json2Map(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configMap;
    }

    /**
     * Joins the entries as key=value pairs separated by "&", passing only values through
     * EncoderUtil; keys go in raw. Order follows HashMap iteration, so {a=1, b=2} gives "a=1&b=2"
     * or "b=2&a=1".
     */
    protected String map2QueryString(Map<String, String> data) {
        StringBuffer sb = new StringBuffer();
        for (String key : data.keySet()) {
            String value = data.get(key);
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(EncoderUtil.encode(value));
        }
        return sb.toString();
    }

    /**
     * The full setup runs only when the config has a non-empty "orientation"; otherwise the
     * callback gets the configuration-error code. isInitial becomes true only later, inside the
     * channel callback, so a second call made before the channel reports 0 repeats the whole
     * setup.
     */
    @Override
    public void initializeUI(final Activity activity, String gameId, final Callback callback) {
        Log.debug(TAG, "GHomeChannelBase.initialize() -> GHome Core SDK Version=" + Version.VERSION
                + "GHome SDK Version=" + getGalmeRaVersion() + "channelSDK=" + getChannelSDKVersion() + "gameId="
                + gameId);

        if (isInitial) {
            doCallback(activity, callback, 0, "", EMPTY_MAP);
        } else {
            Map<String, String> configMap = getConfigMap(activity);
            if (null != configMap && !StringUtils.isEmpty(configMap.get("orientation"))) {
                GamePlus.my_setMarketCode(getChannelCode());
                GamePlus.my_setSdkVersion(getGalmeRaVersion());
                GamePlus.my_setChannelSdkVersion(getChannelSDKVersion());
                GamePlus.my_initGame(activity, gameId, false);
                // 1竖屏 2横屏
                screenOrientation = configMap.get("orientation").equals("1") ? 1 : 2;

                this.channelInitialUI(activity, configMap, new Callback() {
                    @Override
                    public void callback(int code, String msg, Map<String, String> data) {
                        Log.debug(TAG, "GHomeChannelBase.initialize() -> code=" + code + ",message=" + msg + ",data=" + data);
                        // A code 0 result marks the SDK initialized and then falls through to
                        // doCallback, which forwards the channel's code, message and data
                        // unchanged.
                        if (code == 0) {
                            isInitial = true;

                        } else if (code == 1) {// 渠道sdk回调的登出
                            userid = "";
                            loginData.clear();
                            showFloatIcon(activity, false, FloatIconPosition.Auto);
                        } else if (code == 3) {// 渠道sdk回调的登录，调用thirdLogin
                            // The game sees only the outcome of this exchange, translated to 3
                            // with userid and ticket on success, or to 1 with the message on
                            // failure.
                            thirdLogin(activity, data, new Callback() {
                                @Override
                                public void callback(int code, String msg, Map<String, String> data) {
                                    if (code == 0) {
                                        userid = data.get("user_id");
                                        String ticket = data.get("ticket");
                                        Map<String, String> result = new HashMap<String, String>();
                                        result.put("userid", userid);
                                        result.put("ticket", ticket);
                                        showFloatIcon(activity, true, FloatIconPosition.Auto);
                                        doCallback(activity, callback, 3, "", result);

                                    } else {
                                        userid = "";
                                        showFloatIcon(activity, false, FloatIconPosition.Auto);
                                        doCallback(activity, callback, 1, msg, EMPTY_MAP);
                                    }
                                }
                            });
                            // Returning here skips the doCallback below, so the channel's raw code
                            // 3 and its data are never forwarded.
                            return;
                            // 其他情况直接回调
                        }
                        // Codes 0, 1 and any code other than 3 reach the game as the channel sent
                        // them.
                        doCallback(activity, callback, code, msg, data);
                    }
                });
                // 获取应用配置
                GamePlus.my_getAppConfiguration(GHomeChannelBase.this, activity, getChannelCode(), new ErrorCallback() {
                    @Override
                    public void callback(int code, String msg) {
                    }
                });
            } else {
                doCallback(activity, callback, -10869610, "初始化失败，渠道参数配置错误", EMPTY_MAP);
            }
        }
    }

    protected abstract void channelInitialUI(Activity activity, Map<String, String> configMap, Callback callback);

    /**
     * Resets all init and user state, so a later initializeUI runs the full setup again; this path
     * hides the icon through showFloatIconUI rather than showFloatIcon.
     */
    @Override
    public void destroy(Activity activity) {
        Log.debug(TAG, "GHomeChannelBase.destroy()");
        isInitial = false;
        userid = "";
        loginData.clear();
        showFloatIconUI(activity, false, FloatIconPosition.Auto);

    }

    private void activate(final Activity activity, final Callback callback) {

    }

    /** 登录 */
    private void thirdLogin(final Activity activity, Map<String, String> data, final Callback callback) {
        Log.debug(TAG, "GHomeChannelBase.thirdLogin()");

    }

    protected abstract String getLoginUrl();

    /**
     * Two steps run in order: the channel login first, then the thirdLogin exchange of its data. A
     * channel failure is forwarded with its own code and EMPTY_MAP. After the exchange the game
     * gets thirdLogin's code and message; the result map holds userid and ticket only for code 0
     * and is empty otherwise.
     */
    @Override
    public void loginUI(final Activity activity, final Callback callback) {

        Log.debug(TAG, "GHomeChannelBase.login()");
        if (!isInitial) {
            doCallback(activity, callback, -10869611, "没有初始化", EMPTY_MAP);
        } else {
            this.channelLoginUI(activity, new Callback() {
                @Override
                public void callback(final int code, final String msg, final Map<String, String> loginData) {
                    if (code != 0) {
                        doCallback(activity, callback, code, msg, EMPTY_MAP);
                    } else {

                        thirdLogin(activity, loginData, new Callback() {
                            @Override
                            public void callback(int code, String msg, Map<String, String> data) {

                                Map<String, String> result = new HashMap<String, String>();
                                if (code == 0) {
                                    userid = data.get("user_id");
                                    String ticket = data.get("ticket");
                                    result.put("userid", userid);
                                    result.put("ticket", ticket);
                                    showFloatIcon(activity, true, FloatIconPosition.Auto);
                                }
                                doCallback(activity, callback, code, msg, result);

                            }
                        });
                    }
                }
            });
        }
    }

    protected abstract void channelLoginUI(Activity activity, Callback callback);

    /**
     * User state is cleared before the channel is asked, so it is gone whatever the channel
     * reports. The channel's own result is ignored; the game receives the code, message and data
     * from GamePlus.my_logout, after the float icon has been hidden.
     */
    @Override
    public void logoutUI(final Activity activity, final Callback callback) {
        Log.debug(TAG, "GHomeChannelBase.logout()");
        userid = "";
        loginData.clear();
        this.channelLogoutUI(activity, new Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> data) {
                GamePlus.my_logout(GHomeChannelBase.this, activity, new ResultCallback() {
                    @Override
                    public void callback(int code, String msg, Map<String, String> data) {
                        showFloatIcon(activity, false, FloatIconPosition.Auto);
                        doCallback(activity, callback, code, msg, data);
                    }
                });
            }
        });
    }

    protected abstract void channelLogoutUI(Activity activity, Callback callback);

    /**
     * Hook for extra order parameters; the default adds none. Its entries are merged after
     * signing, so they replace any signed entry of the same name.
     */
    protected Map<String, String> getPayOrderParams() {
        return new HashMap<String, String>();
    }

    /**
     * If extend is JSON and JsonUtils.getValue finds a non-empty "GHOME_CODE_KEY" in it, that
     * value is sent as codeKey and extend is replaced by its "GHOME_EXTEND" value; otherwise
     * extend is sent as given.
     */
    private void payOrder(final Activity activity, String orderId, String areaId, String productId, String extend,
                          final Callback callback) {
        String code = "";
        if (StringUtils.isNotEmpty(extend)) {
            code = JsonUtils.getValue(extend, "GHOME_CODE_KEY");
            if (StringUtils.isNotEmpty(code)) {
                extend = JsonUtils.getValue(extend, "GHOME_EXTEND");
            }
        }


        String deviceid = IMEIUtil.getDeviceIdAndroidId(activity);
        String simid = IMEIUtil.getSimId(activity);
        Map<String, String> param = new HashMap<String, String>();
        param.put("areaid", areaId);
        if (StringUtils.isNotEmpty(code)) {
            param.put("codeKey", code);
        }
        param.put("deviceid", deviceid);
        param.put("ext", extend);
        param.put("gameorder", orderId);
        param.put("productid", productId);
        param.put("simid", simid);
        param.put("userid", userid);
        // Signing sees only the fields above and the channel key; entries from getPayOrderParams
        // are added afterwards.
        SignUtil.paySign(param, getChannelKey());
        param.putAll(getPayOrderParams());
        map2QueryString(param);
    }

    /**
     * 生成订单的服务器地址
     */
    protected abstract String getOrderUrl();

    private void checkOrderStatus(final Activity activity, String orderid,
                                  final Callback callback) {
    }

    @Override
    public void payUI(final Activity activity, String orderId, String areaId, String productId, String extend,
                      final Callback callback) {
        Log.debug(TAG, "GHome.pay() ->orderId=" + orderId + " areaId=" + areaId + " productId=" + productId + " extend="
                + extend);
        // Echoes the order arguments and the current userid back to the game as callback data.
        Map<String, String> retMap = new HashMap<String, String>();
        retMap.put("orderid", orderId);
        retMap.put("areaid", areaId);
        retMap.put("productid", productId);
        retMap.put("extend", extend);
        retMap.put("userid", userid);
        // The not-initialized check comes first, so when both conditions hold only that error is
        // reported.
        if (!isInitial) {
            doCallback(activity, callback, -10869611,
                    Constants.getErrorMsg(-10869611), retMap);
        } else if (StringUtils.isEmpty(userid)) {
            doCallback(activity, callback, -10869607,
                    Constants.getErrorMsg(-10869607), retMap);
        }

    }

    protected abstract void channelPayUI(Activity activity, Map<String, String> data, Callback callback);


    @Override
    public abstract String getChannelCode();

    /**
     * 获取渠道通信的key
     */
    protected abstract String getChannelKey();

    /**
     * 获取渠道sdk版本号
     */
    protected abstract String getChannelSDKVersion();

    /**
     * 获取GHomeSDK版本号
     */
    protected abstract String getGalmeRaVersion();


}
