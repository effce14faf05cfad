// Stand-in for the Unity engine's player: a plain view in place of the game, and a log line
// under the tag "Unity" for each message that the Java layer sends to the game's scripts.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {
    public static final String TAG = "Unity";

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        Log.i(TAG, objectName + "." + methodName + " " + message);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
    }
}
