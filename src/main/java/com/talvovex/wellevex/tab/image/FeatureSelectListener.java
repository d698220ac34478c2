/*
 * Forwards a choice from the size popup to the presenter. The chosen item's id becomes the size id
 * and the function list is rebuilt; the position argument is ignored.
 */
package com.talvovex.wellevex.tab.image;

import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;

public final class FeatureSelectListener implements com.alrivik.feature.searchpage.mellazo.FeatureSelectListener {
    public final WelleVexImageTabPresenter presenter;

    public FeatureSelectListener(WelleVexImageTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFeatureSelected(MellaZoFeatureData data, int i) {
        WelleVexImageTabPresenter tabPresenter = this.presenter;
        tabPresenter.setSizeId(data.id);
        tabPresenter.refreshFuncList();
    }
}
