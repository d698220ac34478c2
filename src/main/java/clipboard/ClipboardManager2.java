package clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.ValueCallback;

import app.context2.AppContextHolder;

/**
 * Reads and writes plain text on the system clipboard.
 */
public final class ClipboardManager2 {

    private static final ClipboardManager2 INSTANCE = new ClipboardManager2();

    /** Text taken by the last readClipboard, handed out by deliverClipboardText. */
    private volatile String lastReadText = "";

    private ClipboardManager2() {
    }

    public static ClipboardManager2 getInstance() {
        return INSTANCE;
    }

    private ClipboardManager system() {
        Context context = AppContextHolder.getContext();
        return context != null ? (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE) : null;
    }

    public void setText(CharSequence text) {
        ClipboardManager manager = system();
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text != null ? text : ""));
        }
    }

    /**
     * The clipboard's first item as text, or an empty text when the clipboard is empty or unreadable.
     */
    public String getText() {
        ClipboardManager manager = system();
        if (manager == null || !manager.hasPrimaryClip()) {
            return "";
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(AppContextHolder.getContext());
        return text != null ? text.toString() : "";
    }

    /** Same as getText. */
    public String getClipboardText() {
        return getText();
    }

    /** Reads the clipboard now (e.g. on a worker thread) and keeps the text for deliverClipboardText. */
    public void readClipboard() {
        lastReadText = getText();
    }

    /** Hands the text of the last readClipboard to the callback. */
    public void deliverClipboardText(ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(lastReadText);
        }
    }
}
