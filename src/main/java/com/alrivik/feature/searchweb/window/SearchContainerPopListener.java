/*
 * Carries the search content container for the layer's search window callback; it adds no behavior
 * of its own.
 */
package com.alrivik.feature.searchweb.window;

import com.alrivik.melrilio.MelriLioLayer;

public final class SearchContainerPopListener implements MelriLioLayer.SearchWindowCallback {

    public final SearchContentContainer container;

    public SearchContainerPopListener(SearchContentContainer searchContentContainer) {
        container = searchContentContainer;
    }

}
