package com.tellanix;

/**
 * 一个记录字段：键和值。值可以是 String、Integer、Long、Boolean 或 null，由 ToString 编码。
 */
public class Kv {
    /**
     * Used as the field name when the record is encoded.
     */
    public final String key;
    public final Object value;

    public Kv(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
