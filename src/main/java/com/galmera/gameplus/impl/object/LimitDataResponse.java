/*
 * Holds the device limit result, with isLimit 0 and limitMsg "" by default.
 */
package com.galmera.gameplus.impl.object;

/**
 * 登录设备数限制：isLimit 为 1 时不能登录，limitMsg 非空时进入游戏前提示。
 */
public class LimitDataResponse {
    private int isLimit;
    private String limitMsg = "";

    public int getIsLimit() {
        return isLimit;
    }

    public String getLimitMsg() {
        return limitMsg;
    }
}
