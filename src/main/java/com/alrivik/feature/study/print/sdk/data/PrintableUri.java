/*
 * Carries a Uri as printable data; release() does nothing because only the reference is held.
 */
package com.alrivik.feature.study.print.sdk.data;

import android.net.Uri;

/**
 * URI transport carrier
 */
public class PrintableUri implements IPrintableData<Uri> {

    private final Uri mUri;

    public PrintableUri(Uri uri) {
        mUri = uri;
    }

    @Override
    public void release() {

    }

    @Override
    public Uri get() {
        return mUri;
    }
}
