/*
 * Stores a text and, when the received value is false, hands it to the cloud-drive clipboard
 * manager's handleClipboardText; true does nothing, and a null value fails on unboxing.
 */
package app.tokendialog;

import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.clipboard.CloudDriverClipboardManager;

public final class ClipboardCopyCallback implements ValueCallback {
    public final String text;

    public ClipboardCopyCallback(String text) {
        this.text = text;
    }

    @Override
    public final void onReceiveValue(Object success) {
        if (!(Boolean) success) {
            CloudDriverClipboardManager.getInstance().handleClipboardText(text);
        }
    }
}
