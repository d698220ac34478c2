/*
 * Sends each click that SafeClickListener passes to onSafeClick on to the owning DoodleDrawView,
 * which toggles selection of its erase item view.
 */
package com.brarelor.panel.view.doodledraw;

import android.view.View;

import click.SafeClickListener;

public final class DoodleDrawEraseClickListener extends SafeClickListener {
    final DoodleDrawView view;

    DoodleDrawEraseClickListener(DoodleDrawView view) {
        this.view = view;
    }

    @Override
    protected void onSafeClick(View view) {
        // this.view is the drawing view; the clicked View parameter shadows the field name and is
        // not read.
        this.view.toggleItemSelection(this.view.getEraseItemView());
    }
}
