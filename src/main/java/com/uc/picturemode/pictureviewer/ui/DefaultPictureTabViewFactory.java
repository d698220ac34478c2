/*
 * Builds a new DefaultPictureTabView for each requested picture. Each view gets the caller's
 * context and picture, plus the skin provider and tab observer given to this factory. So every tab
 * made by one factory shares those two objects.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

import picturemode.viewer.PictureInfoObserver;
import picturemode.viewer.PictureTabViewFactory;

public class DefaultPictureTabViewFactory implements PictureTabViewFactory {
  private PictureInfoObserver tabListener;
  private PictureViewerSkinProvider skinProvider;
  public DefaultPictureTabViewFactory(PictureViewerSkinProvider skinProvider, PictureInfoObserver tabListener) {
    this.skinProvider = skinProvider;
    this.tabListener = tabListener;
  }

  @Override
  public PictureTabView createTabView(
      Context context,
      PictureInfo pictureInfo) {
    // Each call constructs a fresh view; nothing is cached or reused between calls.
    return new DefaultPictureTabView(context, pictureInfo,skinProvider, tabListener);
  }
}
