/*
 * Turns the preprocessing result for one image into the outcome of its future. A page info
 * completes the completer, and null fails it with a "process error" Throwable. The image's end
 * time is recorded first either way.
 */
package com.alrivik.feature.study.main.license.edit;

public final class PreprocessResultCallback implements android.webkit.ValueCallback
{
    public final int index;
    public final androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer;

    public PreprocessResultCallback(int index, androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        this.index = index;
        this.completer = completer;
    }

    @Override
    public final void onReceiveValue(final Object obj) {
        // The value must be a LicensePageInfo or null; any other type fails the cast before the
        // end time is recorded.
        final com.alrivik.feature.study.main.license.edit.LicenseCardEditData.LicensePageInfo pageInfo = (com.alrivik.feature.study.main.license.edit.LicenseCardEditData.LicensePageInfo) obj;
        com.alrivik.feature.study.main.license.edit.LicenseEditPerfStats.recordImageEnd(index);
        if (pageInfo != null) {
            completer.set(pageInfo);
        } else {
            completer.setException(new java.lang.Throwable("process error"));
        }
    }
}
