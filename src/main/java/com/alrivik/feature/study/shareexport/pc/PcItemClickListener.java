package com.alrivik.feature.study.shareexport.pc;

import android.view.View;

/**
 * Switches the single selection in SendToPCSelectDialog to this row. The callback is told on every
 * click, even a repeat click on the selected row.
 */
class PcItemClickListener implements View.OnClickListener {
    final SendToPCSelectDialog dialog;
    final SendToPCSelectDialog.PcItem item;
    final SendToPCSelectDialog.PcItemHolder holder;

    PcItemClickListener(SendToPCSelectDialog dialog, SendToPCSelectDialog.PcItem item, SendToPCSelectDialog.PcItemHolder holder) {
        this.dialog = dialog;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (SendToPCSelectDialog.getCallback(dialog) != null) {
            SendToPCSelectDialog.getCallback(dialog).onItemSelected(item.type);
        }
        // A click on the already selected row changes nothing. Otherwise the old row is unchecked
        // first; if no row was selected before, there is nothing to uncheck.
        if (SendToPCSelectDialog.getSelectedHolder(dialog) != holder) {
            if (SendToPCSelectDialog.getSelectedHolder(dialog) != null) {
                SendToPCSelectDialog.getSelectedHolder(dialog).setChecked(false);
            }
            holder.setChecked(true);
            SendToPCSelectDialog.setSelectedHolder(dialog, holder);
        }
    }
}
