/*
 * Grid tap handler for ConstellationPickDialog: stores the tapped constellation as the pending
 * selection and moves the highlight to it, and nothing reaches the dialog's caller until Yes is
 * pressed.
 */
package com.alrivik.feature.usercenter.constellation;

import android.view.View;
import android.widget.AdapterView;

class ConstellationItemClickListener implements AdapterView.OnItemClickListener {
    final ConstellationPickDialog dialog;

    ConstellationItemClickListener(ConstellationPickDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view,
            int position,
            long id) {
        // Goes through the dialog's static accessors because the fields are private.
        ConstellationPickDialog.setSelectedData(dialog, ConstellationPickDialog.getGridAdapter(dialog).getItem(position));
        ConstellationPickDialog.getGridAdapter(dialog).setSelectedPosition(position);
    }
}
