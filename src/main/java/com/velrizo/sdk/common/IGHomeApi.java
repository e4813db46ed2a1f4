package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

/**
 * Host-facing SDK contract. Lifecycle methods mirror the Activity callbacks of the same name and
 * take the Activity they are forwarded from.
 */
public interface IGHomeApi {
    int EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA = 1003;
    /**
     * Shares 1003 with the UC constant, so doExtend cannot tell the two apart; any handler for one
     * also runs for the other.
     */
    int EXTEND_COMMAND_SUBMIT_EXTEND_DATA = 1003;
    int EXTEND_COMMAND_DUOWAN_OPEN_BBS = 1002;
    int EXTEND_COMMAND_DUOWAN_OPEN_USER_CENTER = 1001;
    /**
     * 1004 and 1005 are also bound to the 91 names below; these pairs are aliases, not separate
     * commands.
     */
    int EXTEND_COMMAND_PAUSE_PAGE = 1004;
    int EXTEND_COMMAND_EXIT_PAGE = 1005;
    int EXTEND_COMMAND_91_PAUSE_PAGE = 1004;
    int EXTEND_COMMAND_91_EXIT_PAGE = 1005;
    int EXTEND_COMMAND_SET_MARKET_CODE = 1006;
    int EXTEND_COMMAND_CREATE_NEW_ROLE = 1007;
    int EXTEND_COMMAND_ENTER_GAME = 1008;
    int EXTEND_COMMAND_GUEST_UPGRADE = 1009;

    /**
     * Values for the position argument of showFloatIcon; 0 to 7 are fixed slots and Auto (999)
     * leaves placement to the SDK.
     */
    public class FloatIconPosition {

        public static final int Auto = 999;
        public static final int LeftTop = 0;
        public static final int LeftMiddle = 1;
        public static final int LeftBottom = 2;
        public static final int RightTop = 3;
        public static final int RightMiddle = 4;
        public static final int RightBottom = 5;
        public static final int MiddleTop = 6;
        public static final int MiddleBottom = 7;

    }

    /**
     * Auto is 0, unlike FloatIconPosition.Auto, so the two Auto values are not interchangeable.
     */
    public class ScreenOrientation {

        public static final int Auto = 0;
        public static final int Landscape = 1;
        public static final int Portrait = 2;

    }

    /**
     * Single result channel for every asynchronous call; extras carries string-only key/value
     * results.
     */
    public interface Callback {
        /**
         * @param code    code
         * @param message message
         * @param extras  extras
         */
        void callback(int code, String message, Map<String, String> extras);
    }

    /**
     * initialize
     */
    void initialize(Activity activity, String appId, Callback callback);

    /**
     * switch area
     */
    void loginArea(Activity activity, String area);

    /**
     * @param activity activity
     * @param area     area
     * @param d        d
     */
    void loginArea(Activity activity, String area, String d);

    /**
     * login
     */
    void login(Activity activity, Callback callback);

    /**
     * @param activity activity
     * @param userId   userId
     * @param appKey   appKey
     * @param callback callback
     */
    void getTicket(Activity activity, String userId, String appKey, Callback callback);

    /**
     * switch account
     */
    void switchAccount(Activity activity, Callback callback);

    /**
     * logout
     */
    void logout(Activity activity, Callback callback);

    void getAreaConfig(Activity activity, Callback callback);

    void getProductConfig(Activity activity, Callback callback);

    /**
     * pay
     */
    void pay(Activity activity, String orderId, String areaId, String productId, String extend, Callback callback);

    /**
     * pay
     */
    void pay(Activity activity, String productId, String productName, String productDesc, String price, String ext, Callback callback);

    /**
     * extend method
     */
    void doExtend(Activity activity, int key, Map<String, String> extras, Callback callback);

    /**
     * left or right
     *
     * @param position The position of the icon is 0: upper left; 1: left; 2: lower left; 3: upper right; 4: right; 5: lower right; 6: top middle; 7: bottom middle; 999 default management by SDK;
     */
    void showFloatIcon(Activity activity, boolean isLeft, int position);

    /**
     * Scans a QR code; the result is delivered through the callback.
     */
    void scanQRCode(Activity activity, String type, Callback callback);

    void setGameEngine(String engine);

    String getChannelCode();

    void setReleaseEnvironment(boolean isReleaseEnvironment);

    void start(Activity activity);

    void resume(Activity activity);

    void pause(Activity activity);

    void stop(Activity activity);

    void restart(Activity activity);

    void destroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onNewIntent(Intent intent);

    void kickOff(Activity activity);

    void create(Activity activity);
}
