/*
 * Callback receiving an int code, an sn string and a message.
 */
package com.galmera.sdk.gameplus.callback;

public interface ConfigurationCallback {
    void callback(int code ,String sn,String msg);
}
