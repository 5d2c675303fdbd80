package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for Unity's player, the engine that loads this plug-in: only the members the plug-in
 * calls. Messages to Unity objects are logged under the tag "Unity".
 */
public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String p_objectName, String p_methodName, String p_message) {
        Log.i("Unity", p_objectName + "." + p_methodName + "(" + p_message + ")");
    }
}
