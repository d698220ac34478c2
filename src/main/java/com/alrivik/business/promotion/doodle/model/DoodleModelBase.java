/*
 * Remembers the last data id and mid pair given to its check, so subclasses can skip a repeat
 * notification for the same doodle. The check only applies while a remote config flag, which
 * defaults to true, is on.
 */
package com.alrivik.business.promotion.doodle.model;

import app.util5.StringUtils2;
import cms.PelreTo;
import brandtracking.BrandTrackingLogger;

public class DoodleModelBase {
    protected volatile String currentDataId = null;
    protected volatile String currentMid = null;

    public boolean isAlreadyCalled(String dataId, String mid) {
        BrandTrackingLogger.log("运营doodle hasCalled = currentDataId = " + dataId + " ， currentMid = " + mid);
        if (PelreTo.getBoolean("cms_business_doodle_real_time_pull_config", true)) {
            if (StringUtils2.equalsNullSafe(dataId, currentDataId) && StringUtils2.equalsNullSafe(mid, currentMid)) {
                return true;
            }
        }
        // Reached on every call that is not a repeat, and on every call while the flag is off, so
        // the stored pair always holds the latest arguments.
        currentDataId = dataId;
        currentMid = mid;
        return false;
    }
}
