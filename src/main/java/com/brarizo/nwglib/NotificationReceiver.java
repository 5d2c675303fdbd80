/*
 * Turns an alarm broadcast from LocalNotification into a posted notification. It reads the key and
 * texts from the intent extras, takes the large icon from the application icon and the small icon
 * from a drawable named app_icon_small, and sets a tap action that brings ChamMainActivity
 * forward. The key becomes the notification ID, so a second alarm with the same key replaces the
 * shown notification.
 */
package com.brarizo.nwglib;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver {
    public static final String ACTION = "android.intent.category.LAUNCHER";

    public static final String META_TAG = "LocalNotificationLaunchActivity";

    @Override
    public void onReceive(Context context, Intent intent) {
        ApplicationInfo applicationInfo = getApplicationInfo(context);
        // The package lookup failed, so no notification is posted.
        if (applicationInfo == null) {
            return;
        }

        // Defaults to 0 when the extra is absent; the text extras come back null in that case.
        int primaryKey = intent.getIntExtra(LocalNotification.PRIMARY_KEY, 0);
        String ticker = intent.getStringExtra(LocalNotification.TICKER);
        String contentTitle = intent.getStringExtra(LocalNotification.CONTENT_TITLE);
        String contentText = intent.getStringExtra(LocalNotification.CONTENT_TEXT);

        Intent notificationIntent = new Intent(context, ChamMainActivity.class);
        // Brings an existing instance of the activity forward instead of stacking a new one.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // All notifications share request code 0 and the same intent, so they resolve to one
        // PendingIntent, which FLAG_CANCEL_CURRENT recreates on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        int appIconResId = applicationInfo.icon;
        Bitmap appIconBitmap = BitmapFactory.decodeResource(context.getResources(), appIconResId);

        String packageName = applicationInfo.packageName;
        // getIdentifier returns 0 when the package has no such drawable.
        int smallIconResId = context.getResources().getIdentifier("app_icon_small", "drawable", packageName);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentIntent(contentIntent);
        builder.setTicker(ticker);
        builder.setSmallIcon(smallIconResId);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setLargeIcon(appIconBitmap);
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_SOUND		// Alarm Sound
                | Notification.DEFAULT_VIBRATE		// Alarm Vibrate
                | Notification.DEFAULT_LIGHTS);		// Alarm Light
        // The notification is removed once the user taps it.
        builder.setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(primaryKey, builder.build());
    }

    /**
     * Returns null on NameNotFoundException; GET_META_DATA also fills the metaData bundle.
     */
    private ApplicationInfo getApplicationInfo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        return applicationInfo;
    }

}
