/*
 * Holds four static entry points that mirror the product-query and delivery-report calls, taking a
 * game token plus either device and area fields or an order list; each body is empty, so calling
 * one changes nothing.
 */
package com.galmera.sdk.singlegame;

public class AnalogPay {
    public static void queryPayProducts(String gtoken, String appId, String areaId, int platform, String deviceId, String simId, String extend) {
    }

    public static void payDeliverOrdersReport(String gtoken, String orderList) {
    }

    public static void queryPackageProducts(String gtoken, String appId, String areaId, int platform, String deviceId, String simId, String extend) {
    }

    public static void PackageDeliverOrdersReport(String gtoken, String orderList) {
    }
}
