/*
 * Dialog click listener that passes each click, along with the dialog, button id and payload, to
 * CheckStateNotifier.handleDialogClick. It adds its stored host, callback and three strings to
 * that call.
 */
package download.dialog2;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class ActionDialogListener implements DialogClickListener {
    public final Runnable callback;
    public final String content;
    public final String extra;
    public final CheckStateNotifier host;
    public final String title;

    public ActionDialogListener(CheckStateNotifier checkStateNotifier, Runnable runnable, String title, String content, String extra) {
        this.host = checkStateNotifier;
        this.callback = runnable;
        this.title = title;
        this.content = content;
        this.extra = extra;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 baseProDialog, int buttonId, Object obj) {
        CheckStateNotifier.handleDialogClick(this.host, this.callback, this.title, this.content, this.extra, baseProDialog, buttonId, obj);
        // Returns false for every click, after the static call has done all the handling.
        return false;
    }
}
