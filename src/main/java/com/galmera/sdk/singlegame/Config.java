/*
 * Holds the endpoint addresses GameSDK builds its requests from, plus string slots for app, area,
 * token and user identifiers that start empty, all as public static fields.
 */
package com.galmera.sdk.singlegame;

public class Config {
    /**
     * These fields are not final and GameSDK reads them each time it builds a request, so a
     * reassignment takes effect on the next call.
     */
    public static String LOGIN_URL = "https://game.example/v1/account/logingame";
    public static String REQUEST_UNDELIVERED_ORDERINFO_URL = "https://pay.example/unionorder/querypayproducts";
    public static String REPORT_ORDER_RESULT_URL = "https://pay.example/unionorder/paydeliverordersreport";
    public static String REQUEST_AWARDINFO_URL = "https://pay.example/unionorder/querypackageproducts";
    public static String REPORT_AWARD_RESULT_URL = "https://pay.example/unionorder/packagedeliverordersreport";
    public static String APP_ID = "";
    public static String AREA_ID = "";
    public static String TOKEN = "";
    public static String UITOKEN = "";
    public static String USERID = "";
}
