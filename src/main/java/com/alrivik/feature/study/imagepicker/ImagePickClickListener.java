/*
 * Click listener that only records a picture-click statistic through VisualAlbumStat.
 */
package com.alrivik.feature.study.imagepicker;

import android.view.View;

import app.camera.dispatch.VisualAlbumStat;

public final class ImagePickClickListener implements View.OnClickListener {
  @Override final public void onClick(View view) {
    VisualAlbumStat.trackPictureClick();
  }
}
