package org.chromium.customtabsclient.shared;

import android.support.customtabs.CustomTabsClient;

/**
 * Replacement for the Custom Tabs helper classes, which no registry here serves: told when the
 * Custom Tabs service connects and disconnects.
 */
public interface ServiceConnectionCallback {
    void onServiceConnected(CustomTabsClient p_client);

    void onServiceDisconnected();
}
