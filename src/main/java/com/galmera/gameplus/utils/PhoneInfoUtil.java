/*
 * Gathers device details into a string map: model, OS release, CPU ABI, brand, device id, line
 * number, wifi MAC and IP, external storage size, total RAM, screen size, carrier and network
 * generation. getInfoJson turns a subset of the map into a JSON string. Each risky read sits in
 * its own try block, so a failing service or denied permission drops only those keys while the
 * rest still fill in.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机信息获取工具
 */
public class PhoneInfoUtil {
    /**
     * Keys of the map returned by getInfo; getInfoJson writes its own, different JSON keys.
     */
    public static final String PHONE_NUMBER = "phonemum";
    public static final String DEVICE_ID = "deviceid";
    public static final String MAC = "mac";
    public static final String IP = "ip";
    public static final String MODEL = "model";
    public static final String CPU = "cpu";
    public static final String BRAND = "brand";
    public static final String SD_MAX_MEMORY = "sdmaxmemory";
    public static final String RAM = "ram";
    public static final String METRICS = "metrics";
    public static final String VERSION = "version";
    public static final String IMSI_NAME = "imsi";
    public static final String OPERATOR_NAME = "operator";


    /**
     * Generation labels returned by mapNetworkTypeToName; types it does not list get the empty
     * label.
     */
    private static final String NETWORK_CDMA = "2G";
    private static final String NETWORK_EVDO_0 = "3G";
    private static final String NETWORK_EVDO_A = "3G";
    private static final String NETWORK_1X_RTT = "2G";
    private static final String NETWORK_HSDPA = "3G";
    private static final String NETWORK_HSPA = "3G";
    private static final String NETWORK_HSUPA = "3G";
    private static final String NETWORK_IDEN = "2G";
    private static final String NETWORK_UNKOWN = "";
    private static final String NETWORK_EDGE = "2G";
    private static final String NETWORK_GPRS = "2G";
    private static final String NETWORK_UMTS = "3G";

