/*
 * Callback receiving an int code, an sn string and a message.
 */
package com.galmera.sdk.gameplus.callback;

public interface GetDataCallback {
    void callback(int code ,String sn,String msg);
}
