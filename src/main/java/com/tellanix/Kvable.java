/*
 * Lets a model supply its fields as an ordered key-value list for encoding.
 */
package com.tellanix;

import java.util.List;

/**
 * 能转换为有序字段列表的信息对象。
 */
public interface Kvable {
    List<Kv> toKvList();
}
