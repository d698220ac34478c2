package com.alrivik.feature.searchpage.associate;

import android.view.View;

import app.search.suggest.SuggestionAdapter;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionCallbackMarker;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;

/**
 * Base of the associate (suggestion list) presenters: holds the associate view and the list
 * adapter bound to it, the suggestion service and the params it is asked with, the last typed
 * query, the paa flag, and whether the presenter is active (between onActive and onLeave).
 */
public class TransformListener {
    protected AssociateView associateView;
    protected SuggestionParam suggestionParam;
    protected SuggestionCallbackMarker suggestionService;
    protected String queryText;
    protected boolean paaMode;
    private final SuggestionAdapter adapter = new SuggestionAdapter();
    private boolean active;

    public TransformListener(AssociateView associateView) {
        this.associateView = associateView;
        if (associateView != null) {
            associateView.setListAdapter(adapter);
        }
    }

    public SuggestionAdapter getAdapter() {
        return adapter;
    }

    /**
     * A new suggestion request may go out only while the presenter is active and has its params.
     */
    protected boolean canRequest() {
        return active && suggestionParam != null;
    }

    public void onActive() {
        active = true;
    }

    public void onLeave() {
        active = false;
    }

    /**
     * Hides the associate panel.
     */
    public void hideAssociate() {
        if (associateView instanceof View) {
            ((View) associateView).setVisibility(View.GONE);
        }
    }
}
