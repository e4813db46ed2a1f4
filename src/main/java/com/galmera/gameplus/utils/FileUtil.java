/*
 * File helpers that report failure as false or pass exceptions on, except close, which ignores
 * them.
 */
package com.galmera.gameplus.utils;

import com.tellanix.util.IOUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/***
 * 文件操作
 */

public class FileUtil {

    public static boolean deleteFile(File file) {
        // Returns false for null, a missing file or a failed delete.
        return file != null && file.exists() && file.delete();
    }

    public static boolean renameFile(File from, File to) {
        // Returns false when the source is null, missing, or the rename fails.
        return from != null && from.exists() && from.renameTo(to);
    }

    /**
     * Throws if the file cannot be opened.
     */
    public static String readFileAsString(String path, String charset) throws IOException {
        return IOUtil.readAll(new FileInputStream(path), charset);
    }

    /**
     * Null is skipped and close errors are swallowed, so it is safe to call in finally blocks.
     */
    static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
