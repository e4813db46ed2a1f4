/*
 * Holds the purchase details read after a payment; every string defaults to "", and the numbers to
 * 0 or false.
 */
package com.galmera.gameplus.impl.object;

/**
 * 支付完成后给第三方统计的购买信息。
 */
public class QueryPurchaseInfoResponse {
    private boolean is_success;
    private int result;
    private String content_type = "";
    private String content_name = "";
    private String content_id = "";
    private int content_num;
    private String payment_channel = "";
    /**
     * The amount is kept as a string, so any number formatting is up to whoever reads it.
     */
    private String currency_amount = "";

    public boolean isIs_success() {
        return is_success;
    }

    public int getResult() {
        return result;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getContent_name() {
        return content_name;
    }

    public String getContent_id() {
        return content_id;
    }

    public int getContent_num() {
        return content_num;
    }

    public String getPayment_channel() {
        return payment_channel;
    }

    public String getCurrency_amount() {
        return currency_amount;
    }
}
