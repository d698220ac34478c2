/*
 * Passes the dialog, the clicked index and the extra object to
 * PaintRemoveWindowPresenter.handleDialogClick, and always returns false, whatever the handler
 * did.
 */
package com.alrivik.feature.study.main.paint;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class PaintRemoveWindowDialogClickListener implements DialogClickListener {
    public final PaintRemoveWindowPresenter presenter;

    public PaintRemoveWindowDialogClickListener(PaintRemoveWindowPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 proDialog4, int i, Object obj) {
        PaintRemoveWindowPresenter.handleDialogClick(this.presenter, proDialog4, i, obj);
        return false;
    }
}
