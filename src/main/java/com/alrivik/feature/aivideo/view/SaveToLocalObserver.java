/*
 * Switches the local-video save label between a busy text for true and its idle text for false,
 * and does nothing when the view has no such label.
 */
package com.alrivik.feature.aivideo.view;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class SaveToLocalObserver implements Observer<Boolean> {

    public final AiVideoPreviewView view;

    public SaveToLocalObserver(AiVideoPreviewView aiVideoPreviewView) {
        this.view = aiVideoPreviewView;
    }

    @Override
    public final void onChanged(Boolean obj) {
        // The value is unboxed here, so a null value cannot be handled and only true or false may
        // be emitted.
        boolean saving = (Boolean) obj;
        AiVideoPreviewBaseView previewView = this.view;
        if (saving) {
            TextView saveToLocalTv = previewView.getSaveToLocalTv();
            if (saveToLocalTv != null) {
                saveToLocalTv.setText("\u4fdd\u5b58\u4e2d...");
            }
        } else {
            TextView saveToLocalTv = previewView.getSaveToLocalTv();
            if (saveToLocalTv != null) {
                saveToLocalTv.setText("\u5b58\u89c6\u9891");
            }
        }
    }
}
