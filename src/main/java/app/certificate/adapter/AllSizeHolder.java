/*
 * View holder for the trailing all-sizes tile built by SizeEntranceAdapter; it keeps only the item
 * view.
 */
package app.certificate.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class AllSizeHolder extends RecyclerView.ViewHolder {

    AllSizeHolder(SizeEntranceAdapter sizeEntranceAdapter, View itemView) {
        super(itemView);
    }
}
