/*
 * Holds the millisecond timestamps at which one ad key was shown, oldest first, with an optional
 * limit config whose interval decides when timestamps age out. Construction already records one
 * show, and isExpired prunes before reporting whether any show remains.
 */
package com.elravo.sdk.business.repeat;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdShowRecord {

    private final String key;

    @Nullable
    private final RepeatAdManager.RepeatLimitConfig limitConfig;
    private final List<Long> showTimes = new ArrayList<>();

    public AdShowRecord(String key, @Nullable RepeatAdManager.RepeatLimitConfig config) {
        this.key = key;
        this.limitConfig = config;
        recordShow();
    }

    public Long getLastShowTime() {
        // -1 means no shows are left; otherwise the newest timestamp is last because recordShow
        // only appends.
        return showTimes.isEmpty() ? -1L : showTimes.get(showTimes.size() - 1);
    }

    public String getKey() {
        return key;
    }

    public void removeExpiredShows() {
        // With no config the interval stays -1, so the cutoff lands one second after now and every
        // timestamp recorded so far is removed.
        long interval = -1;
        if (limitConfig != null) {
            interval = limitConfig.intervalSeconds;
        }
        long timeLimit = System.currentTimeMillis() - interval * 1000;
        for (Iterator<Long> iterator = showTimes.iterator(); iterator.hasNext(); ) {
            long showTime = iterator.next();
            if (showTime < timeLimit) {
                iterator.remove();
            }
        }
    }

    public boolean isExpired() {
        removeExpiredShows();
        return showTimes.isEmpty();
    }

    public void recordShow() {
        showTimes.add(System.currentTimeMillis());
    }

    public List<Long> getShowTimes() {
        // Returns the live list, so callers see later shows and pruning.
        return showTimes;
    }

    public String describeShowTimes() {
        String result = "";
        for (long time : showTimes) {
            result += "---" + time;
        }
        return result;
    }
}
