package com.alrivik.feature.navigation.authority.cms;

/**
 * Authorization of web pages that add home navigation cells through the JS API. NavigationController creates it
 * at start when the CMS switch "cms_quark_addnavi_jsapi_auth_enable" is on.
 */
public final class AddNavigationAuthManager {
    private static volatile AddNavigationAuthManager sInstance;

    private AddNavigationAuthManager() {
    }

    public static AddNavigationAuthManager getInstance() {
        if (sInstance == null) {
            synchronized (AddNavigationAuthManager.class) {
                if (sInstance == null) {
                    sInstance = new AddNavigationAuthManager();
                }
            }
        }
        return sInstance;
    }
}
