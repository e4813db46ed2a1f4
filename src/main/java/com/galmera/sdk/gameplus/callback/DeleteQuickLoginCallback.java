/*
 * Listener whose single onClick receives an int type value.
 */
package com.galmera.sdk.gameplus.callback;

/***
 * 删除快速登录
 */

public interface DeleteQuickLoginCallback {
    void onClick(int type);
}
