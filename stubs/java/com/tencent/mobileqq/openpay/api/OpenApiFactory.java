/*
 * Stand-in for the QQ Wallet open-pay SDK (com.tencent.mobileqq.openpay; a billing service, not on any
 * registry reachable here). Only the members the project calls.
 * The stand-in plays the QQ Wallet app returning to the game: the intent names the pay by its
 * serial number (EXTRA_SERIAL), and the answer is "paid" only for a serial a test's own call
 * marked paid (markPaid); every other pay answers unpaid.
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import java.util.HashSet;
import java.util.Set;

public class OpenApiFactory {

    /** The extra of the return intent that names the pay. */
    public static final String EXTRA_SERIAL = "qqwallet_serial";

    private static final Set<String> paid = new HashSet<String>();

    /** Marks a pay paid, as the user paying in QQ Wallet would; for a test's own call. */
    public static synchronized void markPaid(String serialNumber) {
        paid.add(serialNumber);
    }

    private static synchronized boolean isPaid(String serialNumber) {
        return paid.contains(serialNumber);
    }

    public static IOpenApi getInstance(Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                if (intent == null || !intent.hasExtra(EXTRA_SERIAL)) {
                    listener.onOpenResponse(null);
                    return false;
                }
                // Here paid depends only on markPaid for the serial, not on any QQ Wallet answer
                // carried in the intent.
                PayResponse response = new PayResponse();
                response.apiName = "pay";
                response.serialNumber = intent.getStringExtra(EXTRA_SERIAL);
                boolean done = isPaid(response.serialNumber);
                response.retCode = done ? 0 : -1;
                response.retMsg = done ? "paid" : "not paid";
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
