/*
 * Wraps a Runnable as a dialog click listener that runs it only when the confirm button is
 * clicked; all other buttons do nothing.
 */
package com.alrivik.feature.filepicker.camera.file;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogConfirmListener implements DialogClickListener {

    public final Runnable onConfirm;

    public DialogConfirmListener(Runnable onConfirm) {
        this.onConfirm = onConfirm;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        // A null runnable makes confirm do nothing as well.
        if (which == ProDialog4.ID_CONFIRM && onConfirm != null) {
            onConfirm.run();
        }
        return false;
    }
}
