// Stand-in for the Tiantianzhuan payment service: no money moves here. An order is unpaid (-1)
// unless a test's own call has set paid.
package com.tiantianzhuan.pay;

import android.app.Activity;

public class TiantianzhuanPay {
    public static boolean paid = false;

    public static int pay(Activity activity, String merchantId, String orderId) {
        return paid ? 0 : -1;
    }
}
