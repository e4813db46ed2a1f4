/*
 * Converts between JSON text and objects through one shared Gson instance, which Gson allows to be
 * reused across threads; the Type overload handles generic targets such as lists.
 */
package com.galmera.gameplus.utils.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/***
 * Gson 的 json 与对象转换
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
