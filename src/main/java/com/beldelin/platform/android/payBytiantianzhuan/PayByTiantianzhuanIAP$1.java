package com.beldelin.platform.android.payBytiantianzhuan;

import android.app.Activity;

/**
 * Receives the order for the merchant and posts its payment on the activity's UI thread.
 */
final class PayByTiantianzhuanIAP$1
{
    private final Activity activity;
    
    PayByTiantianzhuanIAP$1(PayByTiantianzhuanIAP outer, Activity activity)
    {
        this.activity = activity;
    }
    
    public final void onOrder(String merchantId, String orderId)
    {
        this.activity.runOnUiThread(new PayByTiantianzhuanIAP$1$1(this, this.activity, merchantId, orderId));
    }
}
