/*
 * Holds the SDK version string as one public constant.
 */
package com.galmera.gameplus;

public class Version {

    public static final String VERSION = "5.1.1.1";

}
