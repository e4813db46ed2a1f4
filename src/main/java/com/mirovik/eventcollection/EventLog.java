/*
 * Sends app events through EvReport with shared global parameters added: setGlobalParams fills a
 * static map, and each send through onEvent copies it and lays the event's own values over it.
 * init must run first, because the page and click helpers pass the stored Context.
 */
package com.mirovik.eventcollection;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EventLog {
    
    private static Map<String, String> globaldata = new HashMap<String, String>();
    private static Context mContext;

    public static void init(Context context){
        mContext = context;
    }
    
    /**
     * TellaNix is called before the empty check, but it applies the same check itself.
     */
    public static void onPageIn(String page) {
        EvReport.onPageStart(page);
        if (page == null || page.equals("")) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("action", "show");
        // A page show is sent as an event named after the page itself, with action "show".
        onEvent(mContext, page, map);
    }
    
    public static void onPageOut(){
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("action", "close");
    }
    
    public static void onClick(String description) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", description);
        map.put("gesture", EventName.GestureClick);
        onEvent(mContext, EventName.TouchEvent, map);
    }

    public static void onLongClick(String description) {
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", description);
        map.put("gesture",EventName.GestureLongClick);
        onEvent(mContext, EventName.TouchEvent, map);
    }
    
    public static void setGlobalParams(String key, String value){
        globaldata.put(key, value);
    }
    
    public static void removeGlobalParams(String key){
        // The key is kept with an empty value, so it is still sent with every later event.
        globaldata.put(key, "");
    }
    
    public static void onEvent(Context context, String eventName, Map<String, String> map){
        Map<String, String> temp = new HashMap<String, String>();
        if(EventLog.globaldata != null){
            temp.putAll(EventLog.globaldata);
        }
        // Event values are copied after the globals, so they win on a shared key: a global "id" of
        // "home" and a click "id" of "OK" send "OK". The map must be non-null, because
        // HashMap.putAll throws on null.
        temp.putAll(map);
        
        EvReport.onEvent(context, eventName, temp);
    }
}
