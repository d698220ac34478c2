/*
 * Scan completion listener that ignores the path and URI and starts a follow-up coroutine on the
 * main dispatcher.
 */
package com.alrivik.feature.mellazo2.tools;

import android.media.MediaScannerConnection;
import android.net.Uri;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;


public final class SaveSingleImgScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public SaveSingleImgScanListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        // A fresh main-dispatcher scope is used, so the follow-up is bound to no lifecycle and
        // runs whether or not the scan produced a URI.
        BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DownloadAndCopyUtils$saveSingleImg$1$1$2$1(null));
    }
}
