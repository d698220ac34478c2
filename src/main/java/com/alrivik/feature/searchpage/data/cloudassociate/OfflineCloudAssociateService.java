package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;

import java.util.ArrayList;

/**
 * The cloud source used when cloud suggestions are switched off: every request is answered at
 * once with no items, so only local suggestions show.
 */
public class OfflineCloudAssociateService implements CloudAssociateService {
    @Override
    public void requestSuggestions(String keyword, CloudAssociateListener listener, String query) {
        if (listener != null) {
            listener.onResult(keyword, new ArrayList<CloudAssociateItem>());
        }
    }

    @Override
    public void setSuggestionConfig(SuggestionParam suggestionConfig) {
    }
}
