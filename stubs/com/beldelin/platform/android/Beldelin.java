// Stand-in for the platform SDK's static calls and listener types. No server is reached: the
// server list is what a test's own call gave, none by default.
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class Beldelin {
    public interface initCallback {
        void onComplete(int retcode, Object callbackWrapper);
    }

    public interface LoginListener {
        void onComplete(int retcode, String message, BeldelinEntity info);
    }

    public interface LogoutListener {
        void onLogout(Object callbackWrapper);
    }

    public interface GetServerListListener {
        void onComplete(int retcode, String message, ArrayList<BeldelinServerListEntity> list,
                        String jsonString);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retcode, String message);
    }

    public interface PurchaseListener {
        void onComplete(int retcode, String message);
    }

    public interface ExitCallback {
        void onComplete();

        void onNodialog();
    }

    /** The pay channel that the manifest's Beldelin.payChannel names: it takes each order. */
    public interface PayChannel {
        void pay(Activity activity, String orderId, PurchaseDialogListener listener);
    }

    public static String serverListJson = "[]";
    public static String lang;
    public static String company;

    public static void getServerList(Context context, GetServerListListener listener,
                                     boolean refresh) {
        ArrayList<BeldelinServerListEntity> list = new ArrayList<BeldelinServerListEntity>();
        try {
            JSONArray servers = new JSONArray(serverListJson);
            for (int i = 0; i < servers.length(); i++) {
                list.add(new BeldelinServerListEntity(servers.getJSONObject(i)));
            }
        } catch (JSONException e) {
            listener.onComplete(-1, e.getMessage(), list, "");
            return;
        }
        listener.onComplete(0, "success", list, serverListJson);
    }

    /** The system language as a tag: "zh-cn" or "zh-tw" for Chinese, else the language, such as "th". */
    public static String getSystemLang(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        String language = locale.getLanguage();
        if (language.equals("zh")) {
            return language + "-" + locale.getCountry().toLowerCase(Locale.ROOT);
        }
        return language;
    }

    public static void setLang(String lang) {
        Beldelin.lang = lang;
    }

    public static void setCompany(String company) {
        Beldelin.company = company;
    }
}
