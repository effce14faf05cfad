/*
 * Takes an order from the platform's purchase call, reads the merchant id from the application's
 * meta-data, and runs the Tiantianzhuan payment on the activity's UI thread through OrderCallback
 * and its PayTask. The listener given to pay is kept in a static field so that the static doPay,
 * which runs later on that thread, can report the result. Each pay call replaces that field, so
 * doPay answers the listener of the latest call.
 */
package com.beldelin.platform.android.payBytiantianzhuan;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.tiantianzhuan.pay.TiantianzhuanPay;

/**
 * The Tiantianzhuan pay channel. BeldelinProxy.purchase hands each order here when the
 * manifest's Beldelin.payChannel is "tiantianzhuan"; the payment's result goes back to the
 * purchase's listener.
 */
public class PayByTiantianzhuanIAP
    implements Beldelin.PayChannel
{
    private static Beldelin.PurchaseDialogListener listener;

    @Override
    public void pay(Activity activity, String orderId, Beldelin.PurchaseDialogListener listener)
    {
        PayByTiantianzhuanIAP.listener = listener;
        // The merchant id comes from the meta-data key Tiantianzhuan.merchantId; Bundle.getString
        // gives null when that key is absent, and the null is passed on to the payment.
        String merchantId = BeldelinProxy.getInstance().getMetaData()
                .getString("Tiantianzhuan.merchantId");
        new OrderCallback(activity).onOrder(merchantId, orderId);
    }

    static void doPay(Activity activity, String merchantId, String orderId)
    {
        int retcode = TiantianzhuanPay.pay(activity, merchantId, orderId);
        // Only return code 0 is reported as "success"; every other code, negative or positive, is
        // passed on unchanged with the message "unpaid".
        listener.onComplete(retcode, (retcode == 0) ? "success" : "unpaid");
    }

    /**
     * Receives the order for the merchant and posts its payment on the activity's UI thread.
     */
    final class OrderCallback
    {
        private final Activity activity;

        OrderCallback(Activity activity)
        {
            this.activity = activity;
        }

        public final void onOrder(String merchantId, String orderId)
        {
            // runOnUiThread runs the task at once when called on the UI thread and otherwise
            // queues it, so the payment and its result may come after pay has returned.
            this.activity.runOnUiThread(new PayTask(this.activity, merchantId, orderId));
        }

        final class PayTask
            implements Runnable
        {
            private final Activity activity;
            private final String merchantId;
            private final String orderId;

            PayTask(Activity activity, String merchantId, String orderId)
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
    }
}
