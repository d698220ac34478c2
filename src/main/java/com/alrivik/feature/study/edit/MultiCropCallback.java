/*
 * Callback that ignores the value it receives. It dispatches MSG_MULTI_CROP_RESULT through the
 * global EventDispatcher, with both integer arguments 0 and the stored multi-crop context as
 * payload.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

import com.alrivik.feature.study.edit.crop.DefaultMultiCropContext;

import message.EventDispatcher;
import message.MessageIds;

public final class MultiCropCallback implements ValueCallback2 {
    public final DefaultMultiCropContext cropContext;

    public MultiCropCallback(DefaultMultiCropContext defaultMultiCropContext) {
        this.cropContext = defaultMultiCropContext;
    }

    @Override // com.bririlin.kmp.base.utils.ValueCallback2
    public final void onReceiveValue(Object obj) {
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_MULTI_CROP_RESULT, 0, 0, this.cropContext);
    }
}
