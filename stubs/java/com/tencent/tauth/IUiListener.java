/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth; a sign-in service, not on any registry reachable here).
 * Only the members the project calls.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
