/*
 * Sends each click that SafeClickListener passes to onSafeClick on to the owning DoodleDrawView,
 * which toggles selection of its wand item view.
 */
package com.brarelor.panel.view.doodledraw;

import android.view.View;

import click.SafeClickListener;

public final class DoodleDrawWandClickListener extends SafeClickListener {
    final DoodleDrawView view;

    DoodleDrawWandClickListener(DoodleDrawView view) {
        this.view = view;
    }

    @Override
    protected void onSafeClick(View view) {
        // this.view is the exit view's owner; the clicked View parameter shadows the field name
        // and is not read.
        this.view.toggleItemSelection(this.view.getWandItemView());
    }
}
