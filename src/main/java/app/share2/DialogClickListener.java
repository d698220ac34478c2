/*
 * Routes every button click of a ShareFileLoadingDialog to its static onDialogButtonClick handler,
 * passing the dialog, row, button id and parameter unchanged.
 */
package app.share2;

import com.alrivik.ui.prodialog.ProDialog4;

/**
 * Forwards button clicks of a {@link ShareFileLoadingDialog} to its static handler.
 */
public final class DialogClickListener implements com.alrivik.ui.prodialog.DialogClickListener {
    public final ShareFileLoadingDialog dialog;

    public DialogClickListener(ShareFileLoadingDialog shareFileLoadingDialog) {
        this.dialog = shareFileLoadingDialog;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int id, Object param) {
        ShareFileLoadingDialog.onDialogButtonClick(this.dialog, proDialog4, id, param);
        // Reports every click as handled, whatever the static handler does.
        return true;
    }
}
