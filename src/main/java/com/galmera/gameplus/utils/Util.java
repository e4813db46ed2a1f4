/*
 * Saves and loads single objects with Java serialization in private files under the app's files
 * directory.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/***
 * 应用 files 目录下的对象缓存（Java 序列化）
 */

public class Util {

    /***
     * 读取保存的对象，文件不存在或读取失败返回 null
     */
    public static Object readObject(Context context, String fileName) {
        // A missing file returns null without trying to open it.
        if (!isExistDataCache(context, fileName)) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(fileName));
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // FileUtil.close skips null, so a failed open needs no extra check.
            FileUtil.close(in);
        }
    }

    /**
     * Replaces any existing file of that name; errors are only printed, so callers are not told
     * when a save fails.
     */
    public static void saveObject(Context context, Object object, String fileName) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(out);
        }
    }

    public static boolean isExistDataCache(Context context, String fileName) {
        // Checks the same files directory that openFileInput and openFileOutput use.
        return context.getFileStreamPath(fileName).exists();
    }
}
