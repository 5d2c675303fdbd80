package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Replacement for the Custom Tabs support library, which no registry here serves: a VIEW intent
 * that carries the session's binder and the title choice to the browser.
 */
public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";

    public final Intent intent;

    private CustomTabsIntent(Intent p_intent) {
        intent = p_intent;
    }

    public void launchUrl(Context p_context, Uri p_url) {
        intent.setData(p_url);
        p_context.startActivity(intent);
    }

    public static final class Builder {
        private final Intent m_intent = new Intent(Intent.ACTION_VIEW);

        public Builder(CustomTabsSession p_session) {
            Bundle l_extras = new Bundle();
            l_extras.putBinder(EXTRA_SESSION, p_session == null ? null : p_session.getBinder());
            m_intent.putExtras(l_extras);
        }

        public Builder setShowTitle(boolean p_showTitle) {
            m_intent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, p_showTitle ? 1 : 0);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(m_intent);
        }
    }
}
