/*
 * Stand-in for the QQ Wallet open-pay SDK (com.tencent.mobileqq.openpay; a billing service, not on any
 * registry reachable here). Only the members the project calls.
 */
package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
