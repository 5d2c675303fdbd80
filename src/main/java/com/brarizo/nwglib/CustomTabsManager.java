/*
 * Static entry point that holds a single ChromeCustomTabs instance. ConnectService creates and
 * connects it only once, and LoadUrl and SetObjectName do nothing before that. DisconnectService
 * drops the instance, so the next ConnectService starts a fresh connection with the default object
 * name.
 */
package com.brarizo.nwglib;

public class CustomTabsManager {

    // Variable
    private static ChromeCustomTabs m_customTabs = null;

    // Static
    public static void ConnectService() {
        if(m_customTabs == null) {
            m_customTabs = new ChromeCustomTabs();

            m_customTabs.connectService();
        }
    }

    public static void DisconnectService() {
        if(m_customTabs != null) {
            m_customTabs.disconnectService();

            m_customTabs = null;
        }
    }

    public static boolean IsValid() {
        if(m_customTabs == null)
            return false;

        return m_customTabs.isValid();
    }

    public static void LoadUrl(String p_url) {
        if(m_customTabs != null) {
            m_customTabs.loadUrl(p_url);
        }
    }

    public static void SetObjectName(String p_objectName) {
        if(m_customTabs != null) {
            m_customTabs.setObjectName(p_objectName);
        }
    }
}
