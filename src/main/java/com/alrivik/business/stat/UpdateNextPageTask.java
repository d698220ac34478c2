/*
 * Runnable that passes its property map to the default UT analytics tracker as the properties to
 * attach to the next page it records.
 */
package com.alrivik.business.stat;

import com.ut.mini.UTAnalytics;

import java.util.Map;

public final class UpdateNextPageTask implements Runnable {
    public final Map properties;

    public UpdateNextPageTask(Map properties) {
        this.properties = properties;
    }

    @Override
    public final void run() {
        boolean enabled = ConflictHelper.PageRefHolder.enabled;
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(this.properties);
    }
}
