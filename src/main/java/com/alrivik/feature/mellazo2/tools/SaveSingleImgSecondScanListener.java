package com.alrivik.feature.mellazo2.tools;

import android.media.MediaScannerConnection;
import android.net.Uri;

import kotlinx.coroutines.l0_2;
import kotlinx.coroutines.w0_2;

/**
 * When the media scan finishes, it starts the second follow-up coroutine on the main dispatcher.
 */
public final class SaveSingleImgSecondScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public SaveSingleImgSecondScanListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        int ignored = w0_2.c;
        kotlinx.coroutines.f_2.c(l0_2.a(kotlinx.coroutines.internal.p_2.a), null, null, new DownloadAndCopyUtils$saveSingleImg$2$1$2$1(null), 3, null);
    }
}
