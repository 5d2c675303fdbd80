package org.chromium.customtabsclient.shared;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.customtabs.CustomTabsClient;

/**
 * Replacement for the Custom Tabs helper classes, which no registry here serves: finds the
 * browser to use.
 */
public class CustomTabsHelper {
    /**
     * The package of the first installed app that handles http links and offers the Custom Tabs
     * service, or null when there is none.
     */
    public static String getPackageNameToUse(Context p_context) {
        PackageManager l_packageManager = p_context.getPackageManager();
        Intent l_viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/"));

        // No caching or default-browser preference here, unlike the library's helper.
        for(ResolveInfo l_info : l_packageManager.queryIntentActivities(l_viewIntent, 0)) {
            Intent l_serviceIntent = new Intent(CustomTabsClient.ACTION_CUSTOM_TABS_CONNECTION);
            l_serviceIntent.setPackage(l_info.activityInfo.packageName);

            if(l_packageManager.resolveService(l_serviceIntent, 0) != null) {
                return l_info.activityInfo.packageName;
            }
        }

        return null;
    }
}
