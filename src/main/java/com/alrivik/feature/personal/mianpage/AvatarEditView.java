/*
 * Contract for handing over a chosen avatar bitmap and reporting upload state.
 */
package com.alrivik.feature.personal.mianpage;

import android.graphics.Bitmap;

import presenter.BasePresenter;

public interface AvatarEditView extends BasePresenter {
    void setAvatarBitmap(Bitmap avatar);

    void setUploading(boolean uploading);
}
