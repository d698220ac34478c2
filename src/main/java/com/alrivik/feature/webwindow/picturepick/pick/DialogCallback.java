/*
 * Passes a dialog button click to PicPickPresenter.onSuccessDialogClick, along with the presenter
 * and dialog id fixed at construction.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class DialogCallback implements BaseDialogLayer.OnDialogClickListener {

    public final PicPickPresenter owner;

    public final long dialogId;

    public DialogCallback(PicPickPresenter owner, long dialogId) {
        this.owner = owner;
        this.dialogId = dialogId;
    }

    @Override
    public final boolean onDialogClick(BaseDialogLayer dialog, int tag) {
        PicPickPresenter.onSuccessDialogClick(owner, dialogId, dialog, tag);
        // Returning true reports the click as handled for every tag.
        return true;
    }
}
