package android.support.customtabs;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Replacement for the Custom Tabs support library, which no registry here serves: a session whose
 * binder the browser calls with NAVIGATION_EVENT_TRANSACTION (an int event, then a Bundle) to
 * reach the session's callback.
 */
public final class CustomTabsSession {
    public static final int NAVIGATION_EVENT_TRANSACTION = IBinder.FIRST_CALL_TRANSACTION;

    private final IBinder m_binder;

    CustomTabsSession(final CustomTabsCallback p_callback) {
        m_binder = new Binder() {
            @Override
            protected boolean onTransact(int p_code, Parcel p_data, Parcel p_reply, int p_flags) throws RemoteException {
                if(p_code != NAVIGATION_EVENT_TRANSACTION) {
                    return super.onTransact(p_code, p_data, p_reply, p_flags);
                }
                int l_event = p_data.readInt();
                Bundle l_extras = p_data.readBundle(CustomTabsSession.class.getClassLoader());
                p_callback.onNavigationEvent(l_event, l_extras);
                return true;
            }
        };
    }

    IBinder getBinder() {
        return m_binder;
    }
}
