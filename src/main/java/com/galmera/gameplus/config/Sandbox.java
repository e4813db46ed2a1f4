/*
 * Gates the real-info option: init stores the flag, but getSupportFillRealInfo returns it only
 * while used is true, and false otherwise.
 */
package com.galmera.gameplus.config;

public class Sandbox {
    public static boolean used = false;
    private static boolean fillRealInfo = false;
    public static void init(boolean _fillRealInfo){
        fillRealInfo = _fillRealInfo;
    }
    public static boolean getSupportFillRealInfo(){
        return used? fillRealInfo:false;
    }
}
