/*
 * Reports this app process's total proportional set size (PSS) in kilobytes, reaching the
 * ActivityManager through Unity's current activity.
 */
package com.zenmerel.memorychecker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import com.unity3d.player.UnityPlayer;

public class Main {
    public static long getUsedMemorySize() {
        // Requires Unity to have set a current activity before this is called.
        Activity unityActivity = UnityPlayer.currentActivity;
        Application application = unityActivity.getApplication();
        Context context = application.getApplicationContext();
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE); //получаем AM
        // Only this process's pid is queried, so the loop sums a single entry.
        int[] pids = {Process.myPid()};
        Debug.MemoryInfo[] memoryInfos = manager.getProcessMemoryInfo(pids);

        long sumMemories = 0;
        for (Debug.MemoryInfo mi : memoryInfos) {
            sumMemories += mi.getTotalPss();
        }

        return sumMemories;
    }
}
