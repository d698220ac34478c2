/*
 * Receives a Boolean result for a single-image save and either starts the save on a background
 * coroutine or shows the failure toast.
 */
package com.alrivik.feature.mellazo2.tools;

import android.webkit.ValueCallback;

import com.alrivik.ui.toast.ToastManager;

import dispatcher.AppDispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class SaveSingleImgCallback implements ValueCallback {

    public SaveSingleImgCallback(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((Boolean) value).booleanValue()) {
            // A new background scope is built per call to run the save of imagePath.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(AppDispatchers.BACKGROUND), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadAndCopyUtils$saveSingleImg$2$1(this.imagePath, null));
        } else {
            // Unlike the list variant, the toast is shown directly on whatever thread delivered
            // the value.
            ToastManager.getInstance().showToast("保存失败", 0);
        }

    }

    public final String imagePath;
}
