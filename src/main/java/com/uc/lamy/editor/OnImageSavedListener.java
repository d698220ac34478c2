/*
 * Callback passed to GpuFilterPresenter.saveImage; SaveCallback implements it to finish the edit.
 */
package com.uc.lamy.editor;

import android.graphics.Bitmap;
import android.net.Uri;

public interface OnImageSavedListener {

        void onImageSaved(Uri path, Bitmap filtered);

    }
