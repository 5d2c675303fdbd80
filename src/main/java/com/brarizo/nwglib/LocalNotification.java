/*
 * Schedules and cancels one-shot alarms that broadcast to NotificationReceiver, which posts the
 * notification. primary_key is the PendingIntent request code, so each key holds at most one
 * pending alarm, and the receiver reuses the key as the notification ID. Cancelling rebuilds a
 * matching PendingIntent from the same receiver class, action and key.
 */
package com.brarizo.nwglib;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

public class LocalNotification {
    public static final String TAG = "LocalNotification";
    /**
     * Must be the same when scheduling and when cancelling, because PendingIntent matching
     * compares action and component but not extras.
     */
    public static final String ACTION = "com.brarizo.nwglib.intent.action.LOCALPUSH";

    public static final String PRIMARY_KEY = "PRIMARY_KEY";
    public static final String TIME = "TIME";
    public static final String TICKER = "TICKER";
    public static final String CONTENT_TITLE = "CONTENT_TITLE";
    public static final String CONTENT_TEXT = "CONTENT_TEXT";

    // Static
    public static void sendLocalNotification(
            int after_time_second,
            int primary_key,
            String ticker,
            String content_title,
            String content_text) {

        Activity l_activity = UnityPlayer.currentActivity;
        Context context = l_activity.getApplicationContext();

        Intent intent = new Intent(context, NotificationReceiver.class);

        intent.putExtra(PRIMARY_KEY, primary_key);
        intent.putExtra(TIME, after_time_second);
        intent.putExtra(TICKER, ticker);
        intent.putExtra(CONTENT_TITLE, content_title);
        intent.putExtra(CONTENT_TEXT, content_text);
        intent.setAction(ACTION);

        Calendar pushCal = Calendar.getInstance();
        pushCal.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add carries overflow into the larger fields; for example, 90 seconds after
        // 10:59:00 gives 11:00:30.
        pushCal.add(Calendar.SECOND, after_time_second);

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent for this key, and
        // set replaces any alarm already holding it, so rescheduling a key moves its alarm.
        PendingIntent sender = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device when the alarm fires.
        am.set(AlarmManager.RTC_WAKEUP, pushCal.getTimeInMillis(), sender);
    }

    public static void clearNotification(int primary_key) {
        Activity l_activity = UnityPlayer.currentActivity;
        Context context = l_activity.getApplicationContext();

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(ACTION);

        // Matches the scheduled intent without extras; FLAG_CANCEL_CURRENT drops any existing
        // PendingIntent for the key, and the fresh one is cancelled after its alarm is removed.
        PendingIntent sender = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        sender.cancel();
    }

    public static void clearNotificationAll(String p_keyList) {
        // Example: "3, 5,x" clears keys 3 and 5, and "x" fails to parse and is skipped, as is the
        // single empty entry that an empty string splits into.
        String[] keyList = p_keyList.split(",");

        for(int i = 0; i < keyList.length; i++) {
            int key;
            try {
                key = Integer.parseInt(keyList[i].trim());
            } catch(NumberFormatException e) {
                continue;
            }
            clearNotification(key);
        }
    }
}
