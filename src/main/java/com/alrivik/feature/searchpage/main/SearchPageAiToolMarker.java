package com.alrivik.feature.searchpage.main;

import app.ai.tool.AiToolMarker;

/**
 * The search page as the listener of an AI tool UBox: actions of the tool page (such as filling
 * the input text) are applied to this presenter's search box.
 */
public class SearchPageAiToolMarker implements AiToolMarker {
    public final SearchPagePresenter presenter;

    public SearchPageAiToolMarker(SearchPagePresenter presenter) {
        this.presenter = presenter;
    }
}
