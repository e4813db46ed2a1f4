/*
 * Reads device and OS identifiers from Android system services: IMEI, Android ID, SIM serial,
 * Wi-Fi MAC and OS version strings. IMEI and Android ID are cached in static fields once read, so
 * later calls skip the system service. initImei warms the IMEI cache so the context-free getImei()
 * has a value. Exceptions are printed and turned into empty strings.
 */
package com.galmera.sdk.gameplus.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class IMEIUtil {
    /**
     * Cached IMEI; null means no successful read has stored a value yet.
     */
    private static String imei = null;
    private static String android_id = null;

    @SuppressLint("MissingPermission")
    public static String getImei(Context act) {
        if (imei != null) {
            return imei;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) act
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // If getDeviceId() returns null the cache stays null, so this call returns null and
            // the next call queries again.
            imei = telephonyManager.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
            // An exception returns "" without caching, so a later call retries the lookup.
            return "";
        }

        return imei;
    }

    /**
     * Call early with a Context so getImei() without arguments can return the cached value.
     */
    public static void initImei(Context act) {
        getImei(act);// 预先获取一下设备的imei
    }

    /**
     * Never returns null: gives "" until a Context-taking call has cached an IMEI.
     */
    public static String getImei() {
        return imei == null ? "" : imei;
    }

    /***
     * 获取设备的AndroidId
     *
     * @param act
     * @return
     */
    public static String getAndroidId(Context act) {
        if (android_id != null) {
            return android_id;
        }

        try {
            // Prefixing "" turns a null result into the text "null", so the cache is filled
            // whenever no exception occurs.
            android_id = "" + Settings.Secure.getString(act.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }

        return android_id;
    }

    public static String getAndroidVersion() {
        String version = "";

        // SDK_INT as a decimal string, e.g. level 28 gives "28".
        version += android.os.Build.VERSION.SDK_INT;

        return version;
    }

    @SuppressLint("MissingPermission")
    public static String getSimId(Context act) {
        String simId = "";
        try {
            TelephonyManager telMgr = (TelephonyManager) act
                    .getSystemService(Context.TELEPHONY_SERVICE);
            simId = telMgr.getSimSerialNumber();
            // A null serial becomes "", and an exception also leaves "".
            if (simId == null) {
                simId = "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return simId;
    }

    public static String getDeviceIdAndroidId(Context act) {
        // Joins the two IDs with a hyphen; either side is "" when its read threw.
        return getImei(act) + "-" + getAndroidId(act);
    }

    public static String getOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getMac(Context act) {
        String mac = "";
        try {
            WifiManager wifi = (WifiManager) act.getSystemService(act.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info.getMacAddress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }
}
