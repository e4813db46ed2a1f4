/*
 * Stand-in for the QQ Wallet open-pay SDK (com.tencent.mobileqq.openpay; a billing service, not on any
 * registry reachable here). Only the members the project calls.
 */
package com.tencent.mobileqq.openpay.data.base;

public class BaseResponse {
    public int retCode = -1;
    public String retMsg;
    public String apiName;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
