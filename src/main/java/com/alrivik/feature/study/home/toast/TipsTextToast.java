/*
 * Shows a text-only toast with a rounded translucent background, either upright at the bottom
 * center or turned by 90 or 270 degrees and pinned to the left or right edge. setDisplayRotation
 * changes the layout gravity right away but only stores the angle and marks it pending. onDraw
 * then applies the rotation and a horizontal shift, once the measured size is known. The view must
 * already have FrameLayout layout parameters before setDisplayRotation is called, which is why the
 * constructor sets them first.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class TipsTextToast extends AppCompatTextView implements TipsToastView<TipsToastUIData> {

    /**
     * Holds only 0, 90 or 270; setDisplayRotation stores 0 for any other value.
     */
    private int rotation;
    /**
     * Set by every setDisplayRotation call and cleared by the next draw that happens while the
     * view is visible.
     */
    private boolean rotationPending = false;

    public TipsTextToast(Context context) {
        super(context);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dd14));
        setTextColor(Color.WHITE);
        int paddingHor = getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        int paddingVer = getContext().getResources().getDimensionPixelSize(R.dimen.dd12);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);

        int cornerSize = DimenUtil.dpToPx(12);
        RoundRectDrawable drawable = new RoundRectDrawable(cornerSize, 0x88000000);
        setBackground(drawable);
        setLayoutParams(flp);
        // Called after setLayoutParams because setDisplayRotation reads and casts the current
        // layout parameters.
        setDisplayRotation(0);
    }

    @Override
    public Class<TipsToastUIData> getDataType() {
        return TipsToastUIData.class;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (getVisibility() == View.VISIBLE) {
            // The rotated view spans its height horizontally, so shifting by height/2 - width/2
            // moves its visual left edge back to the container edge, and the 40dp margin then
            // pushes it inward. For example, with width 300 and height 100 at 90 degrees, the
            // shift is 50 - 150 = -100 px plus the margin; for 270 the shift is mirrored toward
            // the right edge.
            if (rotation != 0) {
                if (rotationPending) {
                    int height = getMeasuredHeight();
                    int width = getMeasuredWidth();
                    setRotation(rotation);
                    if (rotation == 90) {
                        int margin = DimenUtil.dpToPx(40);
                        setTranslationX(height / 2f + width / -2f + margin);
                    } else if (rotation == 270) {
                        int margin = DimenUtil.dpToPx(40);
                        setTranslationX(width / 2f + height / -2f - margin);
                    }
                }
            }
            // Cleared even when the rotation is 0, but only while visible, so a change made while
            // the view is hidden is applied on its first visible draw.
            rotationPending = false;
        }
        super.onDraw(canvas);
    }

    @Override
    public void setData(@NonNull TipsToastUIData data) {
        setText(data.getText());
    }

    @Override
    public void setDisplayRotation(int rotation) {
        rotationPending = true;
        if (rotation == 90) {
            // Assumes FrameLayout layout parameters are already set; the gravity and margin change
            // takes effect at once, while the turn waits for onDraw.
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
            flp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            flp.bottomMargin = 0;
            setLayoutParams(flp);
            this.rotation = rotation;
        } else if (rotation == 270) {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
            flp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            flp.bottomMargin = 0;
            setLayoutParams(flp);
            this.rotation = rotation;
        } else {
            FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) getLayoutParams();
            flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            flp.bottomMargin = DimenUtil.dpToPx(80);
            setLayoutParams(flp);
            // Values other than 90 and 270 reset the stored rotation and the view's rotation
            // and shift, so the toast goes back upright to the bottom center.
            this.rotation = 0;
            setRotation(0);
            setTranslationX(0);
        }
    }
}
