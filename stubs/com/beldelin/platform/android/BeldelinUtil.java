// Stand-in for the platform SDK's JSON and log helpers.
package com.beldelin.platform.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BeldelinUtil {
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static void logd(String tag, String message) {
        Log.d(tag, message);
    }
}
