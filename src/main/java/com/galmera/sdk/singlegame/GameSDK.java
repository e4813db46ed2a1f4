/*
 * A singleton front end that runs account, cloud-save, order and award calls and reports each
 * outcome through a GameSDKCallback as a code, a message and a string map. A successful login
 * stores userid, gtoken and docurl. The save calls need docurl and send gtoken as a header, and
 * the order and award calls need gtoken, so login must succeed first; logout clears them again.
 * Network work is queued with GLRequestExecutor.doAsync, so each method returns before its
 * onSuccess or onFailure hook fires the callback. Every failure hook starts from ERROR_FAILED and
 * a fixed message, then uses the server's 'code' and 'message' entries if they are present.
 */
package com.galmera.sdk.singlegame;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galmera.sdk.gameplus.callback.GameSDKCallback;
import com.galmera.sdk.gameplus.utils.CacheDirectoryUtils;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.sdk.gameplus.utils.GLRequestExecutor;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.sdk.gameplus.utils.log.ConsoleAdapter;
import com.galmera.sdk.gameplus.utils.log.Log;
import com.galmera.sdk.gameplus.utils.network.GLGetRequest;
import com.galmera.sdk.gameplus.utils.network.GLPostRequest;
import com.galmera.sdk.gameplus.utils.network.GLPutRequest;
import com.galmera.sdk.gameplus.utils.network.Http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GameSDK implements GameSDKInterface {

    private static String TAG = "GameSDK";

    /**
     * Created on the first getInstance call; the session fields live on this one object, so every
     * caller shares the same login state.
     */
    private static GameSDK instance = null;
    /**
     * Set by initialize and again by login, and cleared by logout; it is sent as appId to the
     * order and award endpoints.
     */
    private String appId;
    private String areaId;
    private String groupId;
    private String version_gameapp;
    private String version_sdk;

    /**
     * These three are filled from the login reply. docurl is the cloud-save address and is the
     * login check for the save calls; gtoken is the login check for the order and award calls.
     */
    private String userid;
    private String gtoken;
    private String docurl;

    /**
     * Builds the object on the first call and returns that same object on later calls.
     */
    public static GameSDK getInstance(){
        if(instance == null){
            instance = new GameSDK();
        }
        return instance;
    }

    @Override
    public void initialize(Activity mainActivity, String appId, final GameSDKCallback callback) {
        // enable console logging
        Log.addAdapter(new ConsoleAdapter(0));
        Log.info(TAG,"initialize start");
        // A null or empty id fails with ERROR_FAILED (-1) and leaves any earlier appId in place;
        // success only stores the id and makes no network call.
        if (appId == null || appId.equals("")) {
            Log.info(TAG,"initialize -> appId do not exit.");
            callback.callback(ErrorCode.ERROR_FAILED,"appId do not exit.",null);
            return;
        }
        this.appId = appId;
        callback.callback(ErrorCode.ERROR_OK,"initialize success.",null);
        Log.info(TAG,"initialize success");
    }

    /**
     * Puts WiFi, WWAN or noNetwork in the map's networkState entry and reports ERROR_OK only for
     * the first two.
     */
    @Override
    public void isNetworkAvailable(Context context,final GameSDKCallback callback) {
        Log.info(TAG,"isNetworkAvailable start");
        Map<String, String> map = new HashMap<String,String>();
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network not yet in the CONNECTED
        // state all fall through to the noNetwork failure below.
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null&&networkInfo.isConnected()) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    // Only TYPE_WIFI is labelled WiFi; mobile, ethernet and any other connected
                    // type are all reported as WWAN.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        map.put("networkState","WiFi");
                    } else {
                        map.put("networkState","WWAN");
                    }
                    callback.callback(ErrorCode.ERROR_OK,"Network Is Available",map);
                    Log.info(TAG,"isNetworkAvailable networkState->"+map);
                    return;
                }
            }
        }
        map.put("networkState","noNetwork");
        callback.callback(ErrorCode.ERROR_FAILED,"Network Is Not Available",map);
        Log.info(TAG,"isNetworkAvailable networkState->Network Is Not Available");
    }

    @Override
    public void login(Context context,String appid,String areaId,String groupId, String ticket, final GameSDKCallback callback) {
        Log.info(TAG,"login start");
        // An empty appid here returns ERROR_EMPTY_APPID (-2) rather than -1. The id given to
        // initialize is not consulted, and this argument overwrites it.
        if (appid == null || appid.equals("")) {
            callback.callback(ErrorCode.ERROR_EMPTY_APPID, "appid is empty,please initialize appid",null);
            Log.info(TAG,"login ->appid is empty,please initialize appid");
            return;
        }
        this.appId = appid;
        this.areaId = areaId;
        this.groupId = groupId;
        // The app's version comes from its manifest, while the SDK version is a fixed string; both
        // go into the login query and are kept after logout.
        version_gameapp = ManifestUtil.getApkVersionCode(context);
        version_sdk = "1.0.0.1";
        String deviceid = IMEIUtil.getDeviceIdAndroidId(context);
        // The ticket is URL-encoded, as encoded tokens may hold '+', '/', '=' or '&'.
        String url = Config.LOGIN_URL + "?" + "ticket=" + EncoderUtil.encode(ticket) + "&appid=" + appid + "&areaid=" + areaId + "&deviceid=" + deviceid + "&version_gameapp=" + version_gameapp + "&version_sdk=" + version_sdk;
        // Only the base URL is logged, so the ticket and device id in the query string do not
        // reach the log.
        Log.info(TAG,"login url->"+Config.LOGIN_URL);
        // The session fields stay unchanged until onSuccess runs on completion, so calls made
        // right after login returns still fail their login checks.
        GLRequestExecutor.doAsync(new GLGetRequest(context, null, url) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                Log.info(TAG,"login success callback->code = "+code);
                // The response body arrives under the 'data' key as a JSON string and is parsed
                // into a flat string map; its userid, gtoken and docurl entries become the
                // session.
                String value = (String) ((HashMap) data).get("data");
                Map<String,String> login_map = JsonUtils.getMapFromJsonString(value);
                //save user info
                userid = login_map.get("userid");
                gtoken = login_map.get("gtoken");
                docurl = login_map.get("docurl");
                // Passes the server's code through rather than ERROR_OK, together with the whole
                // parsed login map.
                callback.callback(code, "login success", login_map);
            }
            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                // Defaults apply when data is null or lacks a key. For example, data {code:"12",
                // message:"bad ticket"} gives errorCode 12 and that message; 'code' must be a
                // decimal string, because Integer.parseInt throws on anything else.
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "login fail";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                // The failure map goes to the caller as it is and may be null.
                callback.callback(errorCode, errorMsg, (Map<String,String>)data);
                Log.info(TAG,"login success callback->errorCode = "+errorCode +"errorMsg = "+ errorMsg+",data="+(data!=null?data.toString():"null"));
            }
        });
    }

    @Override
    public void logout(final GameSDKCallback callback) {
        // The save, order and award calls are then refused by their login checks. groupId and the
        // version strings are not cleared, and no request is sent to the server.
        userid = null;
        areaId = null;
        appId = null;
        gtoken = null;
        docurl = null;
        callback.callback(ErrorCode.ERROR_OK, "logout success!",null);
        Log.info(TAG,"logout success ");
    }

    @Override
    public void downloadSavedata(Context context, final GameSDKCallback callback) {
        Log.info(TAG,"downloadSavedata start ");
        Map<String, String> header = new HashMap<String,String>();
        // The gtoken from login goes in the X-Auth-Token header of the download request.
        header.put("X-Auth-Token", gtoken);
        // The download goes to the 'data' subdirectory of the app cache; the same path is handed
        // back to the caller as filePath on success.
        String downfilepath = CacheDirectoryUtils.getCacheDirectory(context, "data").getPath();
        // Only a successful login sets docurl, so a null or empty value is treated as not logged
        // in.
        if (docurl == null || docurl.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"downloadSavedata -> user not login,please login before any operation");
            return;
        }
        Log.info(TAG,"downloadSavedata start run GLGetRequest-> docurl="+docurl+",downfilepath="+downfilepath);
        GLRequestExecutor.doAsync(new GLGetRequest(context, header, docurl, false,downfilepath) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                // The success map is cast to a HashMap so filePath can be added, telling the
                // caller where the save was written.
                HashMap<String,String> map = (HashMap<String,String>)data;
                map.put("filePath",downfilepath);
                // Reports ERROR_OK whatever code the request returned.
                callback.callback(ErrorCode.ERROR_OK, "down success", map);
                Log.info(TAG,"downloadSavedata  GLGetRequest success callback->code="+code+",data="+(data!=null?data.toString():"null"));
            }
            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "down fail";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                callback.callback(errorCode, errorMsg, (data == null) ? null : (Map<String, String>)data);
                Log.info(TAG,"downloadSavedata  GLGetRequest onFailure callback->errorCode="+errorCode+ ",errorMsg="+errorMsg);
            }
        });
        // Logged right after the request is queued, usually before it completes.
        Log.info(TAG,"downloadSavedata finished");
    }

    @Override
    public void uploadSavedata(Context context, String filePath, final GameSDKCallback callback) {
        Log.info(TAG,"uploadSavedata start ");
        // Same login check as the download, made here before the header is built.
        if (docurl == null||docurl.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"uploadSavedata -> user not login,please login before any operation");
            return;
        }
        Map<String, String> header = new HashMap<String,String>();
        header.put("X-Auth-Token",gtoken);
        Log.info(TAG,"uploadSavedata start run GLGetRequest-> docurl="+docurl+",filePath="+filePath);
        // Uses PUT against the same docurl the download reads from, passing the caller's filePath.
        GLRequestExecutor.doAsync(new GLPutRequest(context, header, docurl, filePath, false) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                // Reports ERROR_OK whatever code the request returned, and passes the response map
                // through.
                callback.callback(ErrorCode.ERROR_OK, "file upload success", (Map<String,String>) data);
                Log.info(TAG,"uploadSavedata  GLPutRequest success callback->code="+code+",data="+(data!=null?data.toString():"null"));
            }

            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "file upload failed";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                callback.callback(errorCode, errorMsg, (data == null) ? null : (Map<String, String>)data);
                Log.info(TAG,"uploadSavedata  GLPutRequest onFailure callback->errorCode="+errorCode+",errorMsg="+errorMsg);
            }
        });
        Log.info(TAG,"uploadSavedata finished");
    }

    @Override
    public void requestUndeliveredOrderInfo(Context context, final GameSDKCallback callback) {
        Log.info(TAG,"requestUndeliveredOrderInfo start ");
        // The order and award calls test gtoken instead of docurl; both come from the same login
        // reply.
        if (gtoken == null||gtoken.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"requestUndeliveredOrderInfo -> user not login,please login before any operation");
            return;
        }
        // A TreeMap iterates in key order, so Http.getHttpPostStr receives the pairs as appId,
        // areaId, gtoken, platform. The platform value is fixed at "1".
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("gtoken", gtoken);
        map.put("appId", appId);
        map.put("areaId", areaId);
        map.put("platform", "1");
        // Although the pairs are built with getHttpPostStr, they are sent here as a GET query
        // string.
        String url = Config.REQUEST_UNDELIVERED_ORDERINFO_URL + "?" + Http.getHttpPostStr(map);
        // Only the base URL is logged, which keeps gtoken out of the log.
        Log.info(TAG,"requestUndeliveredOrderInfo start run GLGetRequest-> url="+Config.REQUEST_UNDELIVERED_ORDERINFO_URL);
        GLRequestExecutor.doAsync(new GLGetRequest(context,  url) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                Map<String,String> map = new HashMap<String,String>();
                // Only the productList value of the 'data' JSON is kept, renamed to orderList.
                // With no 'data' key the caller still gets ERROR_OK and an empty map.
                if (data!=null&&data.containsKey("data")) {
                    String orderListstr = JsonUtils.getValue((String) data.get("data"), "productList");
                    map.put("orderList",orderListstr);
                }
                callback.callback(ErrorCode.ERROR_OK, "request success", map);
                Log.info(TAG,"requestUndeliveredOrderInfo GLGetRequest success callback->code="+code +",data="+(data!=null?data.toString():"null"));
            }
            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "request failed";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                // Unlike the save calls, the cast is applied without a null check, so a null
                // failure map reaches the caller as null.
                callback.callback(errorCode, errorMsg, (Map<String, String>)data);
                Log.info(TAG,"requestUndeliveredOrderInfo GLGetRequest onFailure callback->errorCode="+errorCode+",errorMsg="+errorMsg+",data="+(data!=null?data.toString():"null"));
            }
        });
        Log.info(TAG,"requestUndeliveredOrderInfo finished");
    }

    @Override
    public void reportOrderResult(Context context, List<String> list, final GameSDKCallback callback) {
        Log.info(TAG,"reportOrderResult start ");
        if (gtoken == null ||gtoken.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"reportOrderResult ->appid is empty,please initialize appid");
            return;
        }
        // Serializes the caller's id list into one JSON string with JsonUtils, using orderId as
        // the key name; that string is sent as the orderList parameter.
        String orderList = JsonUtils.getJsonFromList("orderId", list);

        // The report sends gtoken, appId and orderList without areaId or platform, ordered by key
        // as appId, gtoken, orderList, in a POST body.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("gtoken",gtoken);
        map.put("appId", appId);
        map.put("orderList", orderList);
        String postStr = Http.getHttpPostStr(map);
        Log.info(TAG,"reportOrderResult start run GLPostRequest-> url="+Config.REPORT_ORDER_RESULT_URL+",orderList="+orderList);
        // Posts the encoded pairs as the body with no extra headers.
        GLRequestExecutor.doAsync(new GLPostRequest(context, null, Config.REPORT_ORDER_RESULT_URL, postStr, null) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                // Passes the server's code through, as login does, while the two request calls
                // always report ERROR_OK on success.
                callback.callback(code,"request success",(Map<String,String>)data);
                Log.info(TAG,"reportOrderResult GLPostRequest success callback->code="+code+ ",data="+(data!=null?data.toString():"null"));
            }

            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "request failed";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                callback.callback(errorCode, errorMsg, (Map<String, String>)data);
                Log.info(TAG,"reportOrderResult GLPostRequest failed callback->data="+(data!=null?data.toString():"null"));
            }
        });
        Log.info(TAG,"reportOrderResult finished");
    }

    @Override
    public void requestAwardInfo(Context context, final GameSDKCallback callback) {
        Log.info(TAG,"requestAwardInfo start ");
        if (gtoken == null||gtoken.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"requestAwardInfo ->appid is empty,please initialize appid");
            return;
        }
        // Builds the same four sorted pairs as requestUndeliveredOrderInfo, but for the award
        // endpoint.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("gtoken",gtoken);
        map.put("appId", appId);
        map.put("areaId", areaId);
        map.put("platform", "1");
        String url = Config.REQUEST_AWARDINFO_URL + "?" + Http.getHttpPostStr(map);
        Log.info(TAG,"requestAwardInfo start run GLGetRequest-> url="+Config.REQUEST_AWARDINFO_URL);
        GLRequestExecutor.doAsync(new GLGetRequest(context,  url) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                Log.info(TAG,"requestAwardInfo GLGetRequest success callback->code=" +code+ ",data="+(data!=null?data.toString():"null"));
                Map<String,String> map = new HashMap<String,String>();
                if (data!=null&&data.containsKey("data")) {
                    // As with orders, the award list is read from the productList field and handed
                    // back under the orderList key.
                    String orderListstr = JsonUtils.getValue((String) data.get("data"), "productList");
                    map.put("orderList",orderListstr);
                }
                callback.callback(ErrorCode.ERROR_OK, "request success", map);
            }
            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "request failed";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                callback.callback(errorCode, errorMsg, (Map<String, String>)data);
                Log.info(TAG,"requestAwardInfo GLGetRequest failed callback->data="+(data!=null?data.toString():"null"));
            }
        });
        Log.info(TAG,"requestAwardInfo finished");
    }

    @Override
    public void reportAwardResult(Context context, List<String> list, final GameSDKCallback callback) {
        Log.info(TAG,"reportAwardResult start ");
        if (gtoken == null||gtoken.equals("")) {
            callback.callback(ErrorCode.ERROR_FAILED, "user not login,please login before any operation", null);
            Log.info(TAG,"reportAwardResult ->appid is empty,please initialize appid");
            return;
        }
        // Award ids are serialized under the same orderId key as order ids in reportOrderResult.
        String orderList = JsonUtils.getJsonFromList("orderId", list);

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("gtoken",gtoken);
        map.put("appId", appId);
        map.put("orderList", orderList);
        String postStr = Http.getHttpPostStr(map);
        Log.info(TAG,"reportAwardResult start run GLPostRequest-> url="+Config.REPORT_AWARD_RESULT_URL+",orderList="+orderList);
        // Uses the GLPostRequest constructor that takes no header argument, unlike
        // reportOrderResult.
        GLRequestExecutor.doAsync(new GLPostRequest(context, Config.REPORT_AWARD_RESULT_URL, postStr, null) {
            @Override
            protected void onSuccess(int code, Map<?, ?> data) {
                super.onSuccess(code, data);
                Log.info(TAG,"reportAwardResult GLPostRequest success callback->code=" +code+ ",data="+(data!=null?data.toString():"null"));
                // The server's code and the response map go to the caller unchanged.
                callback.callback(code,"request success",(Map<String,String>)data);
            }
            @Override
            protected void onFailure(Map<?, ?> data) {
                super.onFailure(data);
                int errorCode = ErrorCode.ERROR_FAILED;
                String errorMsg = "request failed";
                if (data!=null) {
                    if (data.containsKey("code")) {
                        errorCode = Integer.parseInt((String) data.get("code"));
                    }
                    if (data.containsKey("message")) {
                        errorMsg = (String) data.get("message");
                    }
                }
                callback.callback(errorCode, errorMsg, (Map<String, String>)data);
                Log.info(TAG,"reportAwardResult GLPostRequest failed callback->data="+(data!=null?data.toString():"null"));
            }
        });
        Log.info(TAG,"reportAwardResult finished");
    }
}
