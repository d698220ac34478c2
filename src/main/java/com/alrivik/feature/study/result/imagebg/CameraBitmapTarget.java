/*
 * Receives the bitmap from a Glide request made for a CameraImageResultBgView and posts a
 * CameraBitmapPostRunnable, so the image is set on the main thread.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.Bitmap;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

class CameraBitmapTarget extends SimpleTarget {
    final CameraImageResultBgView view;

    CameraBitmapTarget(CameraImageResultBgView it) {
        view = it;
    }

    @Override
    public void onResourceReady(Object o, Transition transition) {
        // The raw SimpleTarget delivers Object, so this cast relies on the request having been
        // made to load a Bitmap.
        Bitmap resource = (Bitmap)o;
        CameraImageResultBgView.getMainImageView(view).post(new CameraBitmapPostRunnable(this, resource));
    }
}
