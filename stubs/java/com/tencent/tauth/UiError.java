/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth; a sign-in service, not on any registry reachable here).
 * Only the members the project calls.
 */
package com.tencent.tauth;

public class UiError {
}
