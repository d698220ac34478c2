/*
 * Applies a size chosen in the video tab's size popup to the presenter. It stores the size id in
 * the template data, sets useOriginSize when the id is "origin", and redraws the function list.
 */
package com.talvovex.wellevex2.tab.video;

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;

public final class VideoSizeSelectListener implements FeatureSelectListener {
    public final WelleVex2VideoTabPresenter presenter;

    public VideoSizeSelectListener(WelleVex2VideoTabPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onFeatureSelected(MellaZoFeatureData data, int position) {
        WelleVex2VideoTabPresenter tabPresenter = presenter;
        String sizeId = data.id;
        // Creates the template data first, so that the sizeId write below has a target.
        tabPresenter.ensureTemplateData();
        tabPresenter.useOriginSize = "origin".equals(sizeId);
        tabPresenter.templateData.sizeId = sizeId;
        tabPresenter.refreshFuncList();
    }
}
