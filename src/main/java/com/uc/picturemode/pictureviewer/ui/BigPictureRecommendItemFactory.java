/*
 * Builds recommendation item views for the picture viewer. Each create call returns a new
 * BigPictureRecommendItemView made from the caller's context, config and picture info, plus the
 * skin provider fixed at construction.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemCreator;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;

public class BigPictureRecommendItemFactory implements PictureRecommendItemCreator {
	/**
	 * Every view this factory creates receives this same provider; it is null if the constructor
	 * was given null.
	 */
	private PictureViewerSkinProvider skinProvider = null;
	public BigPictureRecommendItemFactory(PictureViewerSkinProvider skinProvider) {
		this.skinProvider = skinProvider;
	}

	@Override
	public PictureRecommendItemView create(Context context, PictureRecommendItemView.ItemViewConfig config, PictureInfo info) {
		return new BigPictureRecommendItemView(context, skinProvider, config, info);
	}

}
