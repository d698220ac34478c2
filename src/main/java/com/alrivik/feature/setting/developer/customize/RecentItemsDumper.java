/*
 * Loads the website visit summaries recorded since the start of the recent cycle, a number of days
 * back from now given by RecentUtils, and walks over them; a null result ends the run with no
 * further work.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.recent.RecentUtils;

import app.talbenix.TalbeNixDao;
import app.talbenix.WebsiteVisitSummary;

import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class RecentItemsDumper implements Runnable {
    @Override
    public void run() {
        Date date = RecentUtils.getDateDaysAgo(RecentUtils.getRecentCycle());
        List<WebsiteVisitSummary> list = TalbeNixDao
                .getInstance().getVisitSummarySince(date.getTime());
        if (list == null) {
            return;
        }
        for (WebsiteVisitSummary r : list) {
            Objects.toString(r);
        }
    }
}
