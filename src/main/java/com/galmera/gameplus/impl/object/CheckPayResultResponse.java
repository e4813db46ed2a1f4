/*
 * Holds a parsed order status; status stays 0 and message stays "" when absent.
 */
package com.galmera.gameplus.impl.object;

/**
 * 订单状态：status 1 已支付，-1 放弃支付。
 */
public class CheckPayResultResponse {
    private int status;
    private String message = "";

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
