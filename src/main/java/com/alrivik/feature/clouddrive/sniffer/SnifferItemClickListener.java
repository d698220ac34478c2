/*
 * Handles a tap on a sniff list entry: dismisses the adapter's dialog, then, if it has a
 * presenter, reports an OPEN action for the bound item.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPagePresenter;

/**
 * 点击条目时关闭弹窗，并以OPEN动作通知回调
 */
public final class SnifferItemClickListener implements View.OnClickListener {
    public final SniffDialog.SnifferAdapter adapter;
    public final SnifferItem item;

    public SnifferItemClickListener(SniffDialog.SnifferAdapter sa, @NonNull SnifferItem snifferItem) {
        adapter = sa;
        item = snifferItem;
    }

    @Override
    public void onClick(View v) {
        SniffDialog snifferDialog = adapter.getSnifferDialog();
        // Dismisses before notifying, so the action runs with the dialog already closed.
        snifferDialog.dismiss();
        SniffDialog.SniffPresenter presenter = snifferDialog.presenter;
        // The cast requires any presenter here to be a SniffFloatPagePresenter; another type
        // throws ClassCastException.
        if (presenter != null) {
            ((SniffFloatPagePresenter) presenter).onActionClick(SniffDialog.ActionType.OPEN, this.item);
        }
    }
}
