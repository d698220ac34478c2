/*
 * Holds a page and a property map, both fixed at construction. When run, it hands them unchanged
 * to the UT default tracker's updatePageProperties.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import app.stat4.PageIdentity;

import java.util.Map;

public final class PageUpdateTask implements Runnable {
    public final PageIdentity page;
    public final Map properties;

    public PageUpdateTask(PageIdentity page, Map properties) {
        this.page = page;
        this.properties = properties;
    }

    @Override
    public final void run() {
        boolean isDebugMode = UtStatHelper.StatConfig.DEFAULT_VALUE;
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(page, properties);
    }
}
