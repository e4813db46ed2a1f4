/*
 * toKvList builds a new empty list on each call, so callers may change it freely.
 */
package com.tellanix.model;

import com.tellanix.Kv;
import com.tellanix.Kvable;

import java.util.ArrayList;
import java.util.List;

/**
 * ANR 信息。目前没有采集来源，所以字段列表为空，RecordSaver 不会写 ANR 记录。
 */
public class AnrInfo implements Kvable {

    @Override
    public List<Kv> toKvList() {
        return new ArrayList<Kv>();
    }
}
