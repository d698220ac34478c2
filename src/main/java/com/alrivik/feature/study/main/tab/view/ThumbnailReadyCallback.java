/*
 * Marks a preview info as ready to show before passing on: it clears selected, sets visible and a
 * 500 ms timestamp, then reports true to the wrapped callback.
 */
package com.alrivik.feature.study.main.tab.view;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public final class ThumbnailReadyCallback implements ValueCallback {
    public final BottomMenuVModel.PreviewImageInfo previewImageInfo;
    public final ValueCallback callback;

    public ThumbnailReadyCallback(BottomMenuVModel.PreviewImageInfo previewImageInfo, ValueCallback valueCallback) {
        this.previewImageInfo = previewImageInfo;
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        Boolean result = (Boolean) obj;
        BottomMenuVModel.PreviewImageInfo previewImageInfo = this.previewImageInfo;
        previewImageInfo.selected = false;
        previewImageInfo.visible = true;
        // In the split thumbnail view, visible with a 500 ms timestamp delays the highlight by 500
        // ms.
        previewImageInfo.timestamp = 500L;
        // True is forwarded whatever value arrived; the incoming Boolean only has to pass the
        // cast.
        this.callback.onReceiveValue(Boolean.TRUE);
    }
}
