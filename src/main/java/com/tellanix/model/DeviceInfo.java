/*
 * Gathers identifying and hardware details of the Android device into one flat record that can be
 * turned into key–value pairs. The constructor fills each field by calling the class's static
 * readers, which query system services, Build constants, Settings.Secure and files under /proc and
 * /sys. The cpu field is set by its initializer before the constructor body runs. A static
 * initializer reads the wlan0 address once per class load, and getMacAddr falls back to that
 * cached value. toKvList emits the fields under the names held in Key, joining the two resolution
 * numbers into one "WxH" string.
 */
package com.tellanix.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tellanix.Kv;
import com.tellanix.Kvable;
import com.tellanix.util.GLog;
import com.tellanix.util.MD5;
import com.tellanix.util.ToString;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * information generating by the device itself, including IMEI, MAC, etc
 */
public class DeviceInfo implements Kvable {
    private static final String TAG = "DeviceInfo";

    public String device_id;
    /**
     * Set by the field initializer, so it is filled even before the constructor body and is ""
     * when /proc/cpuinfo cannot be read.
     */
    public String cpu = getCpuInfo();
    public String idmd5;
    public String mac_address;
    public String model;
    public String os;
    public String os_version;
    public int[] resolution;
    public String android_id;
    public String device_board;
    public String device_brand;
    public String device_manufacturer;
    public String device_manuid;
    public String device_name;
    public long device_manutime;
    public String device_fingerprint;

    /**
     * MAC address read from the wlan0 system file, used as fallback.
     */
    private static String MAC_ADDR_FROM_CMD = null;

    static {
        // Runs once when the class loads: the first line the command prints, trimmed, becomes the
        // cached address, and it stays null on IOException or when nothing is printed.
        try {
            Process pro = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pro.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String namestr = "";
            // The loop ends either after the first non-null line or when readLine returns null at
            // end of stream, so at most one line is kept.
            while (namestr != null) {
                namestr = input.readLine();
                if (namestr != null) {
                    MAC_ADDR_FROM_CMD = namestr.trim();
                    break;
                }
            }
            input.close();
            pro.destroy();
        } catch (IOException ex) {

        }
    }

    public DeviceInfo(Context context) {
        // getDeviceIdMd5 builds the same composite id again through getDeviceId and hashes it, so
        // idmd5 and device_id come from two separate reads of the same sources.
        device_id = getDeviceId(context);
        idmd5 = getDeviceIdMd5(context);
        mac_address = getMacAddr(context);
        model = getModel();
        os = getOS();
        os_version = getOSVersion();
        resolution = getResolution(context);
        android_id = getAndroidId(context);
        device_board = getDeviceBoard();
        device_brand = getDeviceBrand();
        device_manutime = getDeviceManuTime();
        device_manufacturer = getDeviceManufacturer();
        device_manuid = getDeviceManuId();
        device_name = getDeviceName();
        device_fingerprint = getDeviceFingerprint();
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> list = new ArrayList<Kv>();
        list.add(new Kv(Key.device_id, device_id));
        list.add(new Kv(Key.cpu, cpu));
        list.add(new Kv(Key.idmd5, idmd5));
        list.add(new Kv(Key.mac_address, mac_address));
        list.add(new Kv(Key.model, model));
        list.add(new Kv(Key.os, os));
        list.add(new Kv(Key.os_version, os_version));
        // resolution holds the shorter side first, so a display reported as 1280 by 720 is emitted
        // as "720x1280" whatever the orientation.
        list.add(new Kv(Key.resolution, resolution[0] + "x" + resolution[1]));
        list.add(new Kv(Key.android_id, android_id));
        list.add(new Kv(Key.device_board, device_board));
        list.add(new Kv(Key.device_brand, device_brand));
        // The build time is boxed to a Long before being stored in the pair.
        list.add(new Kv(Key.device_manutime, Long.valueOf(device_manutime)));
        list.add(new Kv(Key.device_manufacturer, device_manufacturer));
        list.add(new Kv(Key.device_manuid, device_manuid));
        list.add(new Kv(Key.device_name, device_name));
        list.add(new Kv(Key.device_fingerprint, device_fingerprint));
        return list;
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }

    /**
     * Only the first line of /proc/cpuinfo is read and the text after its first colon is kept, so
     * "Processor : ARMv7 rev 1" yields "ARMv7 rev 1". With no colon, indexOf gives -1, start
     * becomes 0 and the whole trimmed line is returned.
     */
    public static String getCpuInfo() {
        String fileName = "/proc/cpuinfo";
        String firstLine = null;
        FileReader fr = null;
        BufferedReader reader = null;
        try {
            fr = new FileReader(fileName);
            reader = new BufferedReader(fr, 1024);
            firstLine = reader.readLine();
            reader.close();
            fr.close();
        } catch (FileNotFoundException e) {
            GLog.e(TAG, "Could not open file " + fileName, e);
        } catch (IOException e) {
            GLog.e(TAG, "Could not read from file " + fileName, e);
        } finally {
            // The finally block closes both readers again so they are released even when readLine
            // throws before the closes in the try block.
            try {
                if (fr != null)
                    fr.close();
                if (reader != null)
                    reader.close();
            } catch (IOException ignore) {
            }
        }
        String cpuInfo = "";
        if (firstLine != null) {
            int start = firstLine.indexOf(':') + 1;
            cpuInfo = firstLine.substring(start).trim();
        }
        return cpuInfo;
    }

