/*
 * UploadRecordsCallback whose onResult ignores the result, code and message, for callers that need
 * a callback but no reaction.
 */
package app.oss.upload2;

import app.upload.support.UploadListener;

/**
 * Empty implemetation of UploadRecordsCallback.
 */
public final class NoOpUploadListener
        implements UploadListener.UploadRecordsCallback {
    @Override
    public void onResult(final boolean result, final int code, final String msg) {

    }
}
