/*
 * Tests MainActivity_sea, started through the manifest's launch intent, by calling it as the
 * game's scripts do and checking what reaches Unity, the trackers, the SDK's static fields, the
 * alarm and notification services and dialogs. AppsFlyerLib writes each event as a log line "name
 * values", so an event with no values appears as "name null". The first AppsFlyer line is always
 * the startTracking written during launch, which is why counts include it and sublists start after
 * it.
 */
package com.jallevia.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.tiantianzhuan.pay.TiantianzhuanPay;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the launcher, MainActivity_sea, as the game's C# scripts call them. */
public class SeaJobsTest extends GameTest {
    @Test
    public void launcherStartsAndInitSdkReachesUnity() throws Exception {
        MainActivity_sea activity = launch();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        // FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so it is tested with a mask rather
        // than equality.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(logs("AppsFlyer").get(0).startsWith("startTracking"));
        assertEquals(1, logs("AdWords").size());
        // Under Robolectric's default English locale the system language is expected to map to
        // LangType.en.
        assertEquals(LangType.en, activity.GetSysLangType());

        activity.InitSDK();
        assertEquals(0, unity("InitSDK").getInt("retCode"));
        // Init is expected to set the SDK's company to the empty string.
        assertEquals("", Beldelin.company);
    }

    @Test
    public void messagesGoToTheChosenHandler() throws Exception {
        MainActivity_sea activity = launch();
        activity.SetPluginMsgHandler("SDKManager", "OnSDK");
        activity.InitSDK();
        // The handler and method chosen here prefix each Unity line, as in "SDKManager.OnSDK
        // {...}", ahead of the JSON that unity() parses.
        assertTrue(logs("Unity").get(0).startsWith("SDKManager.OnSDK {"));
    }

    @Test
    public void loginSetsTheFacebookFlagAndLogoutClearsItAndSignsInAgain() throws Exception {
        BeldelinProxy.getInstance().account =
                new BeldelinEntity("42", "tom@facebook", "sso", 0, true, "10.0.0.1");
        MainActivity_sea activity = launch();
        activity.Login();
        JSONObject user = new JSONObject(unity("Login").getString("data"));
        assertEquals("tom@facebook", user.getString("userName"));
        assertTrue(user.getBoolean("isNewUser"));
        assertTrue(activity.isFbLogin);

        activity.Logout();
        assertEquals(0, unity("Logout").getInt("retCode"));
        // Login and logout alone would send two messages; the logout is expected to add one more,
        // three in all.
        assertEquals(3, logs("Unity").size());
        assertFalse(activity.isFbLogin);
    }

    @Test
    public void failedLoginShowsTheCodeAndSendsEmptyUser() throws Exception {
        launch().Login();
        // With no account, doLogin fails with loginFailure, -1 after the reset, and that code is
        // expected in the toast.
        assertEquals("Login failed with code: -1", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, unity("Login").getInt("retCode"));
        assertEquals("{}", unity("Login").getString("data"));
    }

    @Test
    public void serverListAndServerIdAndRoleReachTheSdkAndUnity() throws Exception {
        Beldelin.serverListJson = "[{\"id\":\"7\",\"name\":\"S7\"}]";
        MainActivity_sea activity = launch();
        activity.GetServerList();
        // Beldelin.getServerList answers with serverListJson itself, so the data reaching Unity is
        // expected to be that text unchanged.
        assertEquals(Beldelin.serverListJson, unity("GetServerList").getString("data"));

        activity.SetServerId("7");
        assertEquals("7", BeldelinProxy.getInstance().serverId);
        assertEquals(0, unity("SetServerId").getInt("retCode"));

        // With the last argument false, the AppsFlyer log still holds only its launch line
        // afterwards, so nothing is tracked.
        activity.UpdateUserInfo("r1", "Wukong", "3", "90", "", "7", "S7", "2", "0", false);
        assertEquals(1, logs("AppsFlyer").size());
        // With true, the proxy is expected to get the role bundle, roleLevel from the third
        // argument and vipLevel from the eighth, and a "Character" event with no values is logged.
        activity.UpdateUserInfo("r1", "Wukong", "3", "90", "", "7", "S7", "2", "0", true);
        assertEquals("3", BeldelinProxy.getInstance().roleInfo.getString("roleLevel"));
        assertEquals("2", BeldelinProxy.getInstance().roleInfo.getString("vipLevel"));
        assertEquals(0, unity("UpdateUserInfo").getInt("retCode"));
        assertEquals("Character null", logs("AppsFlyer").get(1));
    }

