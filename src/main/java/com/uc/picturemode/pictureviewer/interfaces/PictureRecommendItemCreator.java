/*
 * Contract for building one recommendation item view from a context, an item layout config and the
 * picture it shows.
 */
package com.uc.picturemode.pictureviewer.interfaces;

import android.content.Context;

import com.uc.picturemode.webview.export.annotations.Api;

@Api
public interface PictureRecommendItemCreator {

    /**
     * 创建推荐项
     */
    PictureRecommendItemView create(Context context, PictureRecommendItemView.ItemViewConfig config, PictureInfo pictureInfo);

}
