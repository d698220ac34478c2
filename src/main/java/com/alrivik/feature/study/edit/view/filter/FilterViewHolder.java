/*
 * Minimal RecyclerView holder; adapters create it around a FilterItemView and cast itemView back
 * to that type when binding.
 */
package com.alrivik.feature.study.edit.view.filter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class FilterViewHolder extends RecyclerView.ViewHolder {
    public FilterViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
