package android.support.customtabs;

import android.os.Bundle;

/**
 * Replacement for the Custom Tabs support library, which no registry here serves: receives the
 * browser's navigation events for a session.
 */
public class CustomTabsCallback {
    public static final int TAB_HIDDEN = 6;

    public void onNavigationEvent(int p_navigationEvent, Bundle p_extras) {
    }
}
