/*
 * Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk; a sign-in service, not on any registry reachable
 * here). Only the members the project calls.
 */
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
