/*
 * Click listener for a sniffed item's action button. It forwards either a play action or a deep
 * sniff action, together with the item, to the dialog's presenter.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;

public final class SnifferActionClickListener implements View.OnClickListener {
    public final SniffDialog.SnifferAdapter adapter;
    public final boolean isPlay;
    public final SnifferItem item;

    public SnifferActionClickListener(SniffDialog.SnifferAdapter snifferAdapter, boolean z, SnifferItem snifferItem){
        this.adapter = snifferAdapter;
        this.isPlay = z;
        this.item = snifferItem;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view){
        // The presenter is read at click time, not when the listener is built. If it is null, the
        // click does nothing.
        SniffDialog.SniffPresenter sniffPresenter = this.adapter.getSnifferDialog().presenter;
        if (sniffPresenter != null){
            // isPlay true gives PLAY and false gives DEEP_SNIFF. The cast on the next line
            // requires the presenter to be a SniffFloatPagePresenter; otherwise it throws
            // ClassCastException.
            SniffDialog.ActionType actionType = this.isPlay ? SniffDialog.ActionType.PLAY : SniffDialog.ActionType.DEEP_SNIFF;
            ((SniffFloatPagePresenter) sniffPresenter).onActionClick(actionType, this.item);
        }
    }
}