    public static String getDeviceId(final Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceID = "";

        // Without READ_PHONE_STATE the telephony part stays "", so the result is "-" followed by
        // the Android ID. With the permission it is the telephony id, a dash, then the Android ID.
        if (checkPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            deviceID = tm.getDeviceId();
        }
        deviceID = deviceID + "-" + getAndroidId(context);
        return deviceID;
    }

    public static String getMacAddr(final Context context) {
        try {
            final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (checkPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String macAddress = wifiInfo.getMacAddress();
                // A MAC written as six two-digit hex groups with colons is exactly 17 characters;
                // anything else, or null, switches to the address cached from sysfs, which may
                // itself be null.
                if (macAddress == null || macAddress.length() != 17) {
                    return MAC_ADDR_FROM_CMD;
                }
                return macAddress;
            }
            GLog.w(TAG, "Could not get mac address.[no permission " + android.Manifest.permission.ACCESS_WIFI_STATE);
        } catch (Exception ignore) {

        }
        // Reached when ACCESS_WIFI_STATE is not granted or any call above throws; the cached sysfs
        // value is returned in both cases.
        return MAC_ADDR_FROM_CMD;
    }

    /**
     * The check is made against this app's own package.
     */
    public static boolean checkPermission(final Context context, final String permission) {
        // The permission is looked up through the package manager and counts as held only when the
        // answer equals PERMISSION_GRANTED.
        final PackageManager pm = context.getPackageManager();
        return pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getDeviceIdMd5(final Context context) {
        return MD5.digest(getDeviceId(context));
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressWarnings("deprecation")
    public static int[] getResolution(Context context) {
        int the_x = -1;
        int the_y = -1;
        int[] resolution = null;
        try {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager WM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = WM.getDefaultDisplay();
            display.getMetrics(dm);

            // When the app's flags lack FLAG_SUPPORTS_SCREEN_DENSITIES, the method first tries the
            // hidden noncompat width and height fields of DisplayMetrics, then falls back to the
            // public values.
            boolean largeScreen = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) != 0;

            if (!largeScreen) {
                the_x = getValueFromMetricByReflect(dm, "noncompatWidthPixels");
                the_y = getValueFromMetricByReflect(dm, "noncompatHeightPixels");
            }
            // -1 is what getValueFromMetricByReflect returns on failure; it is also the starting
            // value when that branch is skipped, so either case uses widthPixels and heightPixels.
            if (the_x == -1 || the_y == -1) {
                the_x = dm.widthPixels;
                the_y = dm.heightPixels;
            }

            resolution = new int[2];
            // Sorting the two sides makes the result independent of rotation: 1280 by 720 and 720
            // by 1280 both become {720, 1280}.
            if (the_x > the_y) {
                resolution[0] = the_y;
                resolution[1] = the_x;
            } else {
                resolution[0] = the_x;
                resolution[1] = the_y;
            }
        } catch (Exception e) {
            GLog.e(TAG, "read resolution fail", e);
        }
        return resolution;
    }

    @SuppressLint("NewApi")
    private static int getValueFromMetricByReflect(DisplayMetrics dm, String name) {
        int ret = -1;
        try {
            Field f = DisplayMetrics.class.getDeclaredField(name);
            f.setAccessible(true);
            ret = f.getInt(dm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String getDeviceBoard() {
        return Build.BOARD;
    }
    public static String getDeviceBrand() {
        return Build.BRAND;
    }
    /**
     * Build.TIME is the build timestamp in milliseconds since the epoch.
     */
    public static long getDeviceManuTime() {
        return Build.TIME;
    }
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getDeviceManuId() {
        return Build.ID;
    }
    public static String getDeviceName() {
        return Build.DEVICE;
    }
    public static String getDeviceFingerprint() {
        return Build.FINGERPRINT;
    }

    public static String getAndroidId(final Context context) {
        // Reads ANDROID_ID from Settings.Secure through the context's content resolver.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Holds the key names toKvList uses; each constant's value matches the name of the field it
     * labels, so keys and field names stay aligned.
     */
    public static final class Key {
        public static final String device_id = "device_id";
        public static final String cpu = "cpu";
        public static final String idmd5 = "idmd5";
        public static final String mac_address = "mac_address";
        public static final String model = "model";
        public static final String os = "os";
        public static final String os_version = "os_version";
        public static final String resolution = "resolution";
        public static final String android_id = "android_id";
        public static final String device_board = "device_board";
        public static final String device_brand = "device_brand";
        public static final String device_manufacturer = "device_manufacturer";
        public static final String device_manuid = "device_manuid";
        public static final String device_name = "device_name";
        public static final String device_manutime = "device_manutime";
        public static final String device_fingerprint = "device_fingerprint";
    }
}
