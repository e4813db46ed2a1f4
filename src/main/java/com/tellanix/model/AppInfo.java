/*
 * Captures the app's package, label and version once at construction. It exposes them, with the
 * TellaNix version, as a fixed-order field list that also feeds a cached hash.
 */
package com.tellanix.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tellanix.Kv;
import com.tellanix.Kvable;
import com.tellanix.TellaNixConfig;
import com.tellanix.util.GLog;
import com.tellanix.util.MD5;
import com.tellanix.util.ToString;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息：包名、应用名、版本，以及 TellaNix 的版本。
 */
public class AppInfo implements Kvable {

    private static final String TAG = "AppInfo";

    public String package_name;
    public String app_name;
    public String app_version;
    public int version_code;

    private String md5 = null;

    public AppInfo(Context context) {
        package_name = context.getPackageName();
        // If reading package info fails, app_version and app_name stay null and version_code stays
        // 0; the failure is logged only in debug mode.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(package_name, 0);
            app_version = info.versionName;
            version_code = info.versionCode;
            app_name = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            GLog.i(TAG, "read package info fail", e);
        }
    }

    @Override
    public List<Kv> toKvList() {
        List<Kv> list = new ArrayList<Kv>();
        list.add(new Kv("package_name", package_name));
        list.add(new Kv("app_name", app_name));
        list.add(new Kv("app_version", app_version));
        list.add(new Kv("version_code", Integer.valueOf(version_code)));
        list.add(new Kv("sdk_version", TellaNixConfig.rsdk_version));
        return list;
    }

    public String getMD5() {
        // The hash is computed on the first call from the field list and then reused, so later
        // edits to the public fields do not change it; an empty result is recomputed on the next
        // call.
        if (TextUtils.isEmpty(md5))
            md5 = MD5.digest(ToString.of(this.toKvList()));
        return md5;
    }

    @Override
    public String toString() {
        return ToString.of(this);
    }
}
