// Stand-in for the old WeChat SDK (billing): no payment service is reached, so every payment
// answers unpaid (a cancelled payment, errCode -2). Only a test's own call to setPaidForTest(true)
// makes the answer "paid" (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final int TYPE_PAY = 5;
    private static final int PAID = 0;
    private static final int CANCELLED = -2;
    private static volatile boolean paidForTest;

    /** For tests only: whether payments answer paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                handler.onResp(new BaseResp(TYPE_PAY, paidForTest ? PAID : CANCELLED));
                return true;
            }
        };
    }
}
