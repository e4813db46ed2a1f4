/*
 * Looks up classes and calls methods by name through reflection. It returns null instead of
 * throwing when the lookup or the call fails, and both invoke overloads log the failure at debug
 * level.
 */
package com.galmera.gameplus.utils;

import com.galmera.gameplus.utils.log.Log;

import java.lang.reflect.Method;

/**
 * 类方法反射工具
 */

public class ReflectorUtil {
    private static final String TAG = "ReflectorUtil";

    /**
     * Returns null when the class cannot be found or loaded.
     */
    public static Class getClass(String className){
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
        }
        return cls;
    }

    public static Object invoke(final String className, final String methodName) {
        Object ret = null;
        try {

            final Class cls = Class.forName(className);
            // getDeclaredMethod finds only a method declared on that class itself, here one with
            // no parameters. The Class object passed as receiver is ignored for a static method;
            // otherwise the call fails and null is returned.
            Method method = cls.getDeclaredMethod(methodName);
            ret = method.invoke(cls);
        } catch (Exception e) {
            Log.debug(TAG,"class " + className +" method " + methodName+" failed: " + e);
        }
        return ret;
    }

    public static Object invoke(final String className, final String methodName, final String arg1, final String arg2, final String arg3) {
        Object ret = null;
        try {

            final Class cls = Class.forName(className);
            // Matches only a method declared with exactly three String parameters, invoked the
            // same way as the no-argument overload.
            Method method = cls.getDeclaredMethod(methodName, String.class, String.class, String.class);
            ret = method.invoke(cls, arg1, arg2, arg3);
        } catch (Exception e) {
            Log.debug(TAG,"class " + className +" method " + methodName+" not found.");
        }
        return ret;
    }
}
