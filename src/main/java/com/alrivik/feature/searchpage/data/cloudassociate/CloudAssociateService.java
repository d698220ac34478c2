package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;

/**
 * Source of cloud associate suggestions: answers a keyword (with the page's query) through the
 * listener.
 */
public interface CloudAssociateService {
    void requestSuggestions(String keyword, CloudAssociateListener listener, String query);

    /** Same as requestSuggestions. */
    default void requestAssociate(String keyword, CloudAssociateListener listener, String query) {
        requestSuggestions(keyword, listener, query);
    }

    void setSuggestionConfig(SuggestionParam suggestionConfig);
}
