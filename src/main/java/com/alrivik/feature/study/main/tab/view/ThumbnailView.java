/*
 * Contract for a bottom-menu thumbnail: its style, the rounded image that shows the photo, and its
 * root view group.
 */
package com.alrivik.feature.study.main.tab.view;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

public interface ThumbnailView {
    @NonNull
    BottomMenuVModel.ThumbnailViewStyle getStyle();

    RoundedImageView getThumbnailView();

    ViewGroup getView();
}
