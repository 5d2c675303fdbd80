/*
 * Returns the raw battery level from the sticky ACTION_BATTERY_CHANGED broadcast: registering a
 * null receiver hands back its last intent at once without subscribing, and a missing extra yields
 * -1.
 */
package com.brarizo.nwglib;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;

import com.unity3d.player.UnityPlayer;

public class BatteryManager {
    public static int GetLevel() {
        Activity l_activity = UnityPlayer.currentActivity;

        Intent batteryStatus = l_activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return batteryStatus.getIntExtra("level", -1);
    }
}
