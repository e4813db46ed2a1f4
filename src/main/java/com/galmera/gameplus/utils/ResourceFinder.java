/*
 * Looks resource ids up by name and type in the app's own package, so code never needs a compiled
 * R class.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/***
 * 按名字查找资源 id（资源打在应用包里，不用 R 类）
 */

public class ResourceFinder {

    /**
     * Each getter only fixes the resource type; all of them return 0 when the name is not found.
     */
    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getStyleId(Context context, String name) {
        return find(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return find(context, name, "color");
    }

    public static int getAttrId(Context context, String name) {
        return find(context, name, "attr");
    }

    public static int getAnimId(Context context, String name) {
        return find(context, name, "anim");
    }

    public static int getArrayId(Context context, String name) {
        return find(context, name, "array");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return find(context, name, "string");
    }

    /***
     * 字符串资源的文字，没有这个名字时返回 ""
     */
    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        // 0 means not found, and "" is returned instead of a lookup that would throw.
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * getIdentifier searches this package and returns 0 for unknown names.
     */
    private static int find(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
