/*
 * Stand-in for the WeChat OpenSDK (a sign-in service, not on any registry reachable here). Only the members
 * the project calls.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();
}
