/*
 * Renders key-value lists as compact JSON-like text, plus helpers for stack traces and
 * comma-joined strings. of(List) and toStringBuilder share one rendering; the two-list form embeds
 * two rendered lists under sys and cus keys, and the Kvable form first converts the object to a
 * list.
 */
package com.tellanix.util;

import com.tellanix.Kv;
import com.tellanix.Kvable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

public class ToString {

    public static String of(List<Kv> kvList) {
        if (kvList == null || kvList.size() == 0) {
            return "{}";
        }
        StringBuilder builder = new StringBuilder();
        // The first entry opens with { and each later one with a comma, so no trailing comma needs
        // trimming. For a=5, b=true, c=null the result is {"a":5,"b":1,"c":""}.
        String perfix = "{";
        for (Kv kv : kvList) {
            builder.append(perfix);
            builder.append("\"" + kv.key + "\"");
            builder.append(":");
            if (kv.value == null) {
                builder.append("\"\"");
            } else if (kv.value instanceof Long || kv.value instanceof Integer) {
                builder.append("" + kv.value);
            } else if (kv.value instanceof Boolean) {
                builder.append((Boolean) kv.value ? "1" : "0");
            } else {
                builder.append("\"" + kv.value + "\"");
            }
            perfix = ",";
        }
        builder.append("}");
        return builder.toString();
    }

    /**
     * Same rendering as of(List), but returns the builder so callers can keep appending to it.
     */
    public static StringBuilder toStringBuilder(List<Kv> kvList) {
        if (kvList == null || kvList.size() == 0) {
            return new StringBuilder("{}");
        }
        StringBuilder builder = new StringBuilder();
        String perfix = "{";
        for (Kv kv : kvList) {
            builder.append(perfix);
            builder.append("\"" + kv.key + "\"");
            builder.append(":");
            if (kv.value == null) {
                builder.append("\"\"");
            } else if (kv.value instanceof Long || kv.value instanceof Integer) {
                builder.append("" + kv.value);
            } else if (kv.value instanceof Boolean) {
                builder.append((Boolean) kv.value ? "1" : "0");
            } else {
                builder.append("\"" + kv.value + "\"");
            }
            perfix = ",";
        }
        builder.append("}");
        return builder;
    }

    public static String of(Kvable kvable) {
        return of(kvable.toKvList());
    }

    /**
     * Null or empty lists each become {}, so two empty lists give {"sys":{},"cus":{}}.
     */
    public static String of(List<Kv> sysKvList, List<Kv> cusKvList) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\"sys\":")
                .append(toStringBuilder(sysKvList))
                .append(",\"cus\":")
                .append(toStringBuilder(cusKvList))
                .append("}");
        return builder.toString();
    }

    public static String of(Throwable throwable) {
        StringWriter writer = null;
        PrintWriter printWriter = null;
        String trace = null;
        try {
            writer = new StringWriter();
            printWriter = new PrintWriter(writer);
            throwable.printStackTrace(printWriter);
            Throwable cause = throwable.getCause();
            // Prints the throwable and then each cause in turn into one buffer; if writing fails,
            // the method returns null.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            trace = writer.toString();
            printWriter.close();
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trace;
    }

    public static String ofStrings(List<String> stringList) {
        StringBuilder sb = new StringBuilder();
        // Joins with commas and no spaces; an empty list gives an empty string.
        for (String item : stringList) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
