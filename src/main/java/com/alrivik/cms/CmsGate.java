package com.alrivik.cms;

import runtime.AppRuntimeState;

/**
 * Decides when the homepage CMS data is refreshed on homepage and account events: only in a run
 * the user brought up (the same condition the startup CMS fetch uses). The homepage request carries
 * the login state, so a login or logout in such a run needs a refresh.
 */
public class CmsGate {

    public static class Holder {
        public static final CmsGate instance = new CmsGate();
    }

    public boolean isActive() {
        return AppRuntimeState.isActive();
    }

    public boolean needsRefresh() {
        return isActive();
    }

    public boolean needsDelayedRefresh() {
        return isActive();
    }
}
