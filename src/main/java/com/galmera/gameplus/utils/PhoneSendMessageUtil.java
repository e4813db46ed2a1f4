/*
 * Checks whether the SIM is ready, then sends an SMS in one of two ways. It can send directly
 * through SmsManager, with PendingIntents that broadcast the sent and delivered results, or open
 * the system messaging screen prefilled with the number and text.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class PhoneSendMessageUtil {
    public final static int PHONE_TYPE_YES = 0;
    public final static int PHONE_TYPE_NONE = 1;

    /**
     * 返回PHONE_TYPE_YES 具备发送条件 sim卡就绪
     * @param act
     * @return
     */
    public static int checkgPhoneType(Activity act) {
        // Only SIM_STATE_READY gives PHONE_TYPE_YES. The listed not-ready states, any unlisted
        // state and any exception all end in PHONE_TYPE_NONE.
        try {
            System.out.println("TelephonyManager getservice");
            TelephonyManager tel = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            switch (tel.getSimState()) {
            case TelephonyManager.SIM_STATE_READY:// sim卡就绪
                return  PHONE_TYPE_YES;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return  PHONE_TYPE_NONE;
            case TelephonyManager.SIM_STATE_ABSENT:// 没有插sim卡
                return PHONE_TYPE_NONE;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return  PHONE_TYPE_NONE;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:// 插有sim卡
                return  PHONE_TYPE_NONE;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:// 插有sim卡
                return  PHONE_TYPE_NONE;
            }
        } catch (Exception e) {
            System.out.println("TelephonyManager getservice exception");
        }
        return  PHONE_TYPE_NONE;

    }


    // 发送Sim 短信功能
    public final static String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    /**
     * Action strings of the broadcasts fired with the send and delivery results; a receiver must
     * register for these to learn the outcome.
     */
    public final static String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

    // 不会监听短信验证码
    public static void sendSimMessage(Context context, String smsCenter, String message) {
        // 得到我们应用程序的短信管理者SmsManager
        SmsManager sms = SmsManager.getDefault();

        // sentPI：短信发送结果的广播；deliverPI：短信送达结果的广播
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 and flags 0 mean repeated calls get the same PendingIntent for each
        // action rather than a new one per message.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, sentIntent, 0);
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPI = PendingIntent.getBroadcast(context, 0, deliverIntent, 0);
        System.out.println("smsCenter==    " + smsCenter);
        // smsCenter is the destination number, and the null service center lets the platform use
        // its default.
        sms.sendTextMessage(smsCenter, null, message, sentPI, deliverPI);
    }

    // 系统短信方式
    public static void getSystemSendMsg(Context context, String smsCenter, String message) {
        // 通过sms:号码的方式，在intent的data属性指定发送到的号码
        Uri smsToUri = Uri.parse("smsto:" + smsCenter);
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to smsCenter with
        // sms_body prefilled; the user sends it from there.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // 在intent的extra中设置短信内容
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

}
