/*
 * Connects a Unity game to two SDKs: GHome handles account login, payment, product config and
 * platform pages, and GameSDK logs in with the GHome ticket and handles undelivered orders and
 * awards. Control starts in onCreate, where a successful GHome initialize calls Login. A
 * successful Login stores the ticket, then runs GHomeAddOnLogin and GetProductConfig. A successful
 * GameSDK login in turn queries pending orders and awards. Results go back to Unity through
 * UnitySendMessage to the objects named GHomeManager and DaoyuSDKManager. The fields ticket and
 * m_areaId are shared state: Pay and GetTicket overwrite them, and a later GameSDK login reads
 * them.
 */
package com.nornetia.tinker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.sdk.gameplus.callback.GameSDKCallback;
import com.galmera.sdk.singlegame.ErrorCode;
import com.galmera.sdk.singlegame.GameSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends UnityPlayerActivity {
    private Activity m_activity;
    private Context m_context;

    private String m_gameId;
    private String m_orderId;
    /**
     * This is the area id sent to GameSDK login. It starts as "999" and is replaced by each call
     * to Pay or GetTicket, so a relogin uses the last value set.
     */
    private String m_areaId = "999";
    private String m_productId;
    private String m_money;
    private String m_itemName;
    private String m_extend;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_activity = this;
        m_context = this.getApplicationContext();
        // A successful initialization (code 0) starts Login automatically, so the login flow
        // begins without a call from Unity.
        GHome.getInstance().initialize(this,"YOUR_APP_ID", new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> extraData){
                if (code == 0) {
                    Login();
                }
            }
        });
        // create runs right after initialize is issued, not from its callback.
        GHome.getInstance().create(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
        // GameSDK is initialized after GHome setup with the same app id string; nothing is sent to
        // Unity from its callback.
        GameSDK.getInstance().initialize(this, "YOUR_APP_ID", new GameSDKCallback() {
            @Override
            public void callback(int i, String data, Map<String, String> map) {

            }
        });
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can be
        // loaded once the base context is attached.
        MultiDex.install(this);
    }

    /**
     * Each lifecycle override calls super first and then forwards the same event to GHome, so
     * GHome sees every start, resume, pause and stop.
     */
    protected void onResume(){
        super.onResume();
        GHome.getInstance().resume(this);
    }

    protected void onPause(){
        super.onPause();
        GHome.getInstance().pause(this);
    }

    protected void onStop(){
        super.onStop();
        GHome.getInstance().stop(this);
    }

    protected void onStart(){
        super.onStart();
        GHome.getInstance().start(this);
    }

    /**
     * New intents and activity results are passed to GHome after the default handling.
     */
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        GHome.getInstance().onNewIntent(intent);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        GHome.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * This is not the onDestroy lifecycle hook, so GHome.destroy runs only when this method is
     * called explicitly.
     */
    public void Destroy(){
        GHome.getInstance().destroy(this);
    }

    /**
     * Starts GHome login. Unity receives loginresultcallback on success, or LoginFailed with the
     * code otherwise.
     */
    public void Login()
    {
        GHome.getInstance().login(this, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> extraMapData) {
                if (code == 0) {
                    System.out.println("userid=" + extraMapData.get("userid"));
                    System.out.println("after Ghome login ticket=" + (extraMapData.get("ticket") != null ? "***" : null));
                    // The ticket is stored before GHomeAddOnLogin runs, because that method passes
                    // ticket to GameSDK login. Only the ticket's presence is printed, masked as
                    // ***.
                    ticket=extraMapData.get("ticket");
                    // "true".equals makes a missing isGuest print false instead of throwing.
                    System.out.println("isGuest="+"true".equals(extraMapData.get("isGuest")));
                    UnityPlayer.UnitySendMessage("GHomeManager", "loginresultcallback", String.valueOf(code));

                    // GameSDK login and the product config request are both issued from this
                    // success callback, in that order.
                    GHomeAddOnLogin();
                    GetProductConfig();
                }
                else{
                    UnityPlayer.UnitySendMessage("GHomeManager", "LoginFailed", String.valueOf(code));
                }
            }
        });
    }

    /**
     * Tells GHome the game has been entered. Code 0 and -10869613 both count as success, which is
     * only printed; nothing is sent to Unity.
     */
    public void GameEnter()
    {
        System.out.println("GameEnter");
        GHome.getInstance().doExtend(this, IGHomeApi.EXTEND_COMMAND_ENTER_GAME, null,new IGHomeApi.Callback() {
            public void callback(int resultCode, String data, Map<String, String> mapData) {
                if ((resultCode == 0) || (resultCode == -10869613)) {
                    System.out.println("GameEnter SUCCESS");
                }
            }
        });

    }

    public void GamePause()
    {
        System.out.println("GamePause");
        // Same handling as GameEnter, for the pause page command.
        GHome.getInstance().doExtend(this, IGHomeApi.EXTEND_COMMAND_PAUSE_PAGE, null,new IGHomeApi.Callback() {
            public void callback(int resultCode, String data, Map<String, String> mapData) {
                if ((resultCode == 0) || (resultCode == -10869613)) {
                    System.out.println("GamePause SUCCESS");
                }
            }
        });
    }

    /**
     * Submits role data as extend data: the map carries the action loginGameRole, and the caller's
     * JSON string goes in unchanged.
     */
    public void ReportData(String jsonExData){
        System.out.println("ReportData");
        Map<String,String> exDataMap=new HashMap<String, String>();

        //ucAction代表动作
        exDataMap.put("ucAction","loginGameRole");

        //data为该动作需要用到的json格式的数据
        exDataMap.put("data",jsonExData);

        GHome.getInstance().doExtend(this, IGHomeApi.EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA, exDataMap,new IGHomeApi.Callback() {
            @Override
            public void callback(int resultCode, String data, Map<String, String> maps) {
                if ((resultCode == 0) || (resultCode == -10869613)) {
                    System.out.println("loginGameRole SUCCESS");
                }
            }
        });
    }


    /**
     * Opens GHome's exit page. Both 0 and -10869613 send EndGame with the code as text, for
     * example "0". Any other code sends nothing.
     */
    public void KeyDownEscapeGame() {
        GHome.getInstance().doExtend(this, IGHomeApi.EXTEND_COMMAND_EXIT_PAGE, null,new IGHomeApi.Callback() {
            @Override
            public void callback(int resultCode, String data, Map<String, String> mapData) {
                if (resultCode == -10869613) {
                    UnityPlayer.UnitySendMessage("GHomeManager", "EndGame", String.valueOf(resultCode));
                }else if (resultCode == 0) {
                    UnityPlayer.UnitySendMessage("GHomeManager", "EndGame", String.valueOf(resultCode));
                }
            }
        });
    }


    /**
     * Holds the ticket from the last successful GHome login or GetTicket, and is null before
     * either succeeds. GHomeAddOnLogin reads it, so it must be set first.
     */
    public  String ticket;
    public static final int EVENT_ACCOUNT_LOGOUT = 1;
    public static final int EVENT_GAME_FORCE_CLOSE = 2;
    public static final int EVENT_ACCOUNT_CHANGED = 3;
    public static final int EVENT_ACCOUNT_LOGOUT_ONLY = 4;
    public static final int EVENT_EXIT_GAME = 5;

    //GameSDK登录
    public void GHomeAddOnLogin()
    {
        System.out.println("GHomeAddOn Login Start");
        // The server id is fixed at "0". The area comes from m_areaId, which is "999" unless Pay
        // or GetTicket changed it.
        String server = "0";
        // Uses the application context and the stored ticket; if no ticket has been stored yet,
        // null is passed.
        GameSDK.getInstance().login(m_context, "YOUR_APP_ID", m_areaId, server, ticket, new GameSDKCallback() {
            @Override
            public void callback(int resultCode, String message, Map<String, String> mapData) {
                //登录成功
                if (resultCode == 0) {
                    System.out.println("GameSDK Login Succ");
                    // String.valueOf turns a missing userid or isNewUser into the text "null"
                    // instead of throwing.
                    UnityPlayer.UnitySendMessage("GHomeManager", "SetUserid", String.valueOf(mapData.get("userid")));
                    UnityPlayer.UnitySendMessage("GHomeManager", "CreateRole", String.valueOf(mapData.get("isNewUser")));
                    //查询未发货列表
                    RequestUndeliveredOrderInfo();
                    //查询未领取奖励列表
                    RequestAwardInfo();
                }
            }
        });
    }


    /**
     * A successful logout calls Login again, so the whole chain runs once more on success: ticket,
     * GameSDK login, product config, then order and award queries.
     */
    public void Logout()
    {
        GHome.getInstance().logout(this, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> map){
                if (code == 0) {
                    Login();
                }
            }
        }) ;
    }

    /**
     * Stores the order fields in shared state before paying. Overwriting m_areaId here also
     * changes the area used by any later GHomeAddOnLogin.
     */
    public void Pay(final String orderId, final String areaId, final String productId, final String extend) {
        m_orderId = orderId;
        m_areaId = areaId;
        m_productId = productId;
        m_extend = extend;
        Log.d("MainActivity", "Pay Invoke: m_orderId: " + m_orderId + ", m_areaId: " + m_areaId + ", m_productId: " + m_productId + ", m_extend: " + m_extend);
        GHome.getInstance().pay(this, m_orderId, m_areaId, m_productId, m_extend, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> map) {
				if (code == 0) {
                    String ret = map.get("data");
                }

                // Unity receives payresultcallback with the code for every result, success or
                // failure.
                UnityPlayer.UnitySendMessage("GHomeManager", "payresultcallback", String.valueOf(code));
            }
        });
    }

    /**
     * On code 0 the product config JSON from the "data" entry goes to DaoyuSDKManager as
     * ReceiveProductConfig; other codes send nothing.
     */
    public void GetProductConfig() {
        GHome.getInstance().getProductConfig(this, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> extraData) {
                if(0==code)
                {
                    String jsonStr = extraData.get("data") ;
                    Log.d("Unity", jsonStr);
                    UnityPlayer.UnitySendMessage("DaoyuSDKManager", "ReceiveProductConfig", jsonStr);
                }
            }
        });
    }

    /**
     * Sets m_gameId and m_areaId before the request, then replaces the shared ticket on success.
     * It does not call GameSDK login itself, so the new ticket is used at the next
     * GHomeAddOnLogin.
     */
    public  void  GetTicket(final String gameid, final String areaid)
    {
        m_gameId=gameid;
        m_areaId=areaid;

        GHome.getInstance().getTicket(this, m_gameId, m_areaId, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String data, Map<String, String> map) {
                if (code == 0) {
                    System.out.println("ticket="+(map.get("ticket") != null ? "***" : null));
                    ticket=map.get("ticket");
                }
            }
        });
    }
    /**
     * Both float icon methods use the left-top position; only the visibility flag differs.
     */
    public void showFloatIcon() {
        GHome.getInstance().showFloatIcon(this,true,IGHomeApi.FloatIconPosition.LeftTop);
    }

    public void hideFloatIcon() {
        GHome.getInstance().showFloatIcon(this,false,IGHomeApi.FloatIconPosition.LeftTop);
    }
    /**
     * Only a success that carries an orderList string forwards it, unchanged, to Unity. A missing
     * map or list, an invalid gtoken, or any other code is only logged under the tag Unity.
     */
    public void RequestUndeliveredOrderInfo() {
        GameSDK.getInstance().requestUndeliveredOrderInfo(m_context, new GameSDKCallback() {
            @Override
            public void callback(int resultCode, String message, Map<String, String> mapData) {
                if (resultCode == 0) { //成功
                    if (mapData == null) {
                        Log.i("Unity","RequestUndeliveredOrderInfo data is null");
                    } else {
                        String orderList = mapData.get("orderList");
                        if (orderList == null) {
                            Log.i("Unity","RequestUndeliveredOrderInfo orderList is null");
                        } else {
                            UnityPlayer.UnitySendMessage("DaoyuSDKManager", "UndeliveredOrderInfoResult", orderList);
                        }
                    }
                } else if (resultCode == ErrorCode.ERROR_GTOKEN_INVALID) { //gtoken失效
                    Log.i("Unity","code == ERROR_GTOKEN_INVALID");
                } else {
                    Log.i("Unity","fail==");
                }
            }
        });
    }

    /**
     * Wraps the single order string in a one-element list, because reportOrderResult takes a list.
     * The result is only logged and is not sent to Unity.
     */
    public void ReportOrderResult(String Order) {
        List<String> orderList = new ArrayList<String>();
        orderList.add(Order);
        Log.d("Unity","ReportOrderResult: " + Order);
        GameSDK.getInstance().reportOrderResult(m_context, orderList, new GameSDKCallback() {
            @Override
            public void callback(int resultCode, String message, Map<String, String> mapData) {
                if (resultCode == 0) { //成功
                    Log.i("Unity","code == ERROR_OK");
                } else if (resultCode == ErrorCode.ERROR_GTOKEN_INVALID) { //gtoken失效
                    Log.i("Unity","code == ERROR_GTOKEN_INVALID");
                } else {
                    Log.i("Unity","fail==");
                }
            }
        });
    }

    /**
     * Same flow as RequestUndeliveredOrderInfo. It reads the award list from the same orderList
     * key and sends it to Unity as UndeliveredAwardInfoResult.
     */
    public void RequestAwardInfo() {
        GameSDK.getInstance().requestAwardInfo(m_context, new GameSDKCallback() {
            @Override
            public void callback(int resultCode, String message, Map<String, String> mapData) {
                if (resultCode == 0) { //成功
                    if (mapData == null) {
                        Log.i("Unity","RequestAwardInfo data is null");
                    } else {
                        String orderList = mapData.get("orderList");
                        if (orderList == null) {
                            Log.i("Unity","RequestAwardInfo orderList is null");
                        } else {
                            UnityPlayer.UnitySendMessage("DaoyuSDKManager", "UndeliveredAwardInfoResult", orderList);
                        }
                    }
                } else if (resultCode == ErrorCode.ERROR_GTOKEN_INVALID) { //gtoken失效
                    Log.i("Unity","code == ERROR_GTOKEN_INVALID");
                } else {
                    Log.i("Unity","fail==");
                }
            }
        });
    }

    /**
     * Reports one award as a one-element list; as in ReportOrderResult, each outcome is only
     * logged.
     */
    public void ReportAwardResult(String awardInfo) {
        List<String> AwardInfo = new ArrayList<String>();
        AwardInfo.add(awardInfo);
        GameSDK.getInstance().reportAwardResult(m_context, AwardInfo, new GameSDKCallback() {
            @Override
            public void callback(int resultCode, String message, Map<String, String> mapData) {
                if (resultCode == 0) { //成功
                    Log.i("Unity","code == ERROR_OK");
                } else if (resultCode == ErrorCode.ERROR_GTOKEN_INVALID) { //gtoken失效
                    Log.i("Unity","code == ERROR_GTOKEN_INVALID");
                } else {
                    Log.i("Unity","fail==");
                }
            }
        });
    }
}
