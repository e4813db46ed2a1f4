/*
 * Holds the token check result; both fields stay 0 when absent.
 */
package com.galmera.gameplus.impl.object;

/**
 * checktoken 的结果：两个都是 1 才能支付。
 */
public class CheckTokenResponse {
    private int status;
    private int login_status;

    public int getStatus() {
        return status;
    }

    public int getLogin_status() {
        return login_status;
    }
}
