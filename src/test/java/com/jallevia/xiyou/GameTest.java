/*
 * Base of the Robolectric tests: it resets the shared SDK state before each test, starts
 * activities and reads back what they sent. Unity messages are found in the UnityPlayer.TAG log,
 * each parsed as the JSON object that starts at its first brace; other trackers are read as raw
 * log lines under their tag.
 */
package com.jallevia.xiyou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.tiantianzhuan.pay.TiantianzhuanPay;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what Unity and the trackers received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    @Before
    public void resetStandIns() {
        // The proxy is a singleton and these are static fields, so without this reset one test's
        // account, failure code, server list or paid flag would carry into the next.
        BeldelinProxy.getInstance().account = null;
        BeldelinProxy.getInstance().loginFailure = -1;
        Beldelin.serverListJson = "[]";
        TiantianzhuanPay.paid = false;
    }

    static MainActivity_sea launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launch intent, so launch() starts whichever activity
        // the manifest marks as launcher; the cast throws if that is not a MainActivity_sea.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (MainActivity_sea) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper runs what the click posted, such as the dialog's listener, before
        // the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The application's meta-data, as the SDK reads it; a test may change it. */
    static Bundle metaData(Activity activity) {
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    /** The last message that Unity received for the plug-in method, or null. */
    static JSONObject unity(String pluginMethod) throws Exception {
        JSONObject last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            // Starting at the first brace skips the "Handler.Method " prefix; a Unity line with no
            // brace makes indexOf give -1 and substring throw.
            JSONObject message = new JSONObject(item.msg.substring(item.msg.indexOf('{')));
            if (message.getString("pluginMethod").equals(pluginMethod)) {
                // Later matches overwrite earlier ones, so a repeated call yields its latest
                // result; no match leaves null.
                last = message;
            }
        }
        return last;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
