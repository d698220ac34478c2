/*
 * Dialog click listener that forwards every click, with its dialog, which value and data, to the
 * presenter's static onDeepGuideClick, and then returns false.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

public final class DialogClickHandler implements DialogClickListener {
    public final SniffFloatPagePresenter presenter;

    public DialogClickHandler(SniffFloatPagePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int which, Object data) {
        SniffFloatPagePresenter.onDeepGuideClick(this.presenter, dialog, which, data);
        return false;
    }
}
