package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import app.remover.SignObject;

/**
 * Draws the signs placed on one page over its SignPreviewItemView. A page keeps its signs as
 * fractions of a canvas rect (SignObject); the subclass says which rect of the item view that is.
 */
public abstract class SignPreview {

    protected final SignPreviewItemView itemView;

    private final MultiSignRenderer renderer = new MultiSignRenderer(new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

    @Nullable
    private List<SignObject> signs;

    protected SignPreview(@NonNull SignPreviewItemView itemView) {
        this.itemView = itemView;
    }

    /**
     * The rect, in the item view's coordinates, that the page's sign positions are fractions of.
     * Empty while the page image is not laid out.
     */
    @NonNull
    public abstract RectF getCanvasRect();

    public void setSigns(@Nullable List<SignObject> signs) {
        this.signs = signs;
        itemView.invalidate();
    }

    public void clear() {
        setSigns(null);
    }

    /**
     * Draws each sign centred on its point in the canvas rect, scaled and rotated as placed, the
     * way the operate view shows it (MultiSignRenderer). A sign whose bitmap is neither held nor
     * decodable from its file is skipped.
     */
    public void draw(@NonNull Canvas canvas) {
        RectF frame = getCanvasRect();
        if (frame.width() > 0 && frame.height() > 0) {
            renderer.draw(canvas, signs, frame);
        }
    }
}
