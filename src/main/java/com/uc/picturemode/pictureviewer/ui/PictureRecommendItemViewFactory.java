/*
 * Creates a DefaultPictureRecommendItemView for each request. It passes along the caller's
 * context, item config and picture, plus the skin provider fixed at construction.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemCreator;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class PictureRecommendItemViewFactory implements PictureRecommendItemCreator {
  private PictureViewerSkinProvider skinProvider;
  public PictureRecommendItemViewFactory(PictureViewerSkinProvider skinProvider) {
    this.skinProvider = skinProvider;
  }
  @Override
  public PictureRecommendItemView create(
      Context context,
      PictureRecommendItemView.ItemViewConfig config,
      PictureInfo pictureInfo) {
    // Each call builds a fresh view; none are cached.
    return new DefaultPictureRecommendItemView(
      context, skinProvider, config, pictureInfo);
  }
}
