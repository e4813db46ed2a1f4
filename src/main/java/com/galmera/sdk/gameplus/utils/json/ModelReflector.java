package com.galmera.sdk.gameplus.utils.json;

import java.lang.reflect.Method;

/***
 * 按 json 键名调用模型的 set 方法
 */

public class ModelReflector {

    /***
     * 调用 obj 的 set + 首字母大写的 key (String)；没有这个方法时忽略该键
     */
    public static void setProperty(Object obj, String key, String value) {
        if (obj == null || key == null || key.length() == 0) {
            return;
        }
        // Key "userName" becomes "setUserName". Only the first character is upper-cased.
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        try {
            // getMethod finds only public methods, inherited ones included, that take exactly one
            // String.
            Method method = obj.getClass().getMethod(name, String.class);
            // Exceptions thrown inside the setter are swallowed too, so a failing key is skipped
            // silently.
            method.invoke(obj, value);
        } catch (Exception e) {
        }
    }
}
