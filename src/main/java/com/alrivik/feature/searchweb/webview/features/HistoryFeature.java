package com.alrivik.feature.searchweb.webview.features;

import android.text.TextUtils;

import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

/**
 * Records the pages of a search window in the browsing history.
 */
public class HistoryFeature {

    /** Records a visit of the page: an entry for the url is updated and moved to the top, else added. */
    public void addHistory(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        HistoryModelManager.getInstance().addOrUpdateUrl(title, url, null, true);
    }
}
