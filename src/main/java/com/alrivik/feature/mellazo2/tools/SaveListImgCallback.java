package com.alrivik.feature.mellazo2.tools;

import android.webkit.ValueCallback;

import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

import java.util.List;

import dispatcher.AppDispatchers;

import kotlinx.coroutines.l0_2;
import kotlinx.coroutines.w0_2;

/**
 * On true, saves the list on a background coroutine. On false, it shows the failure toast through
 * the main thread.
 */
public final class SaveListImgCallback implements ValueCallback {

    public SaveListImgCallback(List list) {
        this.list = list;
    }

    @Override
    public final void onReceiveValue(Object value) {
        if (((Boolean) value).booleanValue()) {
            int ignored = w0_2.c;
            kotlinx.coroutines.f_2.c(l0_2.a(AppDispatchers.BACKGROUND), null, null, new DownloadAndCopyUtils$saveListImg$1$1(this.list, null), 3, null);
        } else {
            // Toasts must run on the main thread, and this callback may arrive elsewhere.
            SuspendHelper.INSTANCE.runInMain(new SaveFailedToastAction());
        }

    }

    public final List list;
}
