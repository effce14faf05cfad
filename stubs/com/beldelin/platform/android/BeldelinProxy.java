// Stand-in for the platform SDK's instance calls. No sign-in or billing server is reached:
// init answers 0; doLogin answers the account that a test's own call signed in, else
// loginFailure; a purchase goes through the pay channel that the manifest's Beldelin.payChannel
// names; exit has no screen of its own.
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinProxy {
    private static final BeldelinProxy instance = new BeldelinProxy();

    private Context context;
    private Beldelin.LogoutListener logoutListener;
    private Beldelin.PurchaseListener purchaseSuccessListener;
    public BeldelinEntity account;
    public int loginFailure = -1;
    public String serverId;
    public Bundle roleInfo;

    public static BeldelinProxy getInstance() {
        return instance;
    }

    public void init(Activity activity, Beldelin.initCallback callback) {
        context = activity.getApplicationContext();
        callback.onComplete(0, null);
    }

    public void onResume(Activity activity) {
        context = activity.getApplicationContext();
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The application's meta-data from the manifest. */
    public Bundle getMetaData() {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    public void setLogoutListener(Beldelin.LogoutListener listener) {
        logoutListener = listener;
    }

    public void doLogin(Activity activity, Beldelin.LoginListener listener) {
        if (account != null) {
            listener.onComplete(0, "success", account);
        } else {
            listener.onComplete(loginFailure, "not signed in", null);
        }
    }

    public void reLogin(Activity activity, Beldelin.LoginListener listener) {
        logoutListener.onLogout(null);
        doLogin(activity, listener);
    }

    public void setBeldelinServerId(String serverId) {
        this.serverId = serverId;
    }

    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        this.roleInfo = roleInfo;
    }

    public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
        purchaseSuccessListener = listener;
    }

    /**
     * Hands the order to the pay channel: "x" names com.beldelin.platform.android.payByx.PayByXIAP.
     * A paid order is also told to the purchase-success listener, with data.pay_coins.
     */
    public void purchase(Activity activity, String productName, final int amount,
                         final int appRate, final String orderId,
                         final Beldelin.PurchaseDialogListener listener) {
        String channel = getMetaData().getString("Beldelin.payChannel", "");
        Beldelin.PayChannel payChannel;
        try {
            payChannel = (Beldelin.PayChannel) Class.forName("com.beldelin.platform.android.payBy"
                    + channel + ".PayBy" + channel.substring(0, 1).toUpperCase(Locale.ROOT)
                    + channel.substring(1) + "IAP").getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            listener.onComplete(-1, "no pay channel: " + channel);
            return;
        }
        payChannel.pay(activity, orderId, new Beldelin.PurchaseDialogListener() {
            @Override
            public void onComplete(int retcode, String message) {
                if (retcode == 0 && purchaseSuccessListener != null) {
                    try {
                        JSONObject data = new JSONObject().put("order_id", orderId)
                                .put("pay_coins", amount * appRate);
                        purchaseSuccessListener.onComplete(0,
                                new JSONObject().put("data", data).toString());
                    } catch (JSONException e) {
                    }
                }
                listener.onComplete(retcode, message);
            }
        });
    }

    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        callback.onNodialog();
    }
}
