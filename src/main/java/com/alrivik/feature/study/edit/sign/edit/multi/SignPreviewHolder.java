/*
 * Plain RecyclerView view holder around a SignPreviewItemView, which the adapter reads back
 * through itemView.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class SignPreviewHolder extends RecyclerView.ViewHolder {
    public SignPreviewHolder(@androidx.annotation.NonNull View itemView) {
        super(itemView);
    }
}
