/*
 * Filters input history for local suggestions. The item text is lowercased before the prefix test,
 * so a match ignores case only when keywordOf supplies a lowercase keyword.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import app.history.HistoryItem;
import app.history.InputHistoryManager;

/**
 * Accepts history items whose text starts with the provider's current keyword.
 */
class SuggestionPrefixFilter implements InputHistoryManager.HistoryFilter {
    final LocalDataProviderImpl provider;

    SuggestionPrefixFilter(LocalDataProviderImpl provider) {
        this.provider = provider;
    }

    @Override
    public boolean matches(HistoryItem item) {
        String tmp = item.getText();
        // The keyword is read at each call, so a change in the provider's keyword applies to later
        // matches without building a new filter.
        return tmp.toLowerCase().startsWith(LocalDataProviderImpl.keywordOf(provider));
    }
}
