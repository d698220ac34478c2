/*
 * Wraps a TextDialog as its ActionCallback, but implements none of the callback methods itself.
 */
package com.alrivik.feature.selsara.detail;

import dialog2.TextDialog;

public final class DetailCallbackAdapter implements TextDialog.ActionCallback {
    public final TextDialog delegate;

    public DetailCallbackAdapter(TextDialog textDialog) {
        this.delegate = textDialog;
    }
}
