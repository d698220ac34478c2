/*
 * A RecyclerView that clamps fling velocity on each axis before flinging, and can cap its own
 * measured width at a set maximum.
 */
package com.alrivik.ui.cardgallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class SpeedRecyclerView extends RecyclerView {
    private int maxWidth;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Clamps each axis to [-8000, 8000]. For example, 12000 becomes 8000 and -9500 becomes
        // -8000, while 0 takes the else branch and stays 0.
        velocityX = velocityX > 0 ? Math.min(velocityX, 8000) : Math.max(velocityX, -8000);
        velocityY = velocityY > 0 ? Math.min(velocityY, 8000) : Math.max(velocityY, -8000);
        return super.fling(velocityX, velocityY);
    }


    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        // A maxWidth of zero means no cap. When a cap is set, only the width shrinks and the
        // measured height is kept, so a measured width of 1200 with maxWidth 900 is recorded as
        // 900.
        if (maxWidth != 0) {
            int width = getMeasuredWidth();
            if (width > maxWidth) {
                setMeasuredDimension(maxWidth, getMeasuredHeight());
            }
        }
    }

    /**
     * The new cap applies from the next measure pass, because this setter does not request a
     * layout itself.
     */
    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

}
