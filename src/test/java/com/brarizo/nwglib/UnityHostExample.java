/*
 * Runs each plug-in job once, in a fixed order, printing a labelled result after each, followed by
 * the Unity messages logged since the previous print. The ProcessMemory shadow is installed for
 * the whole run, so the memory query reads the figures set here. Order matters within each step:
 * the browser is installed before connecting, the rotation sensor is added before initializing,
 * and the main looper is idled where results arrive through it.
 */
package com.brarizo.nwglib;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.zenmerel.memorychecker.Main;
import com.zennomex.sensor.DeviceSensorManager;
import com.zennomex.sensor.Quaternion;
import com.zennomex.sensor.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The start example: does Unity's part under Robolectric. It creates the game's activity, plays
 * the device and the browser, calls each job as the game's scripts would, and prints each result
 * and each message sent to Unity. Run it with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceAndBrowser.ProcessMemory.class)
public class UnityHostExample {
    /**
     * How many Unity messages have been printed; the message list only grows during the run, so
     * this indexes the first new one.
     */
    private int m_messagesPrinted = 0;

    @Test
    public void run() throws Exception {
        ChamMainActivity l_game = DeviceAndBrowser.startGame();
        // Set by UnityPlayerProxyActivity.onCreate when the game started.
        print("Unity activity", UnityPlayer.currentActivity.getClass().getName());

        DeviceAndBrowser.setBatteryLevel(73);
        print("1. battery level", BatteryManager.GetLevel());

        Clipboard.SetText("copied by the game");
        shadowOf(Looper.getMainLooper()).idle();
        print("2. clipboard pasted", Clipboard.GetText());

        DeviceAndBrowser.ProcessMemory.s_dalvikPss = 20480;
        DeviceAndBrowser.ProcessMemory.s_nativePss = 51200;
        DeviceAndBrowser.ProcessMemory.s_otherPss = 8192;
        // With these figures the printed total is 20480 + 51200 + 8192 = 79872, the same kind of
        // sum MainTest checks.
        print("3. memory in use (KB)", Main.getUsedMemorySize());

        ShadowAlarmManager l_alarms = shadowOf((AlarmManager)l_game.getSystemService(Context.ALARM_SERVICE));
        LocalNotification.sendLocalNotification(30, 1, "Lives full", "Nwg", "Your lives are full again");
        LocalNotification.sendLocalNotification(600, 2, "Daily bonus", "Nwg", "Collect your bonus");
        print("4. alarms scheduled", l_alarms.getScheduledAlarms().size());
        // Cancels key 2 and skips x, leaving only the alarm for key 1, which is then fired.
        LocalNotification.clearNotificationAll("2, x");
        print("   alarms left after clearNotificationAll(\"2, x\")", l_alarms.getScheduledAlarms().size());
        l_alarms.fireAlarm(l_alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by key 1, the id the notification is shown under.
        Notification l_shown = shadowOf((NotificationManager)l_game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        print("   notification 1 shown (ticker, title, text)", l_shown.tickerText + ", "
                + l_shown.extras.getCharSequence(Notification.EXTRA_TITLE) + ", " + l_shown.extras.getCharSequence(Notification.EXTRA_TEXT));

        DeviceAndBrowser.installBrowser();
        CustomTabsManager.ConnectService();
        // Idled so the connection has been reported and IsValid reads true.
        shadowOf(Looper.getMainLooper()).idle();
        print("5. browser tab valid", CustomTabsManager.IsValid());
        CustomTabsManager.SetObjectName("NewsBoard");
        CustomTabsManager.LoadUrl("https://example.com/news");
        Intent l_tab = shadowOf(l_game).getNextStartedActivity();
        print("   opened in the browser", l_tab.getPackage() + " " + l_tab.getData());
        // Logs NewsBoard.OnClosed(), printed after the next label.
        DeviceAndBrowser.hideTab(l_tab);
        print("   tab hidden", "");
        // Released so no connection stays bound after the browser step.
        CustomTabsManager.DisconnectService();

        Intent l_link = new Intent(Intent.ACTION_VIEW, Uri.parse("nwglib://event?id=42")).addCategory(Intent.CATEGORY_BROWSABLE);
        String l_target = l_game.getPackageManager().resolveActivity(l_link, 0).activityInfo.name;
        print("6. nwglib link opens", l_target);
        l_link.setClassName(l_game, l_target);
        UrlSchemeActivity l_schemeActivity = Robolectric.buildActivity(UrlSchemeActivity.class, l_link).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        print("   stored CUSTOM_URL_SCHEME", l_game.getSharedPreferences(l_game.getPackageName(), Context.MODE_PRIVATE).getString("CUSTOM_URL_SCHEME", null));
        // The activity the link hands over to, UnityPlayerProxyActivity as NwgLibTest expects.
        print("   then started", shadowOf(l_schemeActivity).getNextStartedActivity().getComponent().getClassName());

        DeviceAndBrowser.addRotationSensor();
        print("7. has rotation sensor", DeviceSensorManager.HasSensors(l_game));
        // Sends OnInitializedSensor to SensorReceiver, printed after the next label.
        DeviceAndBrowser.initializeSensor(l_game, "SensorReceiver", new float[] {0.0f, 0.0f, 0.38268343f, 0.9238795f});
        print("   initialized, rotation vector", Arrays.toString(DeviceSensorManager.GetRotationVectorValues()));
        // The same four values with the last one moved to the front.
        print("   as quaternion (w, x, y, z)", Arrays.toString(DeviceSensorManager.GetRotationVectorValuesAsQuaternion()));
        // Undoes Initialize, as DeviceSensorManagerTest does after each test.
        DeviceSensorManager.Terminate();

        Quaternion l_rotation = Quaternion.FromToRotation(new Vector3(1.0f, 0.0f, 0.0f), new Vector3(0.0f, 1.0f, 0.0f));
        // getValues is ordered x, y, z, w; QuaternionTest expects a quarter turn about z here.
        print("8. FromToRotation(right, up) (x, y, z, w)", Arrays.toString(l_rotation.getValues()));
    }

    private void print(String p_label, Object p_value) {
        // The label first, then each message from m_messagesPrinted on, so no message prints
        // twice.
        System.out.println(p_label + ": " + p_value);
        List<String> l_messages = DeviceAndBrowser.unityMessages();
        for(; m_messagesPrinted < l_messages.size(); m_messagesPrinted++) {
            System.out.println("   UnitySendMessage " + l_messages.get(m_messagesPrinted));
        }
    }
}
