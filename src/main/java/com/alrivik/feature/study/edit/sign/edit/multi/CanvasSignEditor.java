package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;

/**
 * Editor for signs kept in canvas coordinates (pairs with CanvasSignPreview).
 */
public class CanvasSignEditor extends SignEditor {

    public CanvasSignEditor(@NonNull RecyclerView recyclerView, @NonNull SignEditOperateView operateView) {
        super(recyclerView, operateView);
    }

    @NonNull
    @Override
    protected RectF getCanvasRect(@NonNull SignPreviewItemView itemView) {
        return CanvasSignPreview.canvasRectOf(itemView);
    }
}
