/*
 * Passes a failure dialog's button click to the presenter's static handler, together with the URL
 * fixed when this listener was made.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import com.alrivik.ui.dialoglayer.BaseDialogLayer;

public final class PresenterUrlDialogListener implements BaseDialogLayer.ButtonClickListener {
    public final PicPickPresenter presenter;
    public final String url;

    public PresenterUrlDialogListener(PicPickPresenter picPickPresenter, String url) {
        this.presenter = picPickPresenter;
        this.url = url;
    }

    @Override
    public final boolean onButtonClick(BaseDialogLayer baseDialogLayer, int buttonId) {
        PicPickPresenter picPickPresenter = this.presenter;
        String str = this.url;
        // The URL is captured at construction, so it stays the same even if the presenter has
        // moved on to other images since the dialog opened.
        PicPickPresenter.onFailDialogClick(picPickPresenter, str, baseDialogLayer, buttonId);
        // Returns false for every button, like the loading-dialog listener.
        return false;
    }
}
