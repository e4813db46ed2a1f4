/*
 * Integer codes passed first to GameSDKCallback: 0 means success, -1 a generic failure, -2 an
 * empty app id.
 */
package com.galmera.sdk.singlegame;

public class ErrorCode {

    public static final int ERROR_FAILED = -1;
    public static final int ERROR_OK = 0;

    public static final int ERROR_EMPTY_APPID = -2;
    public static final int ERROR_GTOKEN_INVALID = 67;
    public static final int ERROE_TICKET_TIMEOUT = 3001;
}
