/*
 * Builds the home-page recent-website list from visit summaries recorded since a cutoff. It drops
 * blacklisted hosts, scores the rest with CMS-tunable weights and keeps those at or above the
 * threshold. It then takes the top maxCount hosts by score, loads each host's latest record from
 * the DAO, and sorts the resulting items. The config is read separately for each weight and for
 * the threshold, once per summary.
 */
package app.recent;

import app.recent.RecentConfigManager;
import app.recent.model.RecentWebsiteItem;
import collectionutil.CollectionUtils;
import app.talbenix.TalbeNix;
import app.talbenix.TalbeNixDao;
import app.talbenix.WebsiteVisitSummary;

import com.alrivik.feature.recent.RecentUtils;
import com.alrivik.feature.recent.cms.RecentConfigCmsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 访问记录加载
 * <p>
 * 计数器说明 ：使用浏览天数和浏览次数进行加权统计，统计每个有效站点域名在一段时间内的累计值。若累计值达到阈值，则认为用户在最近这段时间内访问了该站点。
 * 首页展示规则 : return (浏览天数 * K1 + 最近访问次数 * K2) >= 阈值
 * K1 表示浏览天数的权重，K2 表示浏览次数的权重，这些值和阈值可以通过 CMS 进行调整（默认为 1.5、1.0、5）。
 * <p>
 * 结果按累计值倒序排列，累计值相同时按访问时间倒序排列。
 */
public class RecentWebsiteLoader {

    /**
     * 首页最近浏览站点列表－原生加载
     */
    public static List<RecentWebsiteItem> getTopWebsites(int maxCount) {
        List<RecentWebsiteItem> itemList = new ArrayList<>();
        List<WebsiteVisitSummary> summaryList;
        // Cutoff in epoch milliseconds, getRecentCycle() days back as computed by RecentUtils.
        long visitLastTimeMS = RecentUtils.getDateDaysAgo(RecentUtils.getRecentCycle()).getTime();
        summaryList = TalbeNixDao.getInstance().getVisitSummarySince(visitLastTimeMS);
        if (!CollectionUtils.isEmpty(summaryList)) {
            Iterator<WebsiteVisitSummary> it = summaryList.iterator();
            while (it.hasNext()) {
                WebsiteVisitSummary visit = it.next();
                // Removes through the iterator so the list can shrink while it is being walked.
                if (RecentWebsiteBlacklist.getInstance().isBlocked(visit.getHost())) {
                    it.remove();
                }
            }
            List<String> listTopHost = new ArrayList<>();
            Map<String, Double> totalScores = new HashMap<>();
            for (WebsiteVisitSummary summaryObj : summaryList) {
                int totalVisitCount = summaryObj.getTotalVisitCount();
                int totalVisitDays = summaryObj.getTotalVisitDays();
                RecentConfigCmsData daysConfig = RecentConfigManager.getInstance().getConfigData();
                double daysWeight;
                // The negated >= test also rejects NaN, so a negative or NaN weight falls back to
                // 1.5 here and to 1.0 for page views below.
                if (daysConfig == null || !((daysWeight = daysConfig.websiteDaysWeight) >= 0.0)) {
                    daysWeight = 1.5;
                }
                double daysScore = daysWeight * totalVisitDays;
                RecentConfigCmsData pvConfig = RecentConfigManager.getInstance().getConfigData();
                double pvWeight;
                if (pvConfig == null || !((pvWeight = pvConfig.websitePvWeight) >= 0.0)) {
                    pvWeight = 1.0;
                }
                double totalScore = daysScore + pvWeight * totalVisitCount;
                RecentConfigCmsData thresholdConfig = RecentConfigManager.getInstance().getConfigData();
                int threshold;
                if (thresholdConfig == null || (threshold = thresholdConfig.websiteWeightThreshold) < 0) {
                    threshold = 5;
                }
                // Example with the defaults: 3 days and 2 visits score 1.5*3 + 1.0*2 = 6.5 and are
                // kept; 2 days and 1 visit score 4.0 and are dropped.
                if (totalScore >= threshold) {
                    totalScores.put(summaryObj.getHost(), totalScore);
                    listTopHost.add(summaryObj.getHost());
                }
            }
            Collections.sort(listTopHost, new RecentWebsiteScoreComparator(totalScores));
            List<String> query = listTopHost;
            int size = listTopHost.size();
            // A maxCount of 0 or less means no limit; subList is a view over the sorted hosts.
            if (maxCount > 0 && size > maxCount) {
                query = listTopHost.subList(0, maxCount);
            }
            // The records come back in DAO order, so the items are sorted again afterwards.
            List<TalbeNix> recordList = TalbeNixDao.getInstance().findRecordsByHosts(query);
            if (recordList != null) {
                for (TalbeNix record : recordList) {
                    RecentWebsiteItem item = new RecentWebsiteItem();
                    item.setHost(record.getHost());
                    item.setTitle(record.getLastVisitTitle());
                    item.setUrl(record.getLastVisitUrl());
                    item.setLastVisitTime(record.getLastVisitTime());
                    // The score comes from the map, which holds only hosts that passed the
                    // threshold.
                    item.setScore(totalScores.get(record.getHost()));
                    itemList.add(item);
                }
            }
        }
        if (!CollectionUtils.isEmpty(itemList)) {
            Collections.sort(itemList, new RecentEntryComparator());
        }
        // Never null: an empty or fully filtered summary list yields an empty list.
        return itemList;
    }

    /**
     * Orders items by score, highest first, and breaks ties by last visit time with the most
     * recent first.
     */
    public static class RecentEntryComparator implements Comparator {
        @Override // Comparator
        public int compare(Object first, Object second) {
            RecentWebsiteItem entry1 = (RecentWebsiteItem) first;
            RecentWebsiteItem entry2 = (RecentWebsiteItem) second;
            if (entry1.getScore() == entry2.getScore()) {
                return entry1.getLastVisitTime() == entry2.getLastVisitTime() ? 0 : entry1.getLastVisitTime() > entry2.getLastVisitTime() ? -1 : 1;
            }
            return !(entry1.getScore() > entry2.getScore()) ? 1 : -1;
        }
    }
}
