/*
 * Forwards game lifecycle, account, role and payment events to an analytics library that is
 * reached only through reflection on com.ss.android.common classes, so the library is never
 * referenced at compile time. onCreate reads two manifest meta-data values and the market code.
 * Only when both meta-data values exist does it set mIsNotifySdk and build a config through
 * TeaConfigBuilder that it hands to TeaAgent.init. Every other reporting method checks
 * mIsNotifySdk first, so each does nothing until onCreate has run with that meta-data. Each
 * reflective call catches both Exception and Error, so a missing class or method is logged rather
 * than thrown to the game.
 */
package com.galmera.gameplus.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.velrizo.sdk.common.IGHomeApi;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.log.Log;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HeadlineSdk extends Sdk{

    /**
     * Shared gate for every reporting method. It is set to true only in onCreate, and stays false
     * when the manifest lacks either headline meta-data key.
     */
    private boolean mIsNotifySdk = false;

    /**
     * Performs no setup here and reports code 0 at once, on the calling thread. That immediate
     * answer is what lets SdkProvider.initialize reach its success callback; the real library
     * initialization happens in onCreate.
     */
    @Override
    public void initialize(final Activity activity, final Map<String, String> params, final IGHomeApi.Callback callback){
        Log.debug(TAG, "HeadlineSdk->initialize");

        callback.callback(0, "headlineSdk init success!", new HashMap<String, String>());
    }

    @Override
    public void notifyAfterPayFinished(final Activity activity, final Map<String, String> data){
        Log.debug(TAG, "HeadlineSdk->notifyAfterPayFinished->mIsNotifySdk: " + mIsNotifySdk);
        Log.debug(TAG, "data: "+data);
        if(mIsNotifySdk){
            String goods_type = "";
            String goods_name = "";
            String goods_id = "";
            int goods_num = 0;
            String pay_channel = "";
            String currency_type = "";
            int currency_amount = 0;
            boolean is_success = true;

            // When data is non-null, a missing result_code makes is_success false; the default
            // true survives only when data itself is null.
            if(data!=null){
                String tmp_goods_type = data.get("goods_type");
                String tmp_goods_name = data.get("goods_name");
                String tmp_goods_id = data.get("goods_id");
                String tmp_goods_num = data.get("goods_num");
                String tmp_pay_channel = data.get("pay_channel");
                String tmp_currency_type = data.get("currency_type");
                String tmp_currency_amount = data.get("currency_amount");
                String tmp_result_code = data.get("result_code");
                //当result_code为"0"时，需要传is_success为"true"，其他情况来区分更多的错误码，只需要传is_success为"false"
                is_success = "0".equals(tmp_result_code);
                goods_type = tmp_goods_type!=null?tmp_goods_type:goods_type;
                goods_name = tmp_goods_name!=null?tmp_goods_name:goods_name;
                goods_id = tmp_goods_id!=null?tmp_goods_id:goods_id;
                // A goods_num that is not an integer is logged and leaves 0.
                try {
                    goods_num = tmp_goods_num!=null?Integer.parseInt(tmp_goods_num):goods_num;
                } catch (NumberFormatException e) {
                    Log.error(TAG, "goods_num is not an integer: " + tmp_goods_num);
                }
                pay_channel = tmp_pay_channel!=null?tmp_pay_channel:pay_channel;
                currency_type = tmp_currency_type!=null?tmp_currency_type:currency_type;
                // Null or empty leaves 0. Otherwise the value is parsed as a float and rounded to
                // an int: "9.99" gives 10, "6.00" gives 6, "0.5" gives 1. A non-numeric value is
                // logged and leaves 0.
                try {
                    currency_amount = tmp_currency_amount!=null && !"".equals(tmp_currency_amount)?Math.round(Float.parseFloat(tmp_currency_amount)):currency_amount;
                } catch (NumberFormatException e) {
                    Log.error(TAG, "currency_amount is not a number: " + tmp_currency_amount);
                }

            }

            // The class and method are looked up again on every call. ClassNotFoundException or
            // NoSuchMethodException lands in the Exception catch, and a linkage failure such as
            // NoClassDefFoundError lands in the Error catch.
            try{
                Class<?> eventUtilsClazz = Class.forName("com.ss.android.common.lib.EventUtils");
                Log.debug(TAG, "HeadlineSdk->notifyAfterPayFinished->eventUtilsClazz: "+eventUtilsClazz);
                if(eventUtilsClazz!=null){
                    // is_success = true代表充值成功,is_success = false 代表充值失败
                    Method setPurchaseMethod = eventUtilsClazz.getMethod("setPurchase",String.class,String.class,String.class,int.class,String.class,String.class,boolean.class,int.class);
                    // Argument order must match the getMethod signature exactly: three strings, an
                    // int count, two strings, a boolean and an int amount. The null receiver means
                    // setPurchase is called as a static method.
                    setPurchaseMethod.invoke(null,goods_type,goods_name,goods_id,goods_num,pay_channel,currency_type,is_success,currency_amount);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->notifyAfterPayFinished->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->notifyAfterPayFinished->error: "+e.toString());
            }

        }
    }

    @Override
    public void notifyAfterRegisterFinished(final Activity activity, final Map<String, String> data){
        Log.debug(TAG, "HeadlineSdk->notifyAfterRegisterFinished->mIsNotifySdk: "+mIsNotifySdk);
        Log.debug(TAG, "data: "+data);
        if(mIsNotifySdk){
            try{
                String method = "mobile";
                boolean is_success = true;
                if(data!=null){
                    String tmp_method = data.get("method");
                    String tmp_result_code = data.get("result_code");
                    method = tmp_method!=null?tmp_method:method;
                    is_success = "0".equals(tmp_result_code);
                }

                Class<?> eventUtilsClazz = Class.forName("com.ss.android.common.lib.EventUtils");
                Log.debug(TAG, "HeadlineSdk->notifyAfterRegisterFinished->eventUtilsClazz: "+eventUtilsClazz);
                if(eventUtilsClazz!=null){
                    Method setRegisterMethod = eventUtilsClazz.getMethod("setRegister",String.class,boolean.class);
                    setRegisterMethod.invoke(null,method,is_success);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->notifyAfterRegisterFinished->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->notifyAfterRegisterFinished->error: "+e.toString());
            }
        }
    }

    @Override
    public void submitDataForCreateRole(final Activity activity, final Map<String, String> data){
        Log.debug(TAG, "HeadlineSdk->submitDataForCreateRole->mIsNotifySdk: "+mIsNotifySdk);
        Log.debug(TAG, "data: "+data);
        if(mIsNotifySdk){
            try{
                Class<?> appLogNewUtilsClazz = Class.forName("com.ss.android.common.lib.AppLogNewUtils");
                Log.debug(TAG, "HeadlineSdk->submitDataForCreateRole->appLogNewUtilsClazz: "+appLogNewUtilsClazz);
                if(appLogNewUtilsClazz!=null){
                    //jsonExData是包含所有数据的JSONObject类型变量
                    String jsonDataStr = data.get("data");
                    JSONObject jsonExData = new JSONObject(jsonDataStr);
                    Method onEventV3Method = appLogNewUtilsClazz.getMethod("onEventV3",String.class,JSONObject.class);
                    onEventV3Method.invoke(null,"create_gamerole",jsonExData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->submitDataForCreateRole->exception: "+e.toString());
            } catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->submitDataForCreateRole->error: "+e.toString());
            }
        }
    }

    @Override
    public void submitDataForUpdateRoleLevel(final Activity activity, final Map<String, String> data){
        Log.debug(TAG, "HeadlineSdk->submitDataForUpdateRoleLevel->mIsNotifySdk: "+mIsNotifySdk);
        Log.debug(TAG, "data: "+data);
        if(mIsNotifySdk){
            try{
                Class<?> appLogNewUtilsClazz = Class.forName("com.ss.android.common.lib.AppLogNewUtils");
                Log.debug(TAG, "HeadlineSdk->submitDataForUpdateRoleLevel->appLogNewUtilsClazz: "+appLogNewUtilsClazz);
                if(appLogNewUtilsClazz!=null){
                    //jsonExData是包含所有数据的JSONObject类型变量
                    String jsonDataStr = data.get("data");
                    JSONObject jsonExData = new JSONObject(jsonDataStr);
                    Method onEventV3Method = appLogNewUtilsClazz.getMethod("onEventV3",String.class,JSONObject.class);
                    onEventV3Method.invoke(null,"update_level",jsonExData);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->submitDataForUpdateRoleLevel->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->submitDataForUpdateRoleLevel->error: "+e.toString());
            }
        }
    }

    @Override
    public void submitDataForEnterServer(final Activity activity, final Map<String, String> data){
        Log.debug(TAG, "HeadlineSdk->submitDataForEnterServer->mIsNotifySdk: "+mIsNotifySdk);
        Log.debug(TAG, "data: "+data);
        Log.debug(TAG, "submitDataForEnterServer interface not need implement");
        /*This needn't implementation*/
    }

    @Override
    public void setUserID(final Activity activity, final String userId){
        super.setUserID(activity,userId);
        Log.debug(TAG, "HeadlineSdk->setUserID->mIsNotifySdk: "+mIsNotifySdk);
        Log.debug(TAG, "userId: "+userId);
        if(mIsNotifySdk){
            try{
                Class<?> teaAgentClazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Log.debug(TAG, "HeadlineSdk->setUserID->teaAgentClazz: "+teaAgentClazz);
                if(teaAgentClazz!=null){
                    Method setUserUniqueIDMethod = teaAgentClazz.getMethod("setUserUniqueID",String.class);
                    setUserUniqueIDMethod.invoke(null,userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->setUserID->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->setUserID->error: "+e.toString());
            }
        }
    }

    @Override
    public void onCreate(final Activity activity) {
        String headline_appid = ManifestUtil.getMetaData(activity,"headline_appid");
        String headline_appname = ManifestUtil.getMetaData(activity,"headline_appname");
        String application_channel = ManifestUtil.getMarketCode(activity);
        Log.debug(TAG,"HeadlineSdk->onCreate" );
        Log.debug(TAG,"HeadlineSdk-onCreate->headline_appid: "+headline_appid +
                ", headline_appname: "+headline_appname+", application_channel: "+application_channel);
        if(headline_appid!=null && headline_appname!=null){
            // The flag is set before initSdk runs. If initialization throws, later calls still
            // attempt their reflective calls and rely on their own catch blocks.
            mIsNotifySdk = true;
            try{
                int headlineAppid = 0;
                if(!TextUtils.isEmpty(headline_appid)) {
                    headlineAppid = Integer.parseInt(headline_appid);
                }
                Log.debug(TAG,"HeadlineSdk->onCreate-> headline_appid: "+headlineAppid +
                        ", headline_appname: "+headline_appname+", application_channel: "+application_channel);
                initSdk(activity,headline_appname,application_channel,headlineAppid);
            } catch (Exception e) {
                Log.debug(TAG,"HeadlineSdk->onCreate: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->onCreate->error: "+e.toString());
            }
        }
    }

    @Override
    public void onPause(final Activity activity){
        Log.debug(TAG, "HeadlineSdk->onPause->mIsNotifySdk: "+mIsNotifySdk);
        if(mIsNotifySdk){
            try{
                Class<?> teaAgentClazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Log.debug(TAG, "HeadlineSdk->onPause->teaAgentClazz: "+teaAgentClazz);
                if(teaAgentClazz!=null){
                    Method onPauseMethod = teaAgentClazz.getMethod("onPause", Context.class);
                    onPauseMethod.invoke(null,activity);
                    System.out.println("HeadlineSdk.onPause finished!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->onPause->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->onPause->error: "+e.toString());
            }
        }
    }

    @Override
    public void onResume(final Activity activity){
        Log.debug(TAG, "HeadlineSdk->onResume->mIsNotifySdk: "+mIsNotifySdk);
        if(mIsNotifySdk){
            try{
                Class<?> teaAgentClazz = Class.forName("com.ss.android.common.applog.TeaAgent");
                Log.debug(TAG, "HeadlineSdk->onResume->teaAgentClazz: "+teaAgentClazz);
                if(teaAgentClazz!=null){
                    Method onResumeMethod = teaAgentClazz.getMethod("onResume", Context.class);
                    onResumeMethod.invoke(null,activity);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->onResume->exception: "+e.toString());
            }catch (Error e){
                e.printStackTrace();
                Log.debug(TAG, "HeadlineSdk->onResume->error: "+e.toString());
            }
        }
    }

    /**
     * Builds the config by reflection in a fixed order. TeaConfigBuilder.create(Context) returns a
     * builder, and the three setters are invoked on that same object. createTeaConfig then
     * produces the config, which goes to the static TeaAgent.init. Setter return values are
     * ignored, so the settings reach createTeaConfig only through the builder object itself.
     * Declaring Exception and Error lets onCreate's catch blocks handle any reflection failure.
     */
    private void initSdk(final Activity activity, final String app_name,
                        final String channel, final int aid) throws Exception, Error{

        // TeaConfigBuilder.create(activity).setAppName(..).setChannel(..).setAid(..).createTeaConfig(), 然后TeaAgent.init(config)
        Class<?> configBuilderClazz = Class.forName("com.ss.android.common.applog.TeaConfigBuilder");
        Log.debug(TAG, "HeadlineSdk->initSdk->configBuilderClazz: "+configBuilderClazz);
        if(configBuilderClazz!=null){
            Method createMethod = configBuilderClazz.getMethod("create",Context.class);
            Object configBuilderObj = createMethod.invoke(null,activity);
            Log.debug(TAG, "HeadlineSdk->initSdk->configBuilderObj: "+configBuilderObj);

            Method setAppNameMethod = configBuilderClazz.getMethod("setAppName",String.class);
            Method setChannelMethod = configBuilderClazz.getMethod("setChannel",String.class);
            Method setAidMethod = configBuilderClazz.getMethod("setAid",int.class);
            Method createTeaConfigMethod = configBuilderClazz.getMethod("createTeaConfig");
            setAppNameMethod.invoke(configBuilderObj,app_name);
            setChannelMethod.invoke(configBuilderObj,channel);
            setAidMethod.invoke(configBuilderObj,aid);
            Object teaConfigObj = createTeaConfigMethod.invoke(configBuilderObj);
            // TeaConfig is loaded separately because getMethod needs the exact parameter type to
            // find init.
            Class<?> teaConfigClazz = Class.forName("com.ss.android.common.applog.TeaConfig");
            Log.debug(TAG, "HeadlineSdk->initSdk->teaConfigObj: "+teaConfigObj);

            Class<?> teaAgentClazz = Class.forName("com.ss.android.common.applog.TeaAgent");
            Method initMethod = teaAgentClazz.getMethod("init",teaConfigClazz);
            initMethod.invoke(null,teaConfigObj);

            Log.debug(TAG, "HeadlineSdk->initSdk->init finished!");
        }

    }
}
