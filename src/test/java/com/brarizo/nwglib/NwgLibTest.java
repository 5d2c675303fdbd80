/*
 * Robolectric tests for the plug-in's jobs as the game calls them: battery level, clipboard, local
 * notifications scheduled as alarms, the Custom Tabs browser with and without an installed
 * browser, and the nwglib link activity. Every test starts with a new game activity and ends by
 * disconnecting the Custom Tabs service, which is reached only through static calls. Where results
 * may arrive through the main thread, the test idles the main looper before checking.
 */
package com.brarizo.nwglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayerProxyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NwgLibTest {
    private ChamMainActivity m_game;

    @Before
    public void startGame() {
        m_game = DeviceAndBrowser.startGame();
    }

    @After
    public void disconnectBrowser() {
        CustomTabsManager.DisconnectService();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager)m_game.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void batteryLevelIsTheStickyBroadcastsLevel() {
        DeviceAndBrowser.setBatteryLevel(42);
        assertEquals(42, BatteryManager.GetLevel());
    }

    @Test
    public void clipboardReadsTheTextSetAndEmptyAsEmptyString() {
        assertEquals("", Clipboard.GetText());
        Clipboard.SetText("copied");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("copied", Clipboard.GetText());
    }

    @Test
    public void firedAlarmShowsTheNotification() {
        LocalNotification.sendLocalNotification(90, 5, "ticker", "title", "text");
        ShadowAlarmManager.ScheduledAlarm l_alarm = alarms().peekNextScheduledAlarm();
        // The first argument is seconds: 90 gives a trigger 90000 ms from now, with 1000 ms of
        // slack.
        assertEquals(System.currentTimeMillis() + 90000, l_alarm.triggerAtTime, 1000);

        alarms().fireAlarm(l_alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // The second argument is the notification's id: 5 here is the id it is shown under.
        Notification l_shown = shadowOf((NotificationManager)m_game.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        assertEquals("ticker", l_shown.tickerText.toString());
        assertEquals("title", l_shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("text", l_shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        int l_smallIcon = m_game.getResources().getIdentifier("app_icon_small", "drawable", m_game.getPackageName());
        // The drawable app_icon_small must exist; 0 would mean it was not found.
        assertNotEquals(0, l_smallIcon);
        assertEquals(l_smallIcon, l_shown.icon);
        int l_defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        // Only these three default bits are checked; others may also be set.
        assertEquals(l_defaults, l_shown.defaults & l_defaults);
        assertEquals(ChamMainActivity.class.getName(), shadowOf(l_shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachKeyHoldsOneAlarmThatClearingCancels() {
        LocalNotification.sendLocalNotification(60, 3, "a", "a", "a");
        LocalNotification.sendLocalNotification(120, 3, "b", "b", "b");
        // Same key 3 twice: the second call replaces the first alarm, leaving one.
        assertEquals(1, alarms().getScheduledAlarms().size());

        LocalNotification.sendLocalNotification(60, 5, "c", "c", "c");
        LocalNotification.sendLocalNotification(60, 7, "d", "d", "d");
        // Keys are comma-separated with spaces around them; x and the blank entry are skipped
        // without failing, so 3 and 5 are cancelled and only 7 is left.
        LocalNotification.clearNotificationAll("3, x, ,5");
        assertEquals(1, alarms().getScheduledAlarms().size());
        // The key is the request code of the alarm's PendingIntent.
        assertEquals(7, shadowOf(alarms().peekNextScheduledAlarm().operation).getRequestCode());

        LocalNotification.clearNotification(7);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void withoutBrowserTheTabIsInvalidAndOpensNothing() {
        CustomTabsManager.ConnectService();
        // Idled so a connection result, if any, has been delivered before IsValid is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CustomTabsManager.IsValid());
        CustomTabsManager.LoadUrl("https://example.com/");
        assertNull(shadowOf(m_game).getNextStartedActivity());
    }

    @Test
    public void browserTabOpensTheUrlAndReportsItsClose() throws Exception {
        // LoadUrl before the looper is idled: the connection has not reported yet, and the URL is
        // still opened.
        DeviceAndBrowser.installBrowser();
        CustomTabsManager.ConnectService();
        CustomTabsManager.LoadUrl("https://example.com/early");
        // getNextStartedActivity removes the intent it returns, so the later call sees only the
        // next tab.
        assertEquals("https://example.com/early", shadowOf(m_game).getNextStartedActivity().getDataString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CustomTabsManager.IsValid());

        CustomTabsManager.SetObjectName("Web");
        CustomTabsManager.LoadUrl("https://example.com/news");
        Intent l_tab = shadowOf(m_game).getNextStartedActivity();
        assertEquals(DeviceAndBrowser.BROWSER_PACKAGE, l_tab.getPackage());
        assertEquals("https://example.com/news", l_tab.getDataString());

        DeviceAndBrowser.hideTab(l_tab);
        // Hiding the tab sends exactly one message, OnClosed with an empty message, to the object
        // named above.
        assertEquals(Collections.singletonList("Web.OnClosed()"), DeviceAndBrowser.unityMessages());

        CustomTabsManager.DisconnectService();
        assertEquals(1, shadowOf(DeviceAndBrowser.application()).getUnboundServiceConnections().size());
    }

    @Test
    public void schemeLinkIsStoredAndHandsOverToUnity() {
        Intent l_link = new Intent(Intent.ACTION_VIEW, Uri.parse("nwglib:stage/3")).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution through the manifest: a browsable VIEW intent for the nwglib scheme must
        // reach UrlSchemeActivity.
        String l_target = m_game.getPackageManager().resolveActivity(l_link, 0).activityInfo.name;
        assertEquals(UrlSchemeActivity.class.getName(), l_target);

        UrlSchemeActivity l_activity = Robolectric.buildActivity(UrlSchemeActivity.class, l_link.setClassName(m_game, l_target)).setup().get();
        // Advances the main looper 5 ms and runs whatever falls due before the preference is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        // The part after nwglib: is stored under CUSTOM_URL_SCHEME in the preferences named after
        // the package.
        assertEquals("stage/3", m_game.getSharedPreferences(m_game.getPackageName(), Context.MODE_PRIVATE).getString("CUSTOM_URL_SCHEME", null));
        // Then the activity hands over to Unity's activity and finishes itself.
        assertEquals(UnityPlayerProxyActivity.class.getName(), shadowOf(l_activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(l_activity.isFinishing());
    }
}
