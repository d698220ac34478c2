/*
 * Turns a dialog click into a call on the long-image preview presenter. It passes the keepOpen
 * flag fixed at construction along with the dialog, the clicked index and the payload.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickHandler implements DialogClickListener {
    /**
     * Fixed per handler and forwarded unchanged on every click; what it changes is decided by the
     * presenter's handler.
     */
    public final boolean keepOpen;
    public final LongImagePreviewPresenter presenter;

    public DialogClickHandler(LongImagePreviewPresenter longImagePreviewPresenter, boolean keepOpen) {
        this.presenter = longImagePreviewPresenter;
        this.keepOpen = keepOpen;
    }

    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        LongImagePreviewPresenter.onExitDialogClick(this.presenter, this.keepOpen, proDialog4, i, obj);
        return false;
    }
}
