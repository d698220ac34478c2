package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;

/**
 * Editor for signs kept in image coordinates (pairs with ImageSignPreview).
 */
public class ImageSignEditor extends SignEditor {

    public ImageSignEditor(@NonNull RecyclerView recyclerView, @NonNull SignEditOperateView operateView) {
        super(recyclerView, operateView);
    }

    @NonNull
    @Override
    protected RectF getCanvasRect(@NonNull SignPreviewItemView itemView) {
        return ImageSignPreview.imageRectOf(itemView);
    }
}
