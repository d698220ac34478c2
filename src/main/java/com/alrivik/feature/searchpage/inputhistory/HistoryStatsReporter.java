/*
 * Receives match results for novel queries and turns them into one stat event. reportStats first
 * optionally applies the fetched params to the history store and asks the presenter to refresh.
 * Then, for each entry with a novel id, it finds the first tag whose text equals the query. It
 * decides whether that tag earns an update marker: the query must have been updated inside the
 * marker show window and after the tag's own timestamp, and the tag's counter must stay under a
 * configured count. It reports how many novels were seen and how many earned a marker, with their
 * ids.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.main.SearchStatKeys;

import app.history.HistoryItem;
import history.InputHistoryManager1;
import app.history.NovelQueryInfo;
import search.history.config.HistoryConfig;
import search.history.config.HistoryConfigs;
import history.QueryHistory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public final class HistoryStatsReporter implements InputHistoryMatchFetcher.MatchCallback {
    public final PermissionRequest2 presenter;
    /**
     * Raw list read as HistoryItem; its order decides which item is used when several share the
     * same query text.
     */
    public final ArrayList tags;

    public HistoryStatsReporter(PermissionRequest2 presenter, ArrayList arrayList) {
        this.presenter = presenter;
        this.tags = arrayList;
    }

    /**
     * A null or empty map still allows the optional update and refresh, but then no stat event is
     * sent.
     */
    public final void reportStats(boolean needUpdate, HashMap hashMap) {
        PermissionRequest2 presenter = this.presenter;
        HashMap novelInfoMap = hashMap;
        if (needUpdate) {
            InputHistoryManager1.getInstance().applyParamUpdates(novelInfoMap);
            // The refresh is requested with no callback.
            presenter.notifyRefresh(null);
        }
        StringBuilder novelIdBuilder = new StringBuilder();
        StringBuilder updateIdBuilder = new StringBuilder();
        if (novelInfoMap != null && !novelInfoMap.isEmpty()) {
            // Counts entries with a non-empty novel id; reported as novelqnumber.
            int debugCount = 0;
            // Counts entries whose matching tag earned a marker; reported as updateqnumber.
            int markerCount = 0;
            for (NovelQueryInfo info : (Collection<NovelQueryInfo>) novelInfoMap.values()) {
                // Entries without a novel id are left out of both counts and both id lists.
                if (info.isNovelIdEmpty()) {
                    continue;
                }
                debugCount++;
                // Ids are joined with ^ and no leading separator, e.g. ids 11 and 42 give 11^42.
                if (novelIdBuilder.length() > 0) {
                    novelIdBuilder.append("^");
                }
                novelIdBuilder.append(info.getNovelId());
                Iterator<HistoryItem> it = tags.iterator();
                boolean matchMarker = false;
                while (it.hasNext()) {
                    HistoryItem item = it.next();
                    // Only the first tag with equal text is examined; the break after the marker
                    // check stops the scan, so later tags with the same text are ignored.
                    if (!TextUtils.equals(item.getText(), info.getQuery())) {
                        continue;
                    }
                    if (SearchDebugHelper.isDebugBuild()) {
                        // 调试构建下按同样规则计算一遍匹配用的时间和阈值，结果不使用
                        final HistoryConfig config = HistoryConfigs.createHistoryConfig();
                        final long nowDebug = System.currentTimeMillis();
                        final long duration = config.getMatchMarkerDuration() * 1000L;
                        item.getCounter().countSince(nowDebug - duration + 1L);
                        final long queryUpdateMs = info.getUpdateTime() * 1000L;
                        final long showStartMs = nowDebug - config.getMarkerShowDuration() * 1000L;
                        if (queryUpdateMs > Math.max(item.getTimestamp(), showStartMs)) {
                            config.getMatchCheckMarkerCount();
                        }
                        DateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
                        format.format(new Date(queryUpdateMs));
                        format.format(new Date(item.getTimestamp()));
                        config.getMarkerShowDuration();
                        format.format(new Date(showStartMs));
                        config.getMatchMarkerDuration();
                        config.getMatchCheckMarkerCount();
                        SearchDebugHelper.isDebugBuild();
                    }
                    final HistoryConfig config = HistoryConfigs.createHistoryConfig();
                    long now = System.currentTimeMillis();
                    // Update time is in seconds, hence the ×1000; the item timestamp is already
                    // compared as milliseconds.
                    long queryUpdateMs = info.getUpdateTime() * 1000L;
                    // The query must be newer than both the item's timestamp and the start of the
                    // show window. Example: show duration 3600 s and now = 10,000,000 ms give a
                    // window start of 6,400,000 ms; with an item stamped 7,000,000 ms, the update
                    // time must exceed 7,000 s.
                    long maxTime = Math.max(item.getTimestamp(), now - config.getMarkerShowDuration() * 1000L);
                    boolean queryUpdated = queryUpdateMs > maxTime;
                    if (queryUpdated) {
                        long duration = config.getMatchMarkerDuration() * 1000L;
                        // Counting starts at now minus the duration plus 1 ms, e.g. a 60 s
                        // duration at now = 100,000 ms counts from 40,001 ms.
                        long checkTime = now - duration + 1L;
                        long p = item.getCounter().countSince(checkTime);
                        // The marker holds only while the counter total in that window is below
                        // the configured count; reaching the count suppresses it.
                        matchMarker = p < config.getMatchCheckMarkerCount();
                    } else {
                        matchMarker = false;
                    }
                    if (matchMarker) {
                        markerCount++;
                        if (updateIdBuilder.length() > 0) {
                            updateIdBuilder.append("^");
                        }
                        updateIdBuilder.append(info.getNovelId());
                    }
                    break;
                }
            }

            // No event is sent when no entry has a novel id.
            if (debugCount > 0) {
                HashMap<String, String> statsMap = new HashMap<>();
                statsMap.put("novelqnumber", String.valueOf(debugCount));
                statsMap.put("updateqnumber", String.valueOf(markerCount));
                statsMap.put("novelid", novelIdBuilder.toString());
                // These key strings are the field names the stat event carries, so renaming them
                // changes the reported data.
                statsMap.put("updetaid", updateIdBuilder.toString());
                statsMap.put("search_from", QueryHistory.getInstance().getSearchFrom());
                StatAgent.onEvent(SearchStatKeys.HISTORY_STATS, statsMap);
            }
        }
    }
}
