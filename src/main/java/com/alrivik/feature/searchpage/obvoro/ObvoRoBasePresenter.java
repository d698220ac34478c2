/*
 * Base presenter that only forwards the search view to the AiPanelCallback constructor.
 */
package com.alrivik.feature.searchpage.obvoro;

import zenmetro.SearchAiView;
import aipanel.AiPanelCallback;

public abstract class ObvoRoBasePresenter extends AiPanelCallback {
    public ObvoRoBasePresenter(SearchAiView searchAiView) {
        super(searchAiView);
    }
}
