/*
 * Validates phone numbers and passwords, showing a toast and returning false on bad input. It also
 * converts between a country code plus number and a single "code-number" string. getPhoneStr
 * builds that string, while getPhoneCountryCode and getPhoneNum split it back, with "+86" as the
 * default code.
 */
package com.galmera.gameplus.utils;

import android.app.Activity;
import android.content.Context;

import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.ToastUtil;

public class PhoneStrUtil {

    public static boolean isPhoneFormatRight(Context context, String countryCode, String[] phoneStr) {
        // phoneStr must hold one or two elements, and only the first one is checked.
        if (phoneStr.length > 2 || phoneStr.length == 0) {
            ToastUtil.showMessage(context, "请输入正确手机号码");
            return false;
        } else {
            // For "+86" the number must be exactly 11 chars; every code then also requires 6 to 15
            // chars that pass StringUtils.isNumber. For example, "+86" with "1380000" fails here
            // on length 7.
            if (countryCode.equals("+86") && (StringUtils.isNull(phoneStr[0]) || phoneStr[0].length() != 11)) {
                ToastUtil.showMessage(context, "请输入正确手机号码");
                return false;
            } else {
                if (StringUtils.isNull(phoneStr[0]) || phoneStr[0].length() < 6 || phoneStr[0].length() > 15 || !StringUtils.isNumber(phoneStr[0])) {
                    ToastUtil.showMessage(context, "请输入正确手机号码");
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 密码校验
     *
     * @param password
     * @return
     */
    public static boolean isPasswordFormatRight(Activity activity, String password) {
        if (StringUtils.isNull(password)) {
            ToastUtil.showMessage(activity, "请输入密码！");
            return false;
        } else if (password.length() < 6 || password.length() > 30) {
            ToastUtil.showMessage(activity, "请输入6-30位字母或数字");
            return false;
        } else {
            return true;
        }
    }

    /**
     * 密码是否为空
     *
     * @param password
     * @return
     */
    public static boolean isPasswordNull(Activity activity, String password) {
        // The result is inverted compared to the format checks: true means the password is empty
        // and a toast was shown.
        if (StringUtils.isNull(password)) {
            ToastUtil.showMessage(activity, "请输入密码！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取正确格式的电话号码
     *
     * @param countryCode
     * @param phone
     * @return
     */
    public static String getPhone(String countryCode, String phone) {
        String phoneNum;
        // "+86" numbers are returned bare; other codes are prefixed with no separator, so "+1"
        // with "555" gives "+1555".
        if (countryCode.equals("+86")) {
            phoneNum = phone;
        } else {
            phoneNum = countryCode + phone;
        }
        return phoneNum;
    }

    public static String getPhoneStr(String countryCode, String phone) {
        // Both parts are trimmed, so " +86 " and "138 " give "+86-138". The overloads differ only
        // in taking CharSequence.
        return countryCode.trim() + "-" + phone.trim();
    }
    public static String getPhoneStr(String countryCode, CharSequence phone) {
        return countryCode.trim() + "-" + phone.toString().trim();
    }
    public static String getPhoneStr(CharSequence countryCode, CharSequence phone) {
        return countryCode.toString().trim() + "-" + phone.toString().trim();
    }

    public static String getPhoneCountryCode(String phoneStr) {
        if(StringUtils.isNull(phoneStr)){
            return "+86";
        }else {
            String[] oldVersions = phoneStr.split("-");
            // "+86-138" gives "+86", "-138" gives the default "+86", and a string with no '-' is
            // returned whole.
            return phoneStr.charAt(0) == '-' ? "+86" : oldVersions[0];
        }

}

    public static String getPhoneNum(String phoneStr) {
        if(StringUtils.isNull(phoneStr)){
            return "";
        }else {
            String[] oldVersions = phoneStr.split("-");
            // "+86-138" gives "138" and "-138" also gives "138", since its split has two parts. A
            // string with no '-' gives "".
            return 2 == oldVersions.length ? oldVersions[1] : phoneStr.charAt(0) == '-' ? oldVersions[0] : "";

        }
    }

}
