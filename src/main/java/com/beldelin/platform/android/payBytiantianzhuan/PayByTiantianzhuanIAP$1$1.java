package com.beldelin.platform.android.payBytiantianzhuan;

import android.app.Activity;

/**
 * Runnable that passes the captured activity, merchant id and order id to doPay when it runs.
 */
final class PayByTiantianzhuanIAP$1$1
    implements Runnable
{
    private final Activity activity;
    private final String merchantId;
    private final String orderId;
    
    PayByTiantianzhuanIAP$1$1(PayByTiantianzhuanIAP$1 outer, Activity activity, String merchantId, String orderId)
    {
        this.activity = activity;
        this.merchantId = merchantId;
        this.orderId = orderId;
    }
    
    public final void run()
    {
        PayByTiantianzhuanIAP.doPay(this.activity, this.merchantId, this.orderId);
    }
}
