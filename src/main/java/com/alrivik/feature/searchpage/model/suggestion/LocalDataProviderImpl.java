/*
 * Collects local search suggestions for a keyword: recent typed inputs, browsing history entries
 * whose title or URL contains the keyword, and up to 100 bookmarks from BookmarkManager. The two
 * history lookups run synchronously inside query. The bookmark search is asynchronous, and its
 * callback packs all three lists into one SuggestionBundle for the caller. The keyword is kept in
 * a field because the input-history filter and the bundle read it from the instance rather than
 * from a parameter.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.history.model.HistoryData;
import com.alrivik.feature.bookmarkhis.history.model.HistoryItem;
import com.alrivik.feature.bookmarkhis.history.model.HistoryModelManager;

import logging.Logger;
import app.history.InputHistoryManager;
import settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * data provider for local data -- history & bookmark data
 *
 */

public class LocalDataProviderImpl implements SuggestionObserver {
    /**
     * Set by each query call; SuggestionPrefixFilter, getRecentUserInputResult and keywordOf all
     * read it.
     */
    private String keyword;

    public LocalDataProviderImpl() {
    }

    public void query(String keyword, final ValueCallback<SuggestionBundle> callback) {
         Logger.checkNotNull(keyword);
         Logger.checkNotNull(callback);
         // Must be stored before queryLocalSources runs, since the input-history lookup inside it
         // reads the field.
         this.keyword = keyword;
        queryLocalSources(keyword, callback);
    }

    private void queryLocalSources(String keyword, final ValueCallback<SuggestionBundle> callback) {
        //拿到history数据
        final ArrayList<SuggestionItem> inputHostoryItems = getRecentUserInputResult();
        final ArrayList<HistoryItem> internalHistoryItems = getRecentHistoryItems(keyword);
        BookmarkManager.getInstance().searchLimited(keyword, 100, new ValueCallback<List<BookmarkItem>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem> items) {
                ArrayList<SuggestionSourceItem> sourceItems = new ArrayList<>();
                for (SuggestionSourceItem item:items)
                {
                    sourceItems.add(item);
                }

                SuggestionBundle bundle = new SuggestionBundle();
                // Read when the bookmark search answers, so if another query ran meanwhile the
                // bundle carries the newer keyword while its lists belong to the older one.
                bundle.keyword = keywordOf(LocalDataProviderImpl.this);
                bundle.items = inputHostoryItems;
                bundle.sourceItems = sourceItems;
                // Browsing history travels as cachedSourceItems; SuggestionServiceImpl later trims
                // it and ranks it together with the bookmarks.
                bundle.cachedSourceItems = new ArrayList<>(internalHistoryItems);
                if (callback != null) {
                    callback.onReceiveValue(bundle);
                }
            }
        });
    }

    private ArrayList<SuggestionItem> getRecentUserInputResult() {
        // With the no-footmark setting on, both history sources yield empty lists while bookmarks
        // are still searched.
        final boolean isNoFootmarkMode = SettingsManager.getInstance().getBoolean("setting_no_footmark_mode", false);
        if (isNoFootmarkMode) {
            return new ArrayList<>();
        }
        List<app.history.HistoryItem> hitResult;
        // An empty keyword asks for up to ten inputs with no filter; otherwise
        // SuggestionPrefixFilter selects against this instance's keyword, still capped at ten.
        if (TextUtils.isEmpty(keyword)) {
            hitResult = InputHistoryManager.getInstance().queryHistory(null, 10);
        } else {
            hitResult = InputHistoryManager.getInstance()
                .queryHistory(new SuggestionPrefixFilter(this), 10);
        }
        final ArrayList<SuggestionItem> inputHistoryItems = new ArrayList<>();
        for (app.history.HistoryItem item : hitResult) {
            SuggestionItem suggestionItem = new SuggestionItem();
            suggestionItem.sourceType = SuggestionSourceItem.SourceType.SOURCE_TYPE_INPUT_HISTORY;
            suggestionItem.sourceIndex = item.getIndex();
            suggestionItem.type = SuggestionItem.Type.TITLE_ONLY;
            suggestionItem.title = item.getText();
            suggestionItem.titleMatchStart = 0;
            // Highlighting assumes a prefix match: keyword "ne" marks the first two characters of
            // each title.
            suggestionItem.titleMatchLen = keyword.length();
            inputHistoryItems.add(suggestionItem);
        }
        return inputHistoryItems;
    }

    private ArrayList<HistoryItem> getRecentHistoryItems(String keyword) {
        final boolean isNoFootmarkMode = SettingsManager.getInstance().getBoolean("setting_no_footmark_mode", false);
        if (isNoFootmarkMode) {
            return new ArrayList<>();
        }
        final HistoryData historyData = HistoryModelManager.getInstance().getHistoryList();
        Logger.checkNotNull(historyData);
        ArrayList<HistoryItem> list = new ArrayList<>();
        if (historyData != null) {
            for (HistoryItem item : historyData.getItems()) {
                // A case-sensitive contains on either title or URL; no count limit is applied
                // here.
                if (item.getTitle() != null && item.getTitle().contains(keyword)
                        || (item.getUrl() != null && item.getUrl().contains(keyword)))
                    list.add(item);
            }
        }
        return list;
    }

    /**
     * Static accessor the anonymous bookmark callback uses to read the field at callback time.
     */
    static String keywordOf(LocalDataProviderImpl provider) {
        return provider.keyword;
    }
}
