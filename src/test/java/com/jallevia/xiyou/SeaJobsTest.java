package com.jallevia.xiyou;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** The jobs of the launcher, MainActivity_sea, as the game's C# scripts call them. */
public class SeaJobsTest extends GameTest {
    @Test
    public void launcherStartsAndInitSdkReachesUnity() throws Exception {
        MainActivity_sea activity = launch();
        activity.InitSDK();
        JSONObject init = unity("InitSDK");
        assertEquals(0, init.getInt("retCode"));
        assertEquals("success", init.getString("retMsg"));
    }
}
