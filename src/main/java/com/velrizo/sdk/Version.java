/*
 * Holds the SDK version string that GHome sends to GamePlus during setup.
 */
package com.velrizo.sdk;

public class Version {

    public final static String VERSION = "6.1.0.2";

}
