/*
 * Helpers that build the Robolectric world the tests and the start example run in: start the
 * game's activity, read back what was sent to Unity, post battery state, register a browser with a
 * Custom Tabs service, push a navigation event into a tab's session, and add and feed a rotation
 * sensor. All of them act on Robolectric's application for the current test. The nested
 * ProcessMemory shadow answers memory queries from static figures a test sets beforehand.
 */
package com.brarizo.nwglib;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Debug;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsSession;

import com.zennomex.sensor.DeviceSensorManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays Unity's start, the device and the browser through Robolectric, for the start example and
 * the tests.
 */
public final class DeviceAndBrowser {
    /**
     * Package of both browser components; tests compare the opened tab's package with it.
     */
    public static final String BROWSER_PACKAGE = "org.example.browser";

    /** Creates the game's activity, which becomes UnityPlayer.currentActivity. */
    public static ChamMainActivity startGame() {
        // setup() takes the activity through create, start and resume, so
        // UnityPlayerProxyActivity.onCreate has stored it in UnityPlayer.currentActivity before
        // this returns.
        return Robolectric.buildActivity(ChamMainActivity.class).setup().get();
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    /** The messages sent to Unity so far, as "object.method(message)". */
    public static List<String> unityMessages() {
        // UnityPlayer.UnitySendMessage logs under the tag Unity, so these entries are the test's
        // messages in send order; each call builds a new list from the first one.
        List<String> l_messages = new ArrayList<>();
        for(ShadowLog.LogItem l_item : ShadowLog.getLogsForTag("Unity")) {
            l_messages.add(l_item.msg);
        }
        return l_messages;
    }

    public static void setBatteryLevel(int p_level) {
        Intent l_status = new Intent(Intent.ACTION_BATTERY_CHANGED);
        l_status.putExtra("level", p_level);
        // Sticky, so code that registers for ACTION_BATTERY_CHANGED later still receives this
        // intent.
        application().sendStickyBroadcast(l_status);
    }

    /** Installs a browser that handles http links and offers a bound Custom Tabs service. */
    public static void installBrowser() {
        ShadowPackageManager l_packages = shadowOf(application().getPackageManager());

        ComponentName l_activity = new ComponentName(BROWSER_PACKAGE, BROWSER_PACKAGE + ".Browser");
        // An activity with a VIEW, DEFAULT, http filter is what
        // CustomTabsHelper.getPackageNameToUse finds when it queries http links.
        l_packages.addActivityIfNotPresent(l_activity);
        IntentFilter l_viewFilter = new IntentFilter(Intent.ACTION_VIEW);
        l_viewFilter.addCategory(Intent.CATEGORY_DEFAULT);
        l_viewFilter.addDataScheme("http");
        l_packages.addIntentFilterForActivity(l_activity, l_viewFilter);

        ComponentName l_service = new ComponentName(BROWSER_PACKAGE, BROWSER_PACKAGE + ".CustomTabsService");
        // The service must also resolve for the Custom Tabs action in the same package, or
        // getPackageNameToUse skips this browser.
        l_packages.addServiceIfNotPresent(l_service);
        l_packages.addIntentFilterForService(l_service, new IntentFilter(CustomTabsClient.ACTION_CUSTOM_TABS_CONNECTION));

        // Matches the intent CustomTabsClient.bindCustomTabsService builds (action plus package),
        // so binding succeeds and hands over this component and a plain Binder.
        Intent l_bind = new Intent(CustomTabsClient.ACTION_CUSTOM_TABS_CONNECTION).setPackage(BROWSER_PACKAGE);
        shadowOf(application()).setComponentNameAndServiceForBindServiceForIntent(l_bind, l_service, new Binder());
    }

    /** The browser hides the tab it opened for p_tab and reports it through the tab's session. */
    public static void hideTab(Intent p_tab) throws RemoteException {
        // The session's binder, put into the extras by CustomTabsIntent.Builder; transact on it
        // runs CustomTabsSession's onTransact on this thread.
        IBinder l_session = p_tab.getExtras().getBinder(CustomTabsIntent.EXTRA_SESSION);
        Parcel l_data = Parcel.obtain();
        // Written in the order CustomTabsSession reads: the event int, then a Bundle, here null.
        l_data.writeInt(CustomTabsCallback.TAB_HIDDEN);
        l_data.writeBundle(null);
        l_session.transact(CustomTabsSession.NAVIGATION_EVENT_TRANSACTION, l_data, null, 0);
        // Recycled only after transact has returned, since the callback reads the parcel during
        // the call.
        l_data.recycle();
    }

    public static ShadowSensorManager sensors() {
        return shadowOf((SensorManager)application().getSystemService(Context.SENSOR_SERVICE));
    }

    public static void addRotationSensor() {
        // The only sensor ever added; without it DeviceSensorManagerTest expects HasSensors to be
        // false.
        sensors().addSensor(ShadowSensor.newInstance(Sensor.TYPE_GAME_ROTATION_VECTOR));
    }

    /** Runs Initialize on its own thread, as Unity does, and answers it with one sensor event. */
    public static void initializeSensor(final Context p_context, final String p_objectName, float[] p_values) throws InterruptedException {
        // Initialize runs off the calling thread, so this thread is free to wait for its listener
        // and then send the event.
        Thread l_unity = new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceSensorManager.Initialize(p_context, p_objectName);
            }
        });
        l_unity.start();
        // Polls with no time limit until Initialize has registered a listener, so callers add the
        // rotation sensor first, as both callers do.
        while(sensors().getListeners().isEmpty()) {
            Thread.sleep(1);
        }
        Sensor l_sensor = ((SensorManager)p_context.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // One event for the default game rotation vector sensor, carrying p_values as they are and
        // a fixed timestamp of 1.
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder(l_sensor, p_values).setTimestamp(1L).build());
        // Waits for Initialize to return, so whatever it did is visible to the caller.
        l_unity.join();
    }

    /** Gives the device's memory figures (KB) for each process asked about. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        /**
         * Static, so a test sets them before the memory query and they keep their values until
         * changed.
         */
        public static int s_dalvikPss;
        public static int s_nativePss;
        public static int s_otherPss;

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] p_pids) {
            Debug.MemoryInfo[] l_infos = new Debug.MemoryInfo[p_pids.length];
            for(int i = 0; i < p_pids.length; i++) {
                l_infos[i] = new Debug.MemoryInfo();
                l_infos[i].dalvikPss = s_dalvikPss;
                l_infos[i].nativePss = s_nativePss;
                l_infos[i].otherPss = s_otherPss;
            }
            return l_infos;
        }
    }
}
