/*
 * Opens web pages in a Custom Tabs browser and reports tab closings to a Unity object.
 * connectService picks a browser package and binds to its service. onServiceConnected warms the
 * browser and opens a session whose callback sends OnClosed to the object named by m_objectName
 * when the tab is hidden. loadUrl builds the launch intent lazily and starts it in the chosen
 * package. connectService, disconnectService and loadUrl all do their work in runnables posted to
 * the activity's UI thread.
 */
package com.brarizo.nwglib;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsCallback;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsIntent;
import android.support.customtabs.CustomTabsServiceConnection;
import android.support.customtabs.CustomTabsSession;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import org.chromium.customtabsclient.shared.CustomTabsHelper;
import org.chromium.customtabsclient.shared.ServiceConnection;
import org.chromium.customtabsclient.shared.ServiceConnectionCallback;

public class ChromeCustomTabs implements ServiceConnectionCallback {

    private final String TAG = "ChromeCustomTabs";
    private final String UNITY_CLOSED_EVENT_NAME = "OnClosed";

    // Variable
    private CustomTabsIntent m_customTabsIntent = null;
    /**
     * Set only inside connectService's posted runnable, so isValid stays false until that runnable
     * has run and has found a package.
     */
    private String m_packageName = null;

    private CustomTabsSession m_session = null;
    private CustomTabsClient m_client = null;
    private CustomTabsServiceConnection m_connection = null;
    /**
     * The callback reads this field at each event rather than capturing it, so setObjectName also
     * takes effect for later close events.
     */
    private String m_objectName = "ChromeCustomTabs";

    // Method
    public void connectService() {
        if(m_connection == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity l_activity = UnityPlayer.currentActivity;

                    // Null when no installed browser supports Custom Tabs; nothing is then bound,
                    // and loadUrl does nothing.
                    m_packageName = getPackageName(l_activity);

                    if(m_packageName != null) {
                        m_connection = new ServiceConnection(ChromeCustomTabs.this);

                        CustomTabsClient.bindCustomTabsService(l_activity, m_packageName, m_connection);
                    }
                }
            });
        }
    }

    public void disconnectService() {
        if(m_connection != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_client = null;
                    m_session = null;

                    Activity l_activity = UnityPlayer.currentActivity;

                    l_activity.unbindService(m_connection);
                    // Reset so that a later connectService passes its guard and binds again.
                    m_connection = null;
                }
            });
        }
    }

    private String getPackageName(Context p_context) {
        return CustomTabsHelper.getPackageNameToUse(p_context);
    }

    public boolean isValid() {
        return m_packageName != null;
    }

    public void loadUrl(final String p_url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(m_packageName != null) {
                    // The intent captures m_session as it is when built, and is built again once
                    // the service connects. A URL loaded before that has no session, and close
                    // events are not reported for it.
                    if(m_customTabsIntent == null) {
                        m_customTabsIntent = createIntent();
                    }

                    Uri l_url = Uri.parse(p_url);

                    // Pins the intent to the chosen package, so the URL opens in that browser
                    // rather than through a chooser.
                    m_customTabsIntent.intent.setPackage(m_packageName);

                    Activity l_activity = UnityPlayer.currentActivity;
                    m_customTabsIntent.launchUrl(l_activity, l_url);
                }
            }
        });
    }

    private CustomTabsIntent createIntent() {
        CustomTabsIntent.Builder l_builder = new CustomTabsIntent.Builder(m_session);

        l_builder.setShowTitle(true);

        return l_builder.build();
    }

    public void setObjectName(String p_objectName) {
        m_objectName = p_objectName;
    }

    /**
     * Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
     * queues it, so the public methods may be called from any thread.
     */
    void runOnUiThread(Runnable p_runnable) {
        Activity l_activity = UnityPlayer.currentActivity;

        l_activity.runOnUiThread(p_runnable);
    }

    @Override
    public void onServiceConnected(CustomTabsClient p_client) {
        m_client = p_client;
        // Asks the browser to start its process ahead of the first launch.
        m_client.warmup(0L);

        m_session = m_client.newSession(new CustomTabsCallback() {
            @Override
            public void onNavigationEvent(int p_navigationEvent, Bundle p_extras) {
                Log.i(TAG, "Event type is " + p_navigationEvent + ".");

                // TAB_HIDDEN is inherited from CustomTabsCallback; the message carries an empty
                // string argument.
                if(p_navigationEvent == TAB_HIDDEN) {
                    UnityPlayer.UnitySendMessage(m_objectName, UNITY_CLOSED_EVENT_NAME, "");
                }
            }
        });
        // An intent built before this holds no session: the next loadUrl builds it again.
        m_customTabsIntent = null;

        Log.i(TAG, "Connected custom tabs service.");
    }

    @Override
    public void onServiceDisconnected() {
        // m_connection stays set, so connectService's guard still treats the service as bound
        // until disconnectService runs.
        m_client = null;
        m_session = null;

        Log.i(TAG, "Disconnected custom tabs service.");
    }
}
