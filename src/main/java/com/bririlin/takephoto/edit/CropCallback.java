/*
 * Forwards uCrop's crop outcome to the page's presenter: success passes only the saved Uri to
 * onCropFinished, failure calls onCropFailed, and the offsets, sizes and error are dropped.
 */
package com.bririlin.takephoto.edit;

import android.net.Uri;

import androidx.annotation.NonNull;

import image.crop.BitmapCropListener;

// 裁剪后调用Presenter
class CropCallback implements BitmapCropListener {
    final EditPicturePage page;

    CropCallback(EditPicturePage page) {
        this.page = page;
    }

    @Override
    public void onBitmapCropped(@NonNull Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight) {
        // A null presenter drops the result silently; a presenter of any type other than
        // EditPresenterImpl fails the cast.
        if (page.presenter != null) {
            ((EditPresenterImpl) page.presenter).onCropFinished(resultUri);
        }
    }

    @Override
    public void onCropFailure(@NonNull Throwable t) {
        if (page.presenter != null) {
            ((EditPresenterImpl) page.presenter).onCropFailed();
        }
    }
}
