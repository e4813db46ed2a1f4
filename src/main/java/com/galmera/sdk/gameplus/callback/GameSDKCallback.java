/*
 * Delivers an int result, a message and string-keyed data map.
 */
package com.galmera.sdk.gameplus.callback;

import java.util.Map;

public interface GameSDKCallback {
    void callback(int result,String msg,Map<String,String> data) ;
}