    /**
     * A step that throws leaves its keys absent. A null returned by a telephony or wifi getter is
     * stored as a null value.
     */
    public static Map<String, String> getInfo(Context act) {
        Map<String, String> map = new HashMap<String, String>();
        //获取手机型号
        map.put(MODEL, Build.MODEL);
        //获取系统版本
        map.put(VERSION, Build.VERSION.RELEASE);
        //获取手机CPU信息
        map.put(CPU, Build.CPU_ABI);
        map.put(BRAND, Build.BRAND);

        //获取设备id及手机号码
        try {
            TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId and getLine1Number need phone-state permission; the SecurityException
            // thrown without it is caught below.
            map.put(DEVICE_ID, telMgr.getDeviceId());
            map.put(PHONE_NUMBER, telMgr.getLine1Number());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //获取mac
        //获取IP地址
        //需要权限<uses-permission android:name="android.permission.ACCESS_WIFI_STATE"/>
        try {
            WifiManager wifi = (WifiManager) act.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            map.put(MAC, info.getMacAddress());
            // getIpAddress packs the address into one int, which intToIp splits into dotted form.
            map.put(IP, intToIp(info.getIpAddress()));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            //获取SD卡最大存储容量
            String sDcString = Environment.getExternalStorageState();
            // Only a mounted external storage is measured; otherwise SD_MAX_MEMORY is left out.
            if (sDcString.equals(Environment.MEDIA_MOUNTED)) {
                File pathFile = Environment.getExternalStorageDirectory();
                android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
                //获取SDCard上BLOCK总数
                long nTotalBlocks = statfs.getBlockCount();
                //获取SDCard上每个BLOCK的大小
                long nBlocSize = statfs.getBlockSize();
                // Total size in MB, for example 1,000,000 blocks of 4096 bytes is 4,096,000,000
                // bytes, which gives 3906.
                long nSDTotalSize = (nTotalBlocks * nBlocSize) / 1024 / 1024;
                map.put(SD_MAX_MEMORY, nSDTotalSize + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //得到系统总RAM
        long ram = getTotalMemory(act);
        // getTotalMemory returns 0 when reading fails, so 0 means "leave the key out" here.
        if (ram != 0)
            map.put(RAM, ram + "");

        //屏幕分辨率
        DisplayMetrics metrics = act.getResources().getDisplayMetrics();
        // Width and height in pixels for the current orientation, for example "1080*1920".
        String ab = metrics.widthPixels + "*" + metrics.heightPixels;
        map.put(METRICS, ab);



        //运营商
        String name = null;
        String imsiName = null;
        try {
            TelephonyManager telMgr = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);

            // Types missing from the switch give "", so the operator value becomes the name
            // followed by a trailing space.
            String type = mapNetworkTypeToName(telMgr.getNetworkType());
            // A null subscriber id becomes "", which fails the startsWith checks and lands in the
            // unknown branch.
            String IMSI = telMgr.getSubscriberId() != null ? telMgr.getSubscriberId() : "";
            // Only ids starting with "460" are compared against the four five-digit prefixes. Two
            // of those prefixes map to the same name, other "460" ids give "default", and all
            // remaining ids give "unknown".
            if (IMSI.startsWith("460")) {
                if (IMSI.startsWith("46000")) {
                    name = "移动";
                    imsiName = "46000";
                } else if (IMSI.startsWith("46001")) {
                    name = "联通";
                    imsiName = "46001";
                } else if (IMSI.startsWith("46002")) {
                    name = "移动";
                    imsiName = "46002";
                } else if (IMSI.startsWith("46003")) {
                    name = "电信";
                    imsiName = "46003";
                } else {
                    name = "未知";
                    imsiName = "default";
                }
            } else {
                name = "未知";
                imsiName = "unknown";
            }
            // OPERATOR_NAME holds the carrier name, a space, then the network label.
            map.put(OPERATOR_NAME, name + " " + type);
            map.put(IMSI_NAME, imsiName);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }
    /**
     * Returns "" for a null context or when building the JSON throws. Otherwise every listed key
     * is present, with "" for values the map lacks; IMSI_NAME is not included.
     */
    public static String getInfoJson(Context act) {
        if(act==null){
            return "";
        }
        Map<String, String> map = getInfo(act);
        JSONObject mperson = new JSONObject();
        try {
            mperson.put("model", map.get(MODEL) != null ? map.get(MODEL) :"");//model型号
            mperson.put("brand", map.get(BRAND) != null ? map.get(BRAND) :"");//brand品牌
            mperson.put("systemVersion", map.get(VERSION) != null ? map.get(VERSION) :"");//systemVersion系统版本
            mperson.put("merchant", map.get(OPERATOR_NAME) != null ? map.get(OPERATOR_NAME) :"");//merchant商家
            mperson.put("cpu", map.get(CPU) != null ? map.get(CPU) :"");//cpu
            mperson.put("deviceId", map.get(DEVICE_ID) != null ? map.get(DEVICE_ID) :"");//deviceId设备id
            mperson.put("storage", map.get(SD_MAX_MEMORY) != null ? map.get(SD_MAX_MEMORY) :"");//storage存储（rom）
            mperson.put("ram", map.get(RAM) != null ? map.get(RAM) :"");//ram 运行时内存
            mperson.put("metrics", map.get(METRICS) != null ? map.get(METRICS) :"");//metrics(分辨率)
            mperson.put("phoneNumber", map.get(PHONE_NUMBER) != null ? map.get(PHONE_NUMBER) :"");//phoneNumber(手机号)
            mperson.put("mac", map.get(MAC) != null ? map.get(MAC) :"");//mac地址
            mperson.put("ipAddress", map.get(IP) != null ? map.get(IP) :"");//address ip
            return mperson.toString();
        } catch (Exception e) {
        }
        return "";
    }

    private static String intToIp(int i) {
        String address = "";
        try {

            address = (i & 0xFF) + "."
                    + ((i >> 8) & 0xFF) + "."
                    + ((i >> 16) & 0xFF) + "."
                    + (i >> 24 & 0xFF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Reads only the first line of /proc/meminfo, which holds the total memory in kB. Any failure,
     * including a missing file or a parse error, returns 0.
     */
    private static long getTotalMemory(Context act) {
        String file_path = "/proc/meminfo";
        String memoryStr;
        long initial_memory = 0;
        try {
            FileReader fr = new FileReader(file_path);
            BufferedReader reader = new BufferedReader(fr, 8192);
            memoryStr = reader.readLine();
            String[] fields = memoryStr.split("\\s+");
            // 获得系统总内存，单位是KB，除以1024转换为MB
            initial_memory = Integer.valueOf(fields[1]) / 1024;
            reader.close();
        } catch (Exception e) {
        }
        return initial_memory;
    }


    /**
     * Maps a TelephonyManager network type to "2G" or "3G"; every type not listed, including newer
     * ones, gives "".
     */
    private static String mapNetworkTypeToName(int type) {
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return NETWORK_GPRS;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return NETWORK_EDGE;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return NETWORK_UMTS;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return NETWORK_CDMA;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return NETWORK_EVDO_0;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return NETWORK_EVDO_A;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_1X_RTT;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return NETWORK_HSDPA;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return NETWORK_HSUPA;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return NETWORK_HSPA;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_IDEN;
            default:
                return NETWORK_UNKOWN;
        }
    }
}
