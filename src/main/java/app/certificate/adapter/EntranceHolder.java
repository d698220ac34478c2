/*
 * View holder for entrance-type tiles built by SizeEntranceAdapter; it keeps only the item view.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class EntranceHolder extends RecyclerView.ViewHolder {

    EntranceHolder(SizeEntranceAdapter sizeEntranceAdapter, View itemView) {
        super(itemView);
    }
}
