package com.alrivik.ui.widget.ultraviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

/**
 * Row of dots under (or over) an UltraViewPager, one per real page, the current page's dot in the
 * focus colour. Configure it with the setters, then {@link #apply()} puts it on the pager.
 */
public class UltraViewPagerIndicator extends View {
    private final UltraViewPager pager;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int focusColor;
    private int normalColor;
    private int radius;
    private int gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    public UltraViewPagerIndicator(Context context, UltraViewPager pager) {
        super(context);
        this.pager = pager;
        paint.setStyle(Paint.Style.FILL);
    }

    /** Colour resource of the current page's dot. */
    public UltraViewPagerIndicator setFocusColor(int colorResId) {
        focusColor = resolveColor(colorResId);
        return this;
    }

    /** Colour resource of the other dots. */
    public UltraViewPagerIndicator setNormalIcon(int colorResId) {
        normalColor = resolveColor(colorResId);
        return this;
    }

    /** Dot radius in pixels. */
    public UltraViewPagerIndicator setIndicatorSize(int radius) {
        this.radius = radius;
        return this;
    }

    public UltraViewPagerIndicator setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public UltraViewPagerIndicator setMargin(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
        return this;
    }

    /** Puts the indicator on the pager (again) with the current settings. */
    public void apply() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (horizontal == Gravity.LEFT) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if (horizontal == Gravity.RIGHT) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (vertical == Gravity.TOP) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        pager.attachIndicator(this, lp);
        requestLayout();
        invalidate();
    }

    private int resolveColor(int colorResId) {
        return colorResId != 0 ? ContextCompat.getColor(getContext(), colorResId) : 0;
    }

    private int getDotCount() {
        UltraViewPagerAdapter adapter = pager.getWrapperAdapter();
        return adapter != null ? adapter.getRealCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getDotCount();
        int diameter = radius * 2;
        // Dots are one diameter apart; a single page shows no indicator.
        int width = count > 1 ? count * diameter + (count - 1) * diameter : 0;
        int height = count > 1 ? diameter : 0;
        setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
                height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getDotCount();
        if (count <= 1 || radius <= 0) {
            return;
        }
        int current = pager.getCurrentItem();
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + radius + i * radius * 4f;
            paint.setColor(i == current ? focusColor : normalColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }
}
