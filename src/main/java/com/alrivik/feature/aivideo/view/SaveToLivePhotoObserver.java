/*
 * Switches the live-photo save label of the given view between a busy text while the Boolean is
 * true and its idle text when it is false.
 */
package com.alrivik.feature.aivideo.view;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class SaveToLivePhotoObserver implements Observer<Boolean> {

    public final AiVideoPreviewView view;

    public SaveToLivePhotoObserver(AiVideoPreviewView aiVideoPreviewView) {
        this.view = aiVideoPreviewView;
    }

    @Override
    public final void onChanged(Boolean obj) {
        // The value is unboxed here, so the LiveData must emit only true or false, never null.
        boolean saving = (Boolean) obj;
        AiVideoPreviewBaseView previewView = this.view;
        if (saving) {
            TextView saveToLivePhotoTv = previewView.getSaveToLivePhotoTv();
            // When the view has no such label, the update is dropped.
            if (saveToLivePhotoTv != null) {
                saveToLivePhotoTv.setText("\u4fdd\u5b58\u4e2d...");
            }
        } else {
            TextView saveToLivePhotoTv = previewView.getSaveToLivePhotoTv();
            if (saveToLivePhotoTv != null) {
                saveToLivePhotoTv.setText("\u5b58\u5b9e\u51b5");
            }
        }
    }
}