    @Test
    public void purchaseUnpaidIsNotTrackedAndPaidTracksAThirdOfTheCoins() throws Exception {
        MainActivity_sea activity = launch();
        // paid is false after the reset, so the order comes back -1 and the tracker log still
        // holds only its launch line.
        activity.Purchase("gold", 6, 50, "order-1", "gold300");
        assertEquals(-1, unity("Purchase").getInt("retCode"));
        assertEquals(1, logs("AppsFlyer").size());

        TiantianzhuanPay.paid = true;
        // Once paid, the proxy gives the purchase-success listener pay_coins = amount × appRate =
        // 6 × 50 = 300, and the tracked af_revenue is expected as 100.0, a third of that.
        activity.Purchase("gold", 6, 50, "order-2", "gold300");
        assertEquals(0, unity("Purchase").getInt("retCode"));
        String event = logs("AppsFlyer").get(1);
        assertTrue(event, event.startsWith("af_purchase ") && event.contains("af_revenue=100.0"));
    }

    @Test
    public void exitConfirmedFinishesAndCancelledKeepsRunning() throws Exception {
        MainActivity_sea activity = launch();
        activity.ExitSDK();
        // Cancelling is expected to send no ExitSDK message and keep the activity running, so
        // unity() still returns null.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(unity("ExitSDK"));
        assertFalse(activity.isFinishing());

        activity.ExitSDK();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, unity("ExitSDK").getInt("retCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformCodeAutorotateAndAppsStatus() throws Exception {
        MainActivity_sea activity = launch();
        // 3099 is the code expected for the launcher build's manifest channel.
        assertEquals(3099, activity.PlatformCode());

        assertEquals(0, activity.GetAutorotateSetting());
        // Robolectric's settings start without ACCELEROMETER_ROTATION, which is expected to read
        // as 0; a 1 written through the content resolver is expected to be read back.
        Settings.System.putInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        assertEquals(1, activity.GetAutorotateSetting());

        String own = activity.getPackageName();
        // The launcher's own package is installed and "no.such.app" is not; an empty array is
        // expected to give the empty string rather than null.
        assertEquals("30", activity.CheckAppsStatus(new String[] {own, "no.such.app"}, true, true));
        assertEquals("1", activity.CheckAppsStatus(new String[] {own}, true, false));
        assertEquals("", activity.CheckAppsStatus(new String[0], true, true));
    }

    /** Delivers the alarm's broadcast as Android does when it fires. */
    static ShadowNotificationManager fire(Activity activity, ShadowAlarmManager.ScheduledAlarm alarm) {
        // The alarm's PendingIntent keeps the broadcast it would send; sending it and idling the
        // main looper runs the receiver as though the alarm had fired.
        activity.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void notificationAlarmFiresANotificationThatOpensTheLauncher() throws Exception {
        MainActivity_sea activity = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // With the last argument true the alarm is expected to repeat daily from the given trigger
        // time; with false, as in the next test, its interval is 0, so it fires once.
        activity.NotificationMessage(3, "Come back", 5000L, true);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5000L, alarm.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);

        Notification notification = fire(activity, alarm).getAllNotifications().get(0);
        assertEquals("Xiyou", shadowOf(notification).getContentTitle());
        assertEquals("Come back", shadowOf(notification).getContentText());
        // The small icon is expected to be the application's own icon, and tapping the
        // notification to open the launcher class.
        assertEquals(activity.getApplicationInfo().icon, notification.getSmallIcon().getResId());
        assertEquals(MainActivity_sea.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        activity.CleanNotification(3);
        // Cleaning id 3 is expected to cancel that notification's alarm; no other alarm was
        // scheduled, so the list ends empty.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void notificationOfTwGooglePlayBuildKeepsItsId() throws Exception {
        MainActivity_sea activity = launch();
        // The meta-data is read at call time, so these changes take effect without a relaunch; for
        // this location and an empty game code the notification is expected under the id passed,
        // 3.
        metaData(activity).putString("Beldelin.location", "tw");
        metaData(activity).putString("Beldelin.gameCode", "");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        activity.NotificationMessage(3, "Come back", 5000L, false);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(0, alarm.interval);

        assertEquals("Come back", shadowOf(fire(activity, alarm).getNotification(3)).getContentText());
    }

    @Test
    @Config(qualifiers = "th")
    public void systemLanguageIsReadAndSetLangReachesTheSdk() throws Exception {
        MainActivity_sea activity = launch();
        assertEquals(LangType.th_TH, activity.GetSysLangType());
        activity.SetLang(LangType.vi_VN);
        // SetLang is expected to hand the SDK the short language tag, "vi" for vi_VN.
        assertEquals("vi", Beldelin.lang);
    }

    @Test
    public void langTypeBothWaysAndUnknownGivesEn() {
        assertEquals(LangType.zh_CN, LangType.GetLangType("zh-cn"));
        // A tag with no LangType of its own, such as "ko", falls back to en, and ko_KR is expected
        // to map back to "en" too.
        assertEquals(LangType.en, LangType.GetLangType("ko"));
        assertEquals("th", LangType.GetLangStr(LangType.th_TH));
        assertEquals("en", LangType.GetLangStr(LangType.ko_KR));
    }

    @Test
    public void progressEventsTrackOnlyLevelsFiveEightAndTen() throws Exception {
        MainActivity_sea activity = launch();
        activity.FirstGetGeneral();
        // Each of the levels 2 through 11 is reached; after FirstGetGeneral's "level1" line only
        // 5, 8 and 10 are expected to add one.
        for (int level = 2; level <= 11; level++) {
            activity.Levelup(level);
        }
        assertEquals(Arrays.asList("level1 null", "level5 null", "level8 null", "level10 null"),
                logs("AppsFlyer").subList(1, 5));
        // Five lines are startTracking plus the four level events, so no other level tracked
        // anything.
        assertEquals(5, logs("AppsFlyer").size());
    }

    @Test
    public void rateOpensTheStorePageOrToastsWhenNothingOpensIt() throws Exception {
        MainActivity_sea activity = launch();
        activity.RateMsgbox("Rate", "Like it?", "Yes", "No", "");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent, so opening the store fails and a toast is expected
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.RateMsgbox("Rate", "Like it?", "Yes", "No", "https://example.invalid/rate");
        click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Market Not Work", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleAchievementsUnlockOnlyWhileConnected() throws Exception {
        MainActivity_sea activity = launch();
        // While connected with true, unlocking is expected to report -1 with an empty message;
        // after ConnectGoogle(false) reports success, unlocking echoes the achievement id as
        // retMsg.
        activity.ConnectGoogle(true);
        activity.UnlockAchievements("a1");
        assertEquals(-1, unity("UnlockAchievement").getInt("retCode"));
        assertEquals("", unity("UnlockAchievement").getString("retMsg"));

        activity.ConnectGoogle(false);
        assertEquals("success", unity("ConnectGG").getString("retMsg"));
        activity.UnlockAchievements("a2");
        assertEquals("a2", unity("UnlockAchievement").getString("retMsg"));
        activity.ShowAchievements();
        // Showing achievements is expected to put a dialog on screen.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
