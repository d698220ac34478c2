package com.uc.ubox.samurai;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that scales its image to cover the view and pins it to one edge instead of the centre.
 */
public class SAAlignImg extends ImageView {

    public enum AlignType {
        TOP, LEFT, RIGHT, BOTTOM
    }

    private AlignType mAlignType;

    public SAAlignImg(Context context) {
        super(context);
    }

    public void setAlignType(AlignType type) {
        mAlignType = type;
        setScaleType(ScaleType.MATRIX);
        applyAlign();
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            mAlignType = null;
        }
        super.setScaleType(scaleType);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyAlign();
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyAlign();
    }

    private void applyAlign() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (mAlignType == null || d == null || vw <= 0 || vh <= 0) {
            return;
        }
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        float scale = Math.max((float) vw / dw, (float) vh / dh);
        float sw = dw * scale;
        float sh = dh * scale;
        float dx = (vw - sw) / 2f;
        float dy = (vh - sh) / 2f;
        switch (mAlignType) {
            case TOP:
                dy = 0;
                break;
            case BOTTOM:
                dy = vh - sh;
                break;
            case LEFT:
                dx = 0;
                break;
            case RIGHT:
                dx = vw - sw;
                break;
        }
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate(Math.round(dx), Math.round(dy));
        setImageMatrix(m);
    }
}
