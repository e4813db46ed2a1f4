/*
 * Base for online-version channel adapters. Public mutable fields hold the channel code, SDK
 * version, init and login flags, and the game id for subclasses to fill. login, both pay overloads
 * and destroy move their work to the UI thread with runOnUiThread, so callers may use any thread
 * and get control back before that work runs. login reaches the subclass's ChannelLogin through
 * _login, and destroy clears initFlag and then calls ChannelDestory. initialize stores the game id
 * and logs.
 */
package com.velrizo.sdk.common;

import android.app.Activity;

import com.galmera.gameplus.utils.log.Log;

/**
 * 在线版工程继承该类实现相关方法，内部业务逻辑由使用者自己进行开发
 */
public abstract class GHomeOnlineApiBase extends GHomeApiBase {
    private static final String TAG = "GHomeOnlineApiBase";
    /**
     * Read only by the initialize log line here.
     */
    public String ChannelSDKVersion = "";
    /**
     * Returned as-is by getChannelCode; empty until a subclass sets it.
     */
    public String CHANNEL_MARKET_CODE = "";
    /**
     * destroy resets it on the UI thread just before calling ChannelDestory.
     */
    public boolean initFlag = false;//渠道sdk初始化情况，false未初始化，true初始化
    public boolean hasLogin = false;// 登录情况
    public boolean isLandscape = true;//是否是横屏

    /**
     * Starts as null, unlike the other string fields, which start empty.
     */
    public String userid;// 用户id
    public String _initData = "";//渠道初始化数据
    public String KEY = "";//同步用户信息的KEY
    public int orientation = 1;
    /**
     * Overwritten by every initialize call.
     */
    public String gameId = "";// 游戏id

    /**
     * 因为每个渠道的登录URL都不一样，所以需要每个渠道自行定义
     */
    public abstract String getChannleLoginUrl(String user, String ident);

    /**
     * 渠道交互数据，默认返回空字符串，可由渠道自定义
     */
    public String getChannelPostData(String user, String data) {
        // Default implementation sends no extra data; subclasses override it to supply
        // channel-specific content.
        return "";
    }

    /**
     * 每个渠道支付接口地址可能都不一样，需要自定义
     */
    public abstract String getChannelOrderUrl();

    protected abstract void InitParams();


    /****************************** 抽象方法 begin ***********************************/
    public abstract boolean ChannelInit(Activity activity, String initDataJson, Callback callback);

    /**
     * Product-id form; the next overload takes an item name and a price string instead, matching
     * the two public pay methods.
     */
    public abstract boolean ChannelPay(Activity activity, String cporderid, String areaId, String productId, String extend, Callback callback);

    public abstract boolean ChannelPay(Activity activity, String cporderid, String areaId, String name, String pice, String extend, Callback callback);

    public abstract boolean ChannelLogin(Activity activity, Callback callback);

    public abstract boolean Channelogout(Activity activity, Callback callback);

    public abstract boolean ChannelDestory(Activity activity);


    /****************************** UI begin ***********************************/

    @Override
    public void initialize(Activity activity, String _gameid, Callback callback) {
        // Storing the game id is the only state initialize changes.
        this.gameId = _gameid;
        Log.debug(TAG, "GHomeOnlineApiBase.initialize() -> activity=" + activity
                + "GHome Core SDK Version=" + com.galmera.gameplus.Version.VERSION + "GHome SDK Version="
                + com.velrizo.sdk.Version.VERSION + "channelSDK=" + ChannelSDKVersion + "gameId="
                + _gameid + "callback=" + callback);
    }

    @Override
    public void login(final Activity activity, final Callback callback) {

        Log.debug(TAG, "GHomeOnlineApiBase.login() ->activity=" + activity
                + "callback=" + callback);
        // ChannelLogin runs later on the UI thread; login returns at once, and the boolean
        // ChannelLogin returns is dropped.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                _login(activity, callback);
            }
        });
    }


    @Override
    public void pay(final Activity activity, final String cporderid, final String areaId, final String productId, final String extend, final Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase.pay() 1 ->activity=" + activity
                + "orderId=" + cporderid + " areaId=" + areaId + " productId=" + productId + " extend="
                + extend + "callback=" + callback);

        // Posts the work to the UI thread and returns immediately, so the game learns the result
        // only through the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG, "开始执行_pay() 1");
                _pay(activity, cporderid, areaId, productId, extend, callback);
            }
        });
    }

    @Override
    public void pay(final Activity activity, final String cporderid, final String areaId, final String productName, final String productPrice, final String extend, final Callback callback) {

        Log.debug(TAG, "GHomeOnlineApiBase.pay() 3 ->activity=" + activity
                + "orderId=" + cporderid + " areaId=" + areaId + " itemName=" + productName + " money="
                + productPrice + " extend=" + extend + "callback=" + callback);

        // Same hop as the other overload, but it passes the item name and price instead of a
        // product id.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.debug(TAG, "开始执行_pay() 2");
                _pay(activity, cporderid, areaId, productName, productPrice, extend, callback);
            }
        });
    }

    @Override
    public void logout(final Activity activity, final Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase.logout()->activity=" + activity
                + "callback=" + callback);

    }


    @Override
    public void destroy(final Activity activity) {
        Log.debug(TAG, "GHomeOnlineApiBase.destroy()->activity=" + activity);

        // Both the flag reset and ChannelDestory run later, so initFlag can still read true right
        // after destroy returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initFlag = false;
                ChannelDestory(activity);
            }
        });

    }

    /**
     * @desc 获取渠道代码标识
     */
    @Override
    public String getChannelCode() {
        // Returns whatever the subclass stored; the default is an empty string.
        Log.debug(TAG, "GHomeOnlineApiBase.getChannelCode() ->channelcode=" + CHANNEL_MARKET_CODE);
        return CHANNEL_MARKET_CODE;
    }

    /**
     * @desc 检查登录状态，默认返回true
     */
    public boolean CheckLoginStatus(Activity activity, String tocken, Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase.CheckLoginStatus() ->activity=" + activity + ", tocken=" + tocken);
        // Returns true for any token unless a subclass overrides it.
        return true;
    }

    /****************************** 内部私有方法 begin ***********************************/
    private void _init(Activity activity, String initDataJson, Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase._init() ->activity=" + activity + ",callback=" + callback + ",initFlag=" + initFlag);
    }

    private boolean _login(Activity activity, Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase._login() ->activity=" + activity + ",callback=" + callback + ",initFlag=" + initFlag);
        // The boolean goes back to login's Runnable, which ignores it.
        boolean bret = ChannelLogin(activity, callback);
        return bret;
    }

    private void _pay(Activity activity, String cporderid, String areaId, String productId, String extend, Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase._pay() 1 ->activity=" + activity + "orderId="
                + cporderid + " areaId=" + areaId + " productId=" + productId + " extend=" + extend + "callback=" + callback);
    }

    private void _pay(Activity activity, String orderId, String areaId, String productName, String productPrice, String extend, Callback callback) {
        Log.debug(TAG, "GHomeOnlineApiBase._pay() 3->activity=" + activity + "orderId=" + orderId + " areaId=" + areaId + " itemName="
                + productName + " money=" + productPrice + " extend=" + extend + "callback=" + callback);
    }

}
