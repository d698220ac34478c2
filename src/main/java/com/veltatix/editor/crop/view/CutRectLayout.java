package com.veltatix.editor.crop.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Crop overlay of the picture editor: holds the CutRectView and passes the sizes, ratio and
 * transform that CropHelper computes on to it.
 */
public class CutRectLayout extends FrameLayout {

    private final CutRectView cutRectView;
    TransformListener changeListener;
    private int rectWidth;
    private int rectHeight;
    private int drawWidth;
    private int drawHeight;

    /**
     * Told when the crop box changes; onEndChange comes at the end of a gesture on the box.
     */
    public interface TransformListener {
        void onTransformChanged();

        default void onEndChange() {
            onTransformChanged();
        }
    }

    public CutRectLayout(Context context) {
        this(context, null);
    }

    public CutRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cutRectView = new CutRectView(context);
        addView(cutRectView, new FrameLayout.LayoutParams(-1, -1));
    }

    public void setOnTransformListener(TransformListener listener) {
        this.changeListener = listener;
        cutRectView.setOnTransformListener(listener == null ? null : new CutRectLayoutListener(this));
    }

    /** Size of the crop box, in view pixels. */
    public void setRectSize(int width, int height) {
        this.rectWidth = width;
        this.rectHeight = height;
    }

    /** Size of the source picture. */
    public void setOriginalSize(int width, int height) {
        cutRectView.setSourceSize(width, height);
    }

    /** Size of the drawn picture; the box may not leave it. */
    public void setDrawRectSize(int width, int height) {
        this.drawWidth = width;
        this.drawHeight = height;
    }

    public void setTransformData(int width, int height, TransformData initState, String modeKey) {
        cutRectView.setTransformState(width, height, initState, modeKey);
    }

    /** Width-to-height ratio of the box; -1 means free. */
    public void setRatio(float ratio) {
        cutRectView.setWidthHeightRatio(ratio);
    }

    public float getSelectedRatio() {
        return cutRectView.getSelectedRatio();
    }

    public TransformData getTransform() {
        return cutRectView.getTransform();
    }

    public boolean isDataChanged() {
        return cutRectView.isDataChanged();
    }

    /**
     * Re-centres the box and its limit in the view once it is laid out.
     */
    public void refresh() {
        post(new Runnable() {
            @Override
            public void run() {
                int left = (getWidth() - drawWidth) / 2;
                int top = (getHeight() - drawHeight) / 2;
                cutRectView.setLimitRect(new Rect(left, top, left + drawWidth, top + drawHeight));
                cutRectView.resetCropRect(rectWidth, rectHeight);
                cutRectView.show();
                cutRectView.invalidate();
            }
        });
    }

    public void refreshLayout() {
        requestLayout();
        cutRectView.invalidate();
    }
}
