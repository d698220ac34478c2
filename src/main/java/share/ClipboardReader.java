package share;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import clipboard.ClipboardManager2;

/**
 * Hands the clipboard's text (empty when there is none) to a callback.
 */
public final class ClipboardReader {

    private ClipboardReader() {
    }

    /** Reads the clipboard now and answers at once. */
    public static void read(ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(ClipboardManager2.getInstance().getText());
        }
    }

    /** Reads the clipboard off the main thread and answers on the main thread. */
    public static void readClipboardAsync(ValueCallback<String> callback) {
        ThreadManager.execute(() -> {
            ClipboardManager2.getInstance().readClipboard();
            ThreadManager.runOnUiThread(() -> ClipboardManager2.getInstance().deliverClipboardText(callback));
        });
    }
}
