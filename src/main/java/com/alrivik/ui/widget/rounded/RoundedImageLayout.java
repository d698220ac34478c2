package com.alrivik.ui.widget.rounded;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An image with an optional centered label, clipped (children included) to a rectangle with rounded corners.
 * The corners are rounded by one radius for all ({@link #setRadius}) or one radius each ({@link #setCornerRadius}).
 */
public class RoundedImageLayout extends FrameLayout {
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();
    private final float[] mRadii = new float[8];
    private int mRadius;
    private ImageView mImageView;
    private TextView mTextView;

    public RoundedImageLayout(Context context) {
        super(context);
        init(context);
    }

    public RoundedImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RoundedImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mImageView = new ImageView(context);
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setVisibility(View.GONE);
        addView(mTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageView getImageView() {
        return mImageView;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public void setImageDrawable(Drawable drawable) {
        mImageView.setImageDrawable(drawable);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mImageView.setScaleType(scaleType);
    }

    /** Shows the text over the image; null or empty hides the label. */
    public void setText(CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int radius) {
        mRadius = radius;
        setCornerRadius(radius, radius, radius, radius);
    }

    /** Radii of the top-left, top-right, bottom-right and bottom-left corners. */
    public void setCornerRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    public void setCornerRadii(int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setCornerRadius(topLeft, topRight, bottomRight, bottomLeft);
    }

    private boolean isRounded() {
        for (float r : mRadii) {
            if (r > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!isRounded()) {
            super.dispatchDraw(canvas);
            return;
        }
        mClipRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mClipRect, mRadii, Path.Direction.CW);
        int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
