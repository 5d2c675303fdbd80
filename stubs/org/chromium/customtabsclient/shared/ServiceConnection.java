package org.chromium.customtabsclient.shared;

import android.content.ComponentName;
import android.support.customtabs.CustomTabsClient;
import android.support.customtabs.CustomTabsServiceConnection;

/**
 * Replacement for the Custom Tabs helper classes, which no registry here serves: passes the
 * connection's events on to a ServiceConnectionCallback.
 */
public class ServiceConnection extends CustomTabsServiceConnection {
    /**
     * Kept strongly; the library holds it weakly.
     */
    private final ServiceConnectionCallback m_callback;

    public ServiceConnection(ServiceConnectionCallback p_callback) {
        m_callback = p_callback;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName p_name, CustomTabsClient p_client) {
        m_callback.onServiceConnected(p_client);
    }

    @Override
    public void onServiceDisconnected(ComponentName p_name) {
        m_callback.onServiceDisconnected();
    }
}
