package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Replacement for the Custom Tabs support library, which no registry here serves: binds to a
 * browser's Custom Tabs service and talks to it through the bound binder.
 */
public class CustomTabsClient {
    public static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";
    public static final int WARMUP_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder m_service;

    CustomTabsClient(IBinder p_service) {
        m_service = p_service;
    }

    public static boolean bindCustomTabsService(Context p_context, String p_packageName, CustomTabsServiceConnection p_connection) {
        Intent l_intent = new Intent(ACTION_CUSTOM_TABS_CONNECTION);
        l_intent.setPackage(p_packageName);

        return p_context.bindService(l_intent, p_connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Sends the flags to the service; true when the service took the request.
     */
    public boolean warmup(long p_flags) {
        Parcel l_data = Parcel.obtain();
        try {
            l_data.writeLong(p_flags);
            return m_service.transact(WARMUP_TRANSACTION, l_data, null, 0);
        } catch(RemoteException e) {
            return false;
        } finally {
            l_data.recycle();
        }
    }

    public CustomTabsSession newSession(CustomTabsCallback p_callback) {
        // Never tells the service; the library registers the session there and may return null.
        return new CustomTabsSession(p_callback);
    }
}
