/*
 * View holder for size-entry tiles built by SizeEntranceAdapter; it keeps only the item view.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class SizeEntryHolder extends RecyclerView.ViewHolder {

    SizeEntryHolder(SizeEntranceAdapter sizeEntranceAdapter, View itemView) {
        super(itemView);
    }
}
