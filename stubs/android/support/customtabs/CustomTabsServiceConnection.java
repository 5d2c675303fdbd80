package android.support.customtabs;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Replacement for the Custom Tabs support library, which no registry here serves: hands a client
 * for the bound Custom Tabs service on.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName p_name, IBinder p_service) {
        onCustomTabsServiceConnected(p_name, new CustomTabsClient(p_service));
    }

    public abstract void onCustomTabsServiceConnected(ComponentName p_name, CustomTabsClient p_client);
}
