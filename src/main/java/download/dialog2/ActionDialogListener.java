package download.dialog2;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Forwards clicks and the stored title, content and extra to the notifier.
 */
public final class ActionDialogListener implements DialogClickListener {
    public final Runnable callback;
    public final String content;
    public final String extra;
    public final CheckStateNotifier host;
    public final String title;

    public ActionDialogListener(CheckStateNotifier checkStateNotifier, Runnable runnable, String str, String str2, String str3) {
        this.host = checkStateNotifier;
        this.callback = runnable;
        this.title = str;
        this.content = str2;
        this.extra = str3;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 baseProDialog, int i, Object obj) {
        CheckStateNotifier.handleDialogClick(this.host, this.callback, this.title, this.content, this.extra, baseProDialog, i, obj);
        // Returning false leaves dismissal to the dialog.
        return false;
    }
}
