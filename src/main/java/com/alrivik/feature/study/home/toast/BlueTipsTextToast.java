/*
 * Builds a rounded, padded tip bubble as a TextView and places it inside a FrameLayout parent
 * according to the display rotation. setDisplayRotation picks gravity and bottom margin and
 * records the angle. The turn itself and its sideways shift are applied later in onDraw, once
 * measured width and height are known. setData only copies the text.
 */
package com.alrivik.feature.study.home.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class BlueTipsTextToast extends AppCompatTextView implements TipsToastView<TipsToastUIData> {

    /**
     * Set by setDisplayRotation and cleared by the next draw while visible, so a 90 or 270 turn is
     * applied once per call.
     */
    private boolean pendingRotation = false;
    private int rotation;

    public BlueTipsTextToast(Context context) {
        super(context);
        // -2 is WRAP_CONTENT for both width and height.
        FrameLayout.LayoutParams cameraParams = new FrameLayout.LayoutParams(-2, -2);

        int textSize =
                this.getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        // Unit 0 is pixels, so a dimension already converted to pixels is not scaled a second
        // time.
        this.setTextSize(0, (float) textSize);
        this.setTextColor(-1);

        int paddingH =
                this.getContext().getResources().getDimensionPixelSize(R.dimen.dd14);
        int paddingV =
                this.getContext().getResources().getDimensionPixelSize(R.dimen.dd12);
        this.setPadding(paddingH, paddingV, paddingH, paddingV);

        int radius = DimenUtil.dpToPx(12.0F);
        this.setBackground(new RoundRectDrawable(radius, -15903745));

        this.setLayoutParams(cameraParams);
        // This call must follow setLayoutParams, because setDisplayRotation casts
        // getLayoutParams(), which is null until then.
        this.setDisplayRotation(0);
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
            // The turn uses the default centre pivot, and the shift then moves the turned text to
            // 40dp from the side edge. For example, with width 300, height 100 and 40dp as 120px,
            // the shift is -150 + 120 + 50 = 20, so the visual left edge moves from 100 to 120.
            if (this.rotation != 0 && this.pendingRotation) {
                int height = this.getMeasuredHeight();
                int width = this.getMeasuredWidth();
                this.setRotation((float)this.rotation);
                if (this.rotation == 90) {
                    this.setTranslationX(-((float)width) / 2.0F + (float)DimenUtil.dpToPx(40.0F) + (float)height / 2.0F);
                } else if (this.rotation == 270) {
                    this.setTranslationX((float)width / 2.0F - (float)DimenUtil.dpToPx(40.0F) - (float)height / 2.0F);
                }
            }

            this.pendingRotation = false;
        }

        super.onDraw(canvas);
    }

    @Override
    public void setData(@NonNull TipsToastUIData data) {
        this.setText(data.getText());
    }

    @Override
    public void setDisplayRotation(int degree) {
        this.pendingRotation = true;
        if (degree == 90) {
            FrameLayout.LayoutParams rotParams = (FrameLayout.LayoutParams)this.getLayoutParams();
            // 19 is CENTER_VERTICAL|LEFT; the 270 branch uses 21, CENTER_VERTICAL|RIGHT.
            rotParams.gravity = 19;
            rotParams.bottomMargin = 0;
            this.setLayoutParams(rotParams);
            this.rotation = degree;
        } else if (degree == 270) {
            FrameLayout.LayoutParams rotReverseParams =
                    (FrameLayout.LayoutParams)this.getLayoutParams();
            rotReverseParams.gravity = 21;
            rotReverseParams.bottomMargin = 0;
            this.setLayoutParams(rotReverseParams);
            this.rotation = degree;
        } else {
            FrameLayout.LayoutParams parameters = (FrameLayout.LayoutParams)this.getLayoutParams();
            // 81 is BOTTOM|CENTER_HORIZONTAL. Any degree other than 90 or 270 uses this placement.
            // The stored rotation and any applied rotation and shift are reset here.
            parameters.gravity = 81;
            int bottomMargin = DimenUtil.dpToPx(80.0F);
            parameters.bottomMargin = bottomMargin;
            this.setLayoutParams(parameters);
            this.rotation = 0;
            this.setRotation(0.0F);
            this.setTranslationX(0.0F);
        }
    }
}
