/*
 * Receives the suggestion list built for a keyword together with an isDefault flag; the list is
 * declared non-null.
 */
package com.alrivik.feature.searchpage.model.suggestion;

import androidx.annotation.NonNull;

import java.util.List;

public interface SuggestionResultCallback {
    void onSuggestionsReady(String keyword, @NonNull List<SuggestionItem> suggestionItems, boolean isDefault);
}
