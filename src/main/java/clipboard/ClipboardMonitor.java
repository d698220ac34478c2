package clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Watches the system clipboard while the main activity is attached: keeps the latest copied text, and
 * forgets text the user already pasted into the app (so it is not offered again).
 */
public final class ClipboardMonitor implements ClipboardManager.OnPrimaryClipChangedListener {
    private static final ClipboardMonitor INSTANCE = new ClipboardMonitor();

    private ClipboardManager clipboardManager;
    private volatile String latestText;
    private volatile String consumedText;

    public static ClipboardMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Activity activity) {
        if (activity == null) {
            return;
        }
        detach();
        clipboardManager = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    public synchronized void detach() {
        if (clipboardManager != null) {
            clipboardManager.removePrimaryClipChangedListener(this);
            clipboardManager = null;
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        ClipboardManager cm = clipboardManager;
        if (cm == null) {
            return;
        }
        try {
            ClipData clip = cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                latestText = text == null ? null : text.toString();
            }
        } catch (RuntimeException ignored) {
            // clipboard not readable in the background
        }
    }

    /** Marks text as used by the user (pasted into an app field). */
    public void markConsumed(CharSequence text) {
        consumedText = text == null ? null : text.toString();
    }
}
