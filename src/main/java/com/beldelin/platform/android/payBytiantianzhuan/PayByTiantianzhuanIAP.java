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
public class PayByTiantianzhuanIAP implements Beldelin.PayChannel {
    private static Beldelin.PurchaseDialogListener listener;

    @Override
    public void pay(Activity activity, String orderId, Beldelin.PurchaseDialogListener listener) {
        PayByTiantianzhuanIAP.listener = listener;
        String merchantId = BeldelinProxy.getInstance().getMetaData()
                .getString("Tiantianzhuan.merchantId");
        new PayByTiantianzhuanIAP$1(this, activity).onOrder(merchantId, orderId);
    }

    static void doPay(Activity activity, String merchantId, String orderId) {
        int retcode = TiantianzhuanPay.pay(activity, merchantId, orderId);
        listener.onComplete(retcode, (retcode == 0) ? "success" : "unpaid");
    }
}
