/*
 * Media scan completion listener that ignores the result.
 */
package com.alrivik.feature.mellazo2.tools;

import android.media.MediaScannerConnection;
import android.net.Uri;

public final class NoopScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {

    public NoopScanCompletedListener() {
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
