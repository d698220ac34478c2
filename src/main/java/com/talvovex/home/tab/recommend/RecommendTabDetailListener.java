/*
 * Keeps the recommend tab container it is given and serves as a position-change listener for the
 * detail container, with no handler methods of its own.
 */
package com.talvovex.home.tab.recommend;

import com.talvovex.home.detail.ASDetailContainer;

public final class RecommendTabDetailListener implements ASDetailContainer.PositionChangeListener {
    public final ASHomeRecommendTabContainer container;

    public RecommendTabDetailListener(ASHomeRecommendTabContainer container) {
        this.container = container;
    }
}
