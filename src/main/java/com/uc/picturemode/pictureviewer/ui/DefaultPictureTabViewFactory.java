package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

/**
 * Builds DefaultPictureTabView instances. All of them share the skin provider and the tab observer
 * given at construction.
 */
public class DefaultPictureTabViewFactory implements PictureViewer.PictureTabViewFactory {
  private PictureViewer.PictureInfoObserver tabListener;
  private PictureViewerSkinProvider skinProvider;
  public DefaultPictureTabViewFactory(PictureViewerSkinProvider skinProvider, PictureViewer.PictureInfoObserver tabListener) {
    this.skinProvider = skinProvider;
    this.tabListener = tabListener;
  }

  @Override
  public PictureTabView createTabView(
      Context context,
      PictureInfo pictureInfo) {
    return new DefaultPictureTabView(context, pictureInfo,skinProvider, tabListener);
  }
}
