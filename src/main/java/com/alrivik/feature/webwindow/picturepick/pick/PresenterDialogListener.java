/*
 * Passes a loading dialog's button click, with the dialog and button id, to the presenter's static
 * cancel handler.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class PresenterDialogListener implements BaseDialogLayer.ButtonClickListener {
    public final PicPickPresenter presenter;

    public PresenterDialogListener(PicPickPresenter picPickPresenter) {
        this.presenter = picPickPresenter;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer baseDialogLayer, int i) {
        PicPickPresenter picPickPresenter = this.presenter;
        PicPickPresenter.onLoadingDialogCancel(picPickPresenter, baseDialogLayer, i);
        // Returns false for every button; the decision about the dialog rests with the presenter
        // handler.
        return false;
    }
}
