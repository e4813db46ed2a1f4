/*
 * A singleton holds the list of Sdk implementations, which is filled once in its private
 * constructor with a single HeadlineSdk. It forwards each game event to every SDK in list order.
 * initialize merges the SDKs' individual callbacks into one result for the caller. Payment
 * notifications first query the server for order details by order_id and merge them into the
 * caller's map before fanning out. All other events are forwarded unchanged.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.QueryPurchaseInfoResponse;
import com.galmera.gameplus.utils.log.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkProvider {

    private static final String TAG = "GHome";
    /**
     * Created eagerly when the class loads, so putAllSdk runs exactly once.
     */
    private static final SdkProvider INSTANCE = new SdkProvider();

    private List<Sdk> mSdkList = new ArrayList<>();

    private SdkProvider(){
        putAllSdk();
    }

    /**
     * Clearing before adding keeps the list to exactly the SDKs named here. A new Sdk subclass
     * takes part in events only once it is added in this method.
     */
    private void putAllSdk(){
        mSdkList.clear();
        mSdkList.add(new HeadlineSdk());
    }

    public static SdkProvider getInstance(){
        return INSTANCE;
    }

    /**
     * Reports success at most once. Each SDK callback bumps a shared counter, and any nonzero code
     * marks failure and is passed on as -1 right away. Code 0 with "sdk init success" is sent only
     * when the count equals the list size and no failure occurred. Example: with two SDKs, the
     * first reports 3 and the caller gets -1; the second reports 0, making the count 2, but the
     * failure flag blocks success. An empty list never calls back.
     */
    public void initialize(final Activity activity, final Map<String, String> params, final IGHomeApi.Callback callback){
        Log.debug(TAG, "SdkProvider->initialize");

        // One-element arrays serve as mutable holders the anonymous callback can change, since
        // captured locals must be effectively final. Locking on NOTIFY_COUNT guards both arrays if
        // the SDKs answer from different threads.
        final int[] NOTIFY_COUNT = new int[1];
        final boolean[] RESULT = new boolean[]{true};
        for(final Sdk sdk : mSdkList){
            sdk.initialize(activity, params, new IGHomeApi.Callback() {
                @Override
                public void callback(int code, String message, Map<String, String> data) {
                    synchronized (NOTIFY_COUNT) {
                        if(code!=0) {
                            RESULT[0] = false;
                            Log.debug(TAG, "SdkProvider->initialize->fail code:" + code + ", message: " + message + ", data: " + data);
                            callback.callback(-1, message, data);
                        }
                        ++NOTIFY_COUNT[0];
                        if(RESULT[0] && NOTIFY_COUNT[0]==mSdkList.size()){
                            String _message = "sdk init success";
                            Map<String, String> _params = new HashMap<>();
                            Log.debug(TAG, "SdkProvider->initialize->success code:" + code + ", message: " + _message + ", data: " + _params);
                            callback.callback(0, _message, _params);
                        }
                    }
                }
            });
        }

    }

    /**
     * Sends the same id to each SDK in list order.
     */
    public void setUserID(final Activity activity, final String userId) {
        Log.debug(TAG, "Sdk->setUserID");
        for(final Sdk sdk : mSdkList){
            sdk.setUserID(activity, userId);
        }

    }

    /*
    * sdk 数据上报参数:
    * data中需包含"order_id"(订单的ID), 查询到的订单信息会补充到data后通知各sdk
    */
    public void notifyAfterPayFinished(Activity activity, final Map<String, String> data){
        Log.debug(TAG, "Sdk->notifyAfterPayFinished");
        // Reporting waits for the server query to answer, so the SDKs receive the payment
        // asynchronously, after this method has returned.
        requestPayInfoAndNotify(activity,data);
    }


    /*
     * request服务器获取订单信息,再通知各sdk上报数据
    */
    private void requestPayInfoAndNotify(final Activity activity, final Map<String, String> mapInfo){
        Log.debug(TAG, "Sdk->requestPayInfo->mapInfo: "+mapInfo);
        // A missing order_id is passed to ServerApi as null. A null mapInfo throws here, before
        // any request is made.
        String orderId = mapInfo.get("order_id");
        ServerApi.queryPurchaseInfo(this, activity, orderId,
                new HttpDefaultCallback<QueryPurchaseInfoResponse>(){

                    @Override
                    public void callback(int code, String message, QueryPurchaseInfoResponse data) {
                        Log.debug(TAG, "Sdk->requestPayInfo->callback->code: "+code
                                +", message: "+message+", data: "+data);
                        // The caller's map is modified in place. On a null response it is
                        // forwarded unchanged, and the SDKs are notified whatever the code is.
                        // result_code is the string form of getResult(), which HeadlineSdk
                        // compares with "0". currency_type is never filled here, so it comes only
                        // from the caller.
                        if(data!=null){
                            mapInfo.put("is_success",""+ data.isIs_success());           //此订单是否成功支付
                            mapInfo.put("result_code",""+ data.getResult());             //此订单是否成功支付
                            mapInfo.put("goods_type",data.getContent_type());            //商品Type
                            mapInfo.put("goods_name",data.getContent_name());            //什么商品
                            mapInfo.put("goods_id",data.getContent_id());                //商品ID
                            mapInfo.put("goods_num",""+ data.getContent_num());          //购买此商品几个
                            mapInfo.put("pay_channel",data.getPayment_channel());        //支付渠道
                            mapInfo.put("currency_amount",data.getCurrency_amount());    //此货币总数
                        }

                        // This runs inside the HTTP callback, so the map the caller passed must
                        // stay usable after notifyAfterPayFinished returns.
                        for(final Sdk sdk : mSdkList){
                            sdk.notifyAfterPayFinished(activity, mapInfo);
                        }

                    }
                });
    }

    /*
     * sdk 数据上报参数:
     * {
     * "method":"mobile",              //注册方式
     * "result_code":"0",              //注册结果,"0"为成功
     * }
     */
    public void notifyAfterRegisterFinished(Activity activity, final Map<String, String> data){
        Log.debug(TAG, "Sdk->notifyAfterRegisterFinished");
        // The same map instance goes to each SDK; HeadlineSdk reads its "method" and "result_code"
        // keys.
        for(final Sdk sdk : mSdkList){
            sdk.notifyAfterRegisterFinished(activity, data);
        }
    }

    /*
     * sdk 数据上报参数: data中"data"对应json字符串
     */
    public void submitDataForCreateRole(Activity activity, final Map<String, String> data){
        Log.debug(TAG, "Sdk->submitDataForCreateRole");
        // Each SDK gets the same map; HeadlineSdk parses its "data" entry as a JSON object.
        for(final Sdk sdk : mSdkList){
            sdk.submitDataForCreateRole(activity, data);
        }
    }

    /*
     * sdk 数据上报参数: data中"data"对应json字符串
     */
    public void submitDataForUpdateRoleLevel(Activity activity, final Map<String, String> data){
        Log.debug(TAG, "Sdk->submitDataForUpdateRoleLevel");
        for(final Sdk sdk : mSdkList){
            sdk.submitDataForUpdateRoleLevel(activity, data);
        }
    }

    public void submitDataForEnterServer(Activity activity, final Map<String, String> data){
        Log.debug(TAG, "Sdk->submitDataForEnterServer");
        for(final Sdk sdk : mSdkList){
            sdk.submitDataForEnterServer(activity, data);
        }
    }

    public void onPause(Activity activity){
        Log.debug(TAG, "Sdk->onPause");
        for(final Sdk sdk : mSdkList){
            sdk.onPause(activity);
        }
    }

    public void onResume(Activity activity){
        Log.debug(TAG, "Sdk->onResume");
        for(final Sdk sdk : mSdkList){
            sdk.onResume(activity);
        }
    }

    public void onCreate(Activity activity){
        // Must reach each SDK before the other event methods are used, because HeadlineSdk enables
        // all of its reporting only during onCreate.
        Log.debug(TAG, "Sdk->onCreate");
        for(final Sdk sdk : mSdkList){
            sdk.onCreate(activity);
        }
    }
}
