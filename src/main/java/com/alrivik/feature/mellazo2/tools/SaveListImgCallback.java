/*
 * Receives a Boolean result for a list save and either starts the list download on a background
 * coroutine or shows the failure toast on the main thread.
 */
package com.alrivik.feature.mellazo2.tools;

import android.webkit.ValueCallback;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import java.util.List;

import dispatcher.AppDispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class SaveListImgCallback implements ValueCallback {

    public SaveListImgCallback(List list) {
        this.list = list;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // The value must be a non-null Boolean; anything else throws on the cast or the unboxing.
        if (((Boolean) value).booleanValue()) {
            // Each call builds a new scope on the background dispatcher, so the launched job is
            // tied to no lifecycle.
            BuildersKt.launch(CoroutineScopeKt.CoroutineScope(AppDispatchers.BACKGROUND), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadAndCopyUtils$saveListImg$1$1(this.list, null));
        } else {
            // The toast is posted through SuspendHelper instead of being shown on the calling
            // thread.
            SuspendHelper.INSTANCE.runInMain(new SaveFailedToastAction());
        }

    }

    public final List list;
}
