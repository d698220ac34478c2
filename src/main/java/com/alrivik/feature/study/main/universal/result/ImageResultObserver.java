/*
 * On any change, re-sends the presenter's current preview bitmap for recognition. The changed
 * value itself is ignored. A config switch picks whether the bitmap goes to the direct model or to
 * the bitmap submitter.
 */
package com.alrivik.feature.study.main.universal.result;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.lifecycle.Observer;

import cms.PelreTo;

class ImageResultObserver implements Observer {

    final UniversalResultPresenter resultWindow;

    ImageResultObserver(UniversalResultPresenter universalResultPresenter) {
        this.resultWindow = universalResultPresenter;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(Object obj) {
        UniversalResultPresenter resultWindow = this.resultWindow;
        // The pair holds the preview Bitmap first and a Boolean flag second. Both paths below
        // receive them unchanged, plus a trailing true.
        Pair previewBitmapPair = UniversalResultPresenter.getPreviewBitmapPair(resultWindow);
        // The switch defaults to true, so the direct model is used unless config turns it off.
        if (PelreTo.getBoolean("cms_universal_enable_direct_connect", true)) {
            UniversalResultPresenter.getDirectModel(resultWindow).recognize((Bitmap) previewBitmapPair.first, (Boolean) previewBitmapPair.second, true);
        } else {
            UniversalResultPresenter.getBitmapSubmitter(resultWindow).upload((Bitmap) previewBitmapPair.first, (Boolean) previewBitmapPair.second, true);
        }
    }
}
