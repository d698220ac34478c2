package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.SignItem;

import app.remover.SignObject;

/**
 * Moves a sign between a page (SignObject, fractions of the page's canvas rect) and the operate
 * view above the page list (SignItem, operate-view pixels).
 */
public abstract class SignEditor {

    protected final RecyclerView recyclerView;
    protected final SignEditOperateView operateView;

    protected SignEditor(@NonNull RecyclerView recyclerView, @NonNull SignEditOperateView operateView) {
        this.recyclerView = recyclerView;
        this.operateView = operateView;
    }

    /**
     * The rect, in the item view's coordinates, that the page's sign positions are fractions of;
     * the same rect the page's SignPreview draws in.
     */
    @NonNull
    protected abstract RectF getCanvasRect(@NonNull SignPreviewItemView itemView);

    /**
     * The page's canvas rect in operate-view coordinates.
     */
    @NonNull
    private RectF canvasInOperateView(@NonNull SignPreviewItemView itemView) {
        int[] itemLocation = new int[2];
        itemView.getLocationInWindow(itemLocation);
        int[] operateLocation = new int[2];
        operateView.getLocationInWindow(operateLocation);
        RectF frame = new RectF(getCanvasRect(itemView));
        frame.offset(itemLocation[0] - operateLocation[0], itemLocation[1] - operateLocation[1]);
        return frame;
    }

    /**
     * Lifts a page's sign into the operate view. The mask rect is where the sign was shown; the
     * position is taken from the sign itself. Null when the page is not laid out or the sign has
     * no bitmap.
     */
    @Nullable
    public SignItem toSignItem(@NonNull SignPreviewItemView itemView, @NonNull SignObject signObject, @Nullable Rect rect) {
        RectF frame = canvasInOperateView(itemView);
        if (frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        SignItem item = SignObject.toEditItem(signObject, (int) frame.width(), (int) frame.height(), true);
        if (item == null) {
            return null;
        }
        item.setX(item.getX() + frame.left);
        item.setY(item.getY() + frame.top);
        return item;
    }

    /**
     * Puts a sign from the operate view onto the page shown by the item view. Null when the page
     * is not laid out.
     */
    @Nullable
    public SignObject toSignObject(@NonNull SignPreviewItemView itemView, @NonNull SignItem signItem) {
        RectF frame = canvasInOperateView(itemView);
        if (frame.width() <= 0 || frame.height() <= 0) {
            return null;
        }
        SignItem onCanvas = new SignItem(signItem);
        onCanvas.setX(signItem.getX() - frame.left);
        onCanvas.setY(signItem.getY() - frame.top);
        return SignObject.fromEditItem(onCanvas, (int) frame.width(), (int) frame.height());
    }
}
