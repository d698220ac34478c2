/*
 * Exposes the size, margins, scale and translation of a view as getter and setter pairs, and @Keep
 * keeps the class and its members through code shrinking. Getters read the real view only. Scale,
 * translation and margin setters also copy the value onto the image holder view, while width and
 * height change only the real view. Translation setters first move both views' pivot to half the
 * size minus the translation, so scaling stays centered on the spot where the view's center would
 * be without translation.
 */
package com.veltatix.editor.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;

@Keep
public class ViewSizeWrapper {
    private final View rView;
    private View imageHolderView;

    public ViewSizeWrapper(View realView, View imageView) {
        this.rView = realView;
        this.imageHolderView = imageView;
    }

    /**
     * Returns 0 when the view's layout params are not RelativeLayout params.
     */
    public int getBottomMargin() {
        ViewGroup.LayoutParams lp = rView.getLayoutParams();
        return lp instanceof RelativeLayout.LayoutParams ? ((RelativeLayout.LayoutParams) lp).bottomMargin : 0;
    }

    /**
     * This is the layout-param height, which can be a special constant such as MATCH_PARENT rather
     * than a measured pixel value; getWidth works the same way.
     */
    public int getHeight() {
        return rView.getLayoutParams().height;
    }

    /**
     * Reports the X scale only; setScale always sets X and Y to the same value.
     */
    public float getScale() {
        return rView.getScaleX();
    }

    public int getTopMargin() {
        ViewGroup.LayoutParams lp = rView.getLayoutParams();
        return lp instanceof RelativeLayout.LayoutParams ? ((RelativeLayout.LayoutParams) lp).topMargin : 0;
    }

    public float getTranslationX() {
        return rView.getTranslationX();
    }

    public float getTranslationY() {
        return rView.getTranslationY();
    }

    public int getWidth() {
        return rView.getLayoutParams().width;
    }

    /**
     * Whether the holder view's margin is set depends on the real view's param type. If the real
     * view's params are not relative, neither margin changes, but both views still request layout.
     * setTopMargin follows the same rule.
     */
    public void setBottomMargin(int margin) {
        ViewGroup.LayoutParams lp = rView.getLayoutParams();
        boolean relative = lp instanceof RelativeLayout.LayoutParams;
        if (relative) {
            ((RelativeLayout.LayoutParams) lp).bottomMargin = margin;
        }
        rView.requestLayout();
        lp = imageHolderView.getLayoutParams();
        if (relative) {
            ((RelativeLayout.LayoutParams) lp).bottomMargin = margin;
        }
        imageHolderView.requestLayout();
    }

    public void setHeight(int height) {
        rView.getLayoutParams().height = height;
        rView.requestLayout();
    }

    public void setScale(float scale) {
        rView.setScaleX(scale);
        rView.setScaleY(scale);
        imageHolderView.setScaleX(scale);
        imageHolderView.setScaleY(scale);
    }

    public void setTopMargin(int margin) {
        ViewGroup.LayoutParams lp = rView.getLayoutParams();
        boolean relative = lp instanceof RelativeLayout.LayoutParams;
        if (relative) {
            ((RelativeLayout.LayoutParams) lp).topMargin = margin;
        }
        rView.requestLayout();
        lp = imageHolderView.getLayoutParams();
        if (relative) {
            ((RelativeLayout.LayoutParams) lp).topMargin = margin;
        }
        imageHolderView.requestLayout();
    }

    public void setTranslationX(float translationX) {
        updatePivotX(translationX);
        rView.setTranslationX(translationX);
        imageHolderView.setTranslationX(translationX);
    }

    public void setTranslationY(float translationY) {
        updatePivotY(translationY);
        rView.setTranslationY(translationY);
        imageHolderView.setTranslationY(translationY);
    }

    public void setWidth(int width) {
        rView.getLayoutParams().width = width;
        rView.requestLayout();
    }

    /**
     * Skipped while the view has no laid-out width, e.g. before its first layout, which leaves the
     * pivot unchanged; updatePivotY does the same with the height.
     */
    public void updatePivotX(float translationX) {
        int width = rView.getWidth();
        if (width > 0) {
            // E.g. a width of 400 and translationX of 50 give pivotX 150: the translation moves
            // that local point to left + 200, which is the untranslated center.
            float pivotX = (((float) width) / 2.0f) - translationX;
            rView.setPivotX(pivotX);
            imageHolderView.setPivotX(pivotX);
        }
    }

    public void updatePivotY(float translationY) {
        int height = rView.getHeight();
        if (height > 0) {
            float pivotY = (((float) height) / 2.0f) - translationY;
            rView.setPivotY(pivotY);
            imageHolderView.setPivotY(pivotY);
        }
    }
}
