/*
 * Lays a shooting guide over the camera preview: a full-size grid that splits the view into
 * thirds, and a white hint line of text centered near the bottom. The grid is added first, so the
 * text is drawn on top of it. The text size and the bottom margin scale with Constants2.scale.
 */
package com.bririlin.takephoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import assertion.Constants2;

public class PreviewTipView extends FrameLayout {
    public PreviewTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // addView without params gives the grid FrameLayout's default match-parent size, so its
        // thirds follow the whole container.
        addView(new SuppotLine(getContext()));
        TextView tip = new TextView(getContext());
        tip.setText("请让文字与参考线平行哦～");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, Constants2.scale * 14);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = (int) (40 * Constants2.scale);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        addView(tip, layoutParams);
    }

    public PreviewTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    class SuppotLine extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        public SuppotLine(Context context) {
            super(context);

            paint.setColor(Color.WHITE);
            // A stroke width of 1 is one pixel, whatever the screen density.
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            // The thirds use integer division: a 1000 px width gives wUnit 333, with lines at 333
            // and 666, which leaves the right column 334 px wide.
            int wUnit = getMeasuredWidth() / 3;
            int hUnit = getMeasuredHeight() / 3;

            canvas.drawLine(wUnit, 0, wUnit, getMeasuredHeight(), paint);
            canvas.drawLine(wUnit * 2, 0, wUnit * 2, getMeasuredHeight(), paint);
            canvas.drawLine(0, hUnit, getMeasuredWidth(), hUnit, paint);
            canvas.drawLine(0, 2 * hUnit, getMeasuredWidth(), 2 * hUnit, paint);
            canvas.restore();
        }
    }
}
