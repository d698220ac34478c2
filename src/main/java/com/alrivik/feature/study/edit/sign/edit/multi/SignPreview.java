package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.sign.edit.SignItem;

import java.util.List;

import app.remover.SignObject;

/**
 * Draws the signs placed on one page over its SignPreviewItemView. A page keeps its signs as
 * fractions of a canvas rect (SignObject); the subclass says which rect of the item view that is.
 */
public abstract class SignPreview {

    protected final SignPreviewItemView itemView;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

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
     * Maps each sign's bitmap onto its four corners in the canvas rect. A sign whose bitmap is
     * neither held nor decodable from its file is skipped.
     */
    public void draw(@NonNull Canvas canvas) {
        List<SignObject> list = this.signs;
        RectF frame = getCanvasRect();
        if (list == null || list.isEmpty() || frame.width() <= 0 || frame.height() <= 0) {
            return;
        }
        for (SignObject sign : list) {
            SignItem item = SignObject.toEditItem(sign, (int) frame.width(), (int) frame.height(), true);
            if (item == null) {
                continue;
            }
            Bitmap bitmap = item.getBitmap();
            PointF tl = item.getTopLeftPoint();
            PointF tr = item.getTopRightPoint();
            PointF br = item.getBottomRightPoint();
            PointF bl = item.getBottomLeftPoint();
            float[] src = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
            float[] dst = {tl.x + frame.left, tl.y + frame.top, tr.x + frame.left, tr.y + frame.top,
                    br.x + frame.left, br.y + frame.top, bl.x + frame.left, bl.y + frame.top};
            Matrix matrix = new Matrix();
            if (matrix.setPolyToPoly(src, 0, dst, 0, 4)) {
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
