/*
 * Declares the ten operations GameSDK provides: a network check, initialization, login and logout,
 * save download and upload, and fetching and reporting undelivered orders and awards. Every method
 * returns nothing and delivers its result code, message and string map through the GameSDKCallback
 * it is given.
 */
package com.galmera.sdk.singlegame;

import android.app.Activity;
import android.content.Context;

import com.galmera.sdk.gameplus.callback.GameSDKCallback;

import java.util.List;

public interface GameSDKInterface {

    void isNetworkAvailable(Context context, GameSDKCallback callback);

    void initialize(Activity mainActivity, String appId, GameSDKCallback callback);

    void login(Context context,String appId,String areaId,String groupId, String ticket, GameSDKCallback callback);

    void logout(GameSDKCallback callback);

    void downloadSavedata(Context context, GameSDKCallback callback);

    void uploadSavedata(Context context, String filePath, GameSDKCallback callback);

    void requestUndeliveredOrderInfo(Context context, GameSDKCallback callback);

    /**
     * The list holds the ids being reported; the implementation serializes them to JSON before
     * posting.
     */
    void reportOrderResult(Context context, List<String> list, GameSDKCallback callback);

    void requestAwardInfo(Context context, GameSDKCallback callback);

    void reportAwardResult(Context context, List<String> list, GameSDKCallback callback);


}
