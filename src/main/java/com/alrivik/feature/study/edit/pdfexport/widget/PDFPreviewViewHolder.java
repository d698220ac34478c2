/*
 * RecyclerView holder that keeps its item view and the context it was created with, and caches
 * child views looked up by id.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PDFPreviewViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PREVIEW = 0;

    private final Context context;
    private final View contentView;
    private final SparseArray<View> cachedViews;

    public PDFPreviewViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.contentView = itemView;
        cachedViews = new SparseArray<>();
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    public <T extends View> T getView(int id) {
        // A null lookup is cached too, but it reads back as null, so a missing id is searched
        // again on each call; the unchecked cast fails at the caller if the view has another type.
        View view = cachedViews.get(id);
        if (view == null) {
            view = contentView.findViewById(id);
            cachedViews.put(id, view);
        }
        return (T) view;
    }

}
