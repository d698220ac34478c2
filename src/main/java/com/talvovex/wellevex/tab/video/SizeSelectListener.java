/*
 * Applies a pick from the aspect-ratio popup to the presenter. The picked feature id becomes the
 * template's sizeId, and the id "origin" also turns originSize on. The function bar is then
 * rebuilt so the size chip shows the new value.
 */
package com.talvovex.wellevex.tab.video;

import android.text.TextUtils;

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener;
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData;

public final class SizeSelectListener implements FeatureSelectListener {
   public final WelleVexVideoTabPresenter presenter;

   public SizeSelectListener(WelleVexVideoTabPresenter welleVexVideoTabPresenter) {
      this.presenter = welleVexVideoTabPresenter;
   }

   @Override // com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
   public final void onFeatureSelected(MellaZoFeatureData mellaZoFeatureData, int i) {
      WelleVexVideoTabPresenter welleVexVideoTabPresenter = this.presenter;
      String id = mellaZoFeatureData.id;
      // This must come first because templateData is created lazily and is null until the first
      // ensureTemplate call.
      welleVexVideoTabPresenter.ensureTemplate();
      welleVexVideoTabPresenter.originSize = TextUtils.equals("origin", id);
      welleVexVideoTabPresenter.templateData.sizeId = id;
      welleVexVideoTabPresenter.refreshFuncList();
   }
}
