/*
 * Keeps a text and passes it to the cloud-drive clipboard manager's handleClipboardText only when
 * the callback reports false; a true result leaves it unused, and a null value fails on unboxing.
 */
package app.tokendialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriverClipboardManager;

public final class ClipboardFallbackCallback implements ValueCallback {
    public final String text;

    public ClipboardFallbackCallback(String text) {
        this.text = text;
    }

    @Override
    public final void onReceiveValue(Object success) {
        if (!(Boolean) success) {
            CloudDriverClipboardManager.getInstance().handleClipboardText(text);
        }
    }
}
