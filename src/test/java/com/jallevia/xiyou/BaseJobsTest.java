/*
 * Tests MainActivity when it is built directly rather than through the manifest's launcher, and
 * reads each job's result back from its Unity message with GameTest.unity. GameTest's reset runs
 * first, so login fails with -1 unless a test signs an account in.
 */
package com.jallevia.xiyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** MainActivity's own versions of the jobs, as the other channel builds run them. */
public class BaseJobsTest extends GameTest {
    /**
     * setup() takes the activity through create, start and resume, so it is ready for the calls a
     * script makes.
     */
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void initAndSignInAndSwitchAccount() throws Exception {
        // Setting this account on the shared proxy makes doLogin succeed with it; the indulge
        // value 1 is expected back as indulgeStatus.
        BeldelinProxy.getInstance().account =
                new BeldelinEntity("42", "tom", "sso", 1, false, "10.0.0.1");
        MainActivity activity = start();
        activity.InitSDK();
        assertEquals(0, unity("InitSDK").getInt("retCode"));

        activity.Login();
        assertEquals("欢迎回来", ShadowToast.getTextOfLatestToast());
        JSONObject user = new JSONObject(unity("Login").getString("data"));
        assertEquals("42", user.getString("userId"));
        assertEquals(1, user.getInt("indulgeStatus"));

        activity.Logout();
        assertEquals(0, unity("Logout").getInt("retCode"));
        // Init, login and logout send three messages, so the logout is expected to add one more,
        // four in all.
        assertEquals(4, logs("Unity").size());
    }

    @Test
    public void failedLoginToastsTheMessageAndChannel32CancelSendsNothing() throws Exception {
        MainActivity activity = start();
        activity.Login();
        // The toast is expected to show the message that doLogin failed with.
        assertEquals("not signed in", ShadowToast.getTextOfLatestToast());
        assertEquals("{}", unity("Login").getString("data"));
        assertEquals(-1, unity("Login").getInt("retCode"));

        // With the meitu channel and failure code -104, this second login is expected to send
        // nothing: the count stays at the first login's one message.
        metaData(activity).putString("Beldelin.channel", "meitu");
        BeldelinProxy.getInstance().loginFailure = -104;
        activity.Login();
        assertEquals(32, activity.PlatformCode());
        assertEquals(1, logs("Unity").size());
    }

    @Test
    public void purchaseThroughThePayChannelReachesUnity() throws Exception {
        // TiantianzhuanPay.paid is false after the reset, so the pay channel's result is expected
        // as retCode -1.
        start().Purchase("元宝", 6, 10, "order-1", "gold60");
        assertEquals(-1, unity("Purchase").getInt("retCode"));
    }

    @Test
    public void exitConfirmedTellsUnityAndFinishes() throws Exception {
        MainActivity activity = start();
        activity.ExitSDK();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, unity("ExitSDK").getInt("retCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void platformCodeOfTheManifestChannelAndZeroWhenUnknown() throws Exception {
        MainActivity activity = start();
        assertEquals(6, activity.PlatformCode());
        metaData(activity).putString("Beldelin.channel", "nowhere");
        assertEquals(0, activity.PlatformCode());
    }
}
