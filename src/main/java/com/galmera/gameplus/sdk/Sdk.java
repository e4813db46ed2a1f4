/*
 * Defines the set of calls each integrated analytics SDK must handle so that SdkProvider can fan
 * every event out to all of them. initialize and setUserID have default bodies that only log; the
 * rest are abstract.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;

import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

public abstract class Sdk {

    /**
     * Shared log tag; it is the same string SdkProvider uses.
     */
    protected static final String TAG = "GHome";

    /**
     * The default never invokes the callback. A subclass that kept it would stop
     * SdkProvider.initialize from ever reporting success, so HeadlineSdk overrides it to answer at
     * once.
     */
    public void initialize(final Activity activity, final Map<String, String> params, final IGHomeApi.Callback callback){
        Log.debug(TAG, "Sdk->initialize");
    }

    public abstract void notifyAfterPayFinished(final Activity activity, final Map<String, String> data);

    public abstract void notifyAfterRegisterFinished(final Activity activity, final Map<String, String> data);

    public abstract void submitDataForCreateRole(final Activity activity, final Map<String, String> data);

    public abstract void submitDataForUpdateRoleLevel(final Activity activity, final Map<String, String> data);

    public abstract void submitDataForEnterServer(final Activity activity, final Map<String, String> data);

    /**
     * HeadlineSdk calls this through super before doing its own reporting.
     */
    public void setUserID(final Activity activity, final String id){
        Log.debug(TAG, "Sdk->setUserID");
    };


    public abstract void onPause(final Activity activity);

    public abstract void onResume(final Activity activity);

    public abstract void onCreate(final Activity activity);

}
