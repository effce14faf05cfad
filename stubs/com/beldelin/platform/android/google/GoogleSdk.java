// Stand-in for Google Play games services as the platform SDK offers them: connecting always
// succeeds, and achievements are unlocked in memory, only while connected.
package com.beldelin.platform.android.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSdk {
    public interface Callback {
        void onComplete(int retCode, String retMsg);
    }

    private static boolean connected = false;
    private static final Set<String> unlocked = new LinkedHashSet<String>();

    public static void connectGoogle(Activity activity, boolean unlink, Callback callback) {
        connected = !unlink;
        callback.onComplete(0, unlink ? "unlinked" : "connected");
    }

    public static void unlockAchievements(Activity activity, String achievementId, Callback callback) {
        if (!connected) {
            callback.onComplete(-1, "not connected");
            return;
        }
        unlocked.add(achievementId);
        callback.onComplete(0, "Achievements.unlock success:" + achievementId);
    }

    public static void showAchievements(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("Achievements")
                .setMessage(TextUtils.join("\n", unlocked)).show();
    }
}
