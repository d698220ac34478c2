/*
 * Converts the traffic monitor CMS data into Strategy objects. Each strategy with a non-empty
 * condition list becomes one Strategy built with Builder2; strategies without conditions are
 * skipped. Null data or an empty strategy list yields an empty result. The built list is then
 * walked, with Objects.toString called on each entry.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.base.trafficmonitor.cms.TrafficMonitorStrategyCmsData;

import trafficcms.TrafficMonitorCmsManager;
import app.strategy.Condition;
import app.strategy.Strategy;
import collectionutil.CollectionUtils;
import devsetting.ActionCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class ReportTrafficStrategies implements ActionCallback {
    @Override
    public final void run() {
        ArrayList strategies = new ArrayList();
        TrafficMonitorStrategyCmsData cmsData = TrafficMonitorCmsManager.getInstance().getCmsData();
        if (cmsData != null && !CollectionUtils.isEmpty(cmsData.strategyList)) {
            Iterator<TrafficMonitorStrategyCmsData.Strategy> it = cmsData.strategyList.iterator();
            while (it.hasNext()) {
                TrafficMonitorStrategyCmsData.Strategy cmsStrategy = it.next();
                if (!CollectionUtils.isEmpty(cmsStrategy.conditionList)) {
                    ArrayList conditions = new ArrayList();
                    for (TrafficMonitorStrategyCmsData.ReportCondition reportCondition : cmsStrategy.conditionList) {
                        // Threshold and repeatDelta are both scaled by 1024 * 1024; for example, a
                        // threshold of 5 becomes 5,242,880.
                        long threshold = reportCondition.threshold * 1024 * 1024L;
                        // Priority defaults to 2 and is replaced only by a positive
                        // reportPriority; 0 or a negative value keeps 2.
                        int priority = 2;
                        int reportPriority = reportCondition.reportPriority;
                        if (reportPriority > 0) {
                            priority = reportPriority;
                        }
                        conditions.add(new Condition(reportCondition.networkType, threshold, reportCondition.repeatDelta * 1024 * 1024L, priority));
                    }
                    Strategy.Builder2 builder = new Strategy.Builder2();
                    builder.setRepeat(cmsStrategy.repeat);
                    // Delay and interval are multiplied by 1000, so 30 becomes 30000, while
                    // historyMs is passed through unchanged.
                    builder.setDelay(cmsStrategy.delay * 1000L);
                    builder.setInterval(cmsStrategy.interval * 1000L);
                    builder.setTag(cmsStrategy.tag);
                    builder.setMaxReport(cmsStrategy.maxReportTime);
                    builder.setCondType(cmsStrategy.conditionType);
                    builder.setWindow(cmsStrategy.historyMs);
                    builder.setConditions(conditions);
                    builder.setMarker(new TrafficMonitorMarker());
                    strategies.add(builder.build());
                }
            }
        }
        Iterator strategyIterator = strategies.iterator();
        while (strategyIterator.hasNext()) {
            Objects.toString((Strategy) strategyIterator.next());
        }
    }
}
