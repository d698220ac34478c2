/*
 * Decides, once a task finishes, whether the first mini-series history item should get a home
 * bubble, and hands the item or null to the value callback. The item must meet the CMS minimum
 * episode and history age. After too many bubble closes, it is held back for a set number of days.
 */
package com.alrivik.ui.bubble.model;

import android.webkit.ValueCallback;

import com.alrivik.feature.solvirex.db.MiniSeriesDbItem;
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager;

import java.util.List;

import app.prefs2.PrefsUtil;
import app.predicate.TaskCallback;

public final class MiniSeriesBubbleCallback implements TaskCallback {
    final ValueCallback<MiniSeriesDbItem> callback;
    final MiniSeriesBubbleCmsData data;

    MiniSeriesBubbleCallback(ValueCallback<MiniSeriesDbItem> callback, MiniSeriesBubbleCmsData data) {
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void onFinish() {
        List<MiniSeriesDbItem> historyList = MiniSeriesDbManager.instance.getHistoryList();
        boolean isEmpty = historyList.isEmpty();
        ValueCallback<MiniSeriesDbItem> callback = this.callback;
        if (isEmpty) {
            callback.onReceiveValue(null);
        } else {
            MiniSeriesDbItem latest = historyList.get(0);
            long now = System.currentTimeMillis();
            long elapsed = now - latest.getTs();
            // Whole days come from integer division, so 50 hours elapsed gives 2.
            long elapsedDays = elapsed / (long)1000 / (long)60 / (long)60 / (long)24;
            MiniSeriesBubbleCmsData cmsData = this.data;
            cmsData.getValidHistoryDays();
            cmsData.getMaxCloseCount();
            cmsData.getDisableDays();
            latest.getEpisodeNo();
            cmsData.getMinEpisodeNo();
            // An episode below the minimum, or history older than the valid window, yields null;
            // an age equal to the window still passes.
            if (latest.getEpisodeNo() < cmsData.getMinEpisodeNo() || elapsedDays > cmsData.getValidHistoryDays()) {
                callback.onReceiveValue(null);
            } else {
                int closeCount = PrefsUtil.getInt("mini_series_bubble_close_click_count", 0);
                // Below the close limit, the item is offered no matter when it was last closed.
                if (closeCount < cmsData.getMaxCloseCount()) {
                    callback.onReceiveValue(latest);
                } else {
                    long closeTs = PrefsUtil.getLong("mini_series_bubble_close_click_ts", 0L);
                    long sinceClose = now - closeTs;
                    long sinceCloseDays = sinceClose / (long)1000 / (long)60 / (long)60 / (long)24;
                    // With 3 closes at a limit of 3 and 7 disable days, a close 2 days ago gives
                    // null and one 8 days ago gives the item. A stored ts of 0 also gives the
                    // item.
                    if (closeTs > 0L && sinceCloseDays <= cmsData.getDisableDays()) {
                        callback.onReceiveValue(null);
                    } else {
                        callback.onReceiveValue(latest);
                    }
                }
            }
        }
    }
}
