/*
 * Forwards a size picked in a selection popup to the image tab presenter, which records the id,
 * updates its origin-size flag and rebuilds the function list.
 */
package com.talvovex.wellevex2.tab.image;

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;

public final class FeatureSelectCallback implements FeatureSelectListener {
    public final ImageTabPresenter presenter;

    public FeatureSelectCallback(ImageTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFeatureSelected(MellaZoFeatureData data, int i) {
        ImageTabPresenter presenter = this.presenter;
        presenter.setSizeId(data.id);
        presenter.refreshFuncList();
    }
}
