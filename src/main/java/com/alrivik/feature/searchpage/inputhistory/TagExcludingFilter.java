/*
 * Accepts a history item only when no tag has the same text, using TextUtils.equals, so two null
 * texts count as equal. It matches by text rather than by item equality, so a different item with
 * the same query is still excluded. An empty tag list accepts every item.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.text.TextUtils;

import app.history.HistoryItem;
import history.InputHistoryManager1.HistoryFilter;

import java.util.List;

class TagExcludingFilter implements HistoryFilter {
    final List<InputHistoryTagBean> tags;

    TagExcludingFilter(List<InputHistoryTagBean> list) {
        tags = list;
    }

    @Override
    public boolean matches(HistoryItem historyItem) {
        boolean add = true;
        for (InputHistoryTagBean bean : tags) {
            if (TextUtils.equals(historyItem.getText(), bean.getHistoryItem().getText())) {
                add = false;
                break;
            }
        }
        return add;
    }
}
