/*
 * Plain holder with no extra state; the adapter reaches the row through itemView and casts it.
 */
package com.meltabex.file.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FileItemViewHolder extends RecyclerView.ViewHolder {
    public FileItemViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
