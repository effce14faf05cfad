package com.jallevia.xiyou;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches the app as Android does, calls the activity as the game's C# scripts do
 * and prints what Unity receives. The README's start command runs it; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {
    @Test
    public void run() throws Exception {
        MainActivity activity = GameTest.launch();

        activity.SetPluginMsgHandler("SDKManager", "OnSDKCallback");
        activity.InitSDK();
        activity.Login();
        activity.GetServerList();
        activity.SetServerId("1");
        activity.UpdateUserInfo("r1", "Wukong", "1", "100", "", "1", "S1", "0", "0", true);
        activity.Purchase("gold", 6, 10, "order-1", "gold60");
        System.out.println("PlatformCode: " + activity.PlatformCode());

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            System.out.println(item.msg);
        }
    }
}
