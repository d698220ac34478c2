/*
 * Frames one BubbleContent view in a rounded FrameLayout with a small arrow image under it. The
 * record's type chooses the padding, whether the arrow shows, the background and arrow colours,
 * and the arrow's horizontal offset. onMeasure computes bottomShapeX, which BubbleDialog reads for
 * centring and for the animation pivot, so that value is only meaningful after a measure pass.
 */
package com.alrivik.ui.bubble.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.bubble.BubbleItem;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class BubbleViewWrapper extends ViewGroup {
    private ImageView arrowImage;
    private FrameLayout container;
    private BubbleContent contentView;
    /**
     * Pixels from the wrapper's left edge to the arrow's left edge. It stays 0 until the first
     * onMeasure.
     */
    private int bottomShapeX;
    private BubbleItem record;

    /**
     * record.getType is called directly, so a null record throws here. Type 4 gets only 13 dp
     * vertical padding, type 5 none, and all others 20 dp horizontal and 13 dp vertical.
     */
    public BubbleViewWrapper(Context context, BubbleItem record) {
        super(context);
        this.record = record;
        container = new FrameLayout(context);
        int type = record.getType();
        switch (type) {
            case 4: {
                container.setPadding((int) ResourceUtil.dpToPx(getContext(), 0),
                        (int) ResourceUtil.dpToPx(getContext(), 13),
                        (int) ResourceUtil.dpToPx(getContext(), 0),
                        (int) ResourceUtil.dpToPx(getContext(), 13));
                break;
            }
            case 5: {
                container.setPadding(0, 0, 0, 0);
                break;
            }
            default: {
                container.setPadding((int) ResourceUtil.dpToPx(getContext(), 20),
                        (int) ResourceUtil.dpToPx(getContext(), 13),
                        (int) ResourceUtil.dpToPx(getContext(), 20),
                        (int) ResourceUtil.dpToPx(getContext(), 13));
            }
        }
        addView(container);
        arrowImage = new ImageView(getContext());
        addView(arrowImage);
        // The arrow is hidden for types 1, 2 and 5. It is set INVISIBLE rather than GONE, so it is
        // still measured and its height always adds to the wrapper.
        boolean autoGenArrow = type != 2
                && type != 1
                && type != 5;
        if (autoGenArrow) {
            arrowImage.setVisibility(View.VISIBLE);
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * All eight radii (x and y for each of four corners) are 14 dp. Colour by type: 3 is
     * button_blue, 1 or 2 is default_frame_gray, 4 is OnPage_Bg_Grey2, any other type is
     * toast_bg_color, and a null record gets default_frame_gray.
     */
    private Drawable getBackgroundDrawable() {
        float radius = ResourceUtil.dpToPx(getContext(), 14);
        float[] outerRadii = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        if (record != null && record.getType() == 3) {
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("button_blue"));
        } else if (record != null) {
            if (record.getType() == 2
                    || record.getType() == 1) {
                shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_frame_gray"));
            } else if (record.getType() == 4) {
                shapeDrawable.getPaint().setColor(ResourceUtil.getColor("OnPage_Bg_Grey2"));
            } else {
                shapeDrawable.getPaint().setColor(ResourceUtil.getColor("toast_bg_color"));
            }
        } else {
            shapeDrawable.getPaint().setColor(ResourceUtil.getColor("default_frame_gray"));
        }
        shapeDrawable.getPaint().setAntiAlias(true);
        return shapeDrawable;
    }

    /**
     * Rebuilds the background and reapplies the colours so a theme change takes effect. The arrow
     * tint follows the same type-to-colour mapping as the background, so the two always match.
     */
    public void refreshTheme() {
        container.setBackgroundDrawable(getBackgroundDrawable());
        if (contentView != null) {
            contentView.refreshTheme();
        }
        arrowImage.setImageDrawable(ResourceUtil.getDrawable("baby_bubble_shape.png"));
        if (record != null && record.getType() == 3) {
            arrowImage.setColorFilter(ResourceUtil.getColor("button_blue"));
        } else if (record != null && record.getType() == 4) {
            arrowImage.setColorFilter(ResourceUtil.getColor("OnPage_Bg_Grey2"));
        } else if (record != null && record.getType() != 2
                && record.getType() != 1) {
            arrowImage.setColorFilter(ResourceUtil.getColor("toast_bg_color"));
        } else {
            arrowImage.setColorFilter(ResourceUtil.getColor("default_frame_gray"));
        }
    }

    public int getBottomShapeX() {
        return bottomShapeX;
    }

    public BubbleContent getContentView() {
        return contentView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container sits at the top left, and the arrow hangs directly below it, starting at
        // bottomShapeX.
        container.layout(0, 0, container.getMeasuredWidth(), container.getMeasuredHeight());
        arrowImage.layout(bottomShapeX, container.getMeasuredHeight(), bottomShapeX + arrowImage.getMeasuredWidth(),
                container.getMeasuredHeight() + arrowImage.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The container gets at most the offered size. The arrow is fixed at 10.5 by 7.5 dp, and
        // the wrapper's height is the two heights stacked.
        container.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST)
                , MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST));
        arrowImage.measure(MeasureSpec.makeMeasureSpec((int) ResourceUtil.dpToPx(getContext(), 10.5f), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec((int) ResourceUtil.dpToPx(getContext(), 7.5f), MeasureSpec.EXACTLY));
        setMeasuredDimension(Math.max(container.getMeasuredWidth(), arrowImage.getMeasuredWidth()),
                container.getMeasuredHeight() + arrowImage.getMeasuredHeight());
        // With 1 dp = 2 px and a measured width of 400 px: type 3 gives 400 - 21 - 40 = 339, which
        // puts the arrow near the right. Type 4 gives 32, and any other type gives 252.
        if (record.getType() == 3) {
            bottomShapeX = (int) (getMeasuredWidth() - ResourceUtil.dpToPx(getContext(), 10.5f) - DimenUtil.dpToPx(20f));
        } else if (record.getType() == 4) {
            bottomShapeX = (int) (getMeasuredWidth() * 0.08f);
        } else {
            bottomShapeX = (int) (getMeasuredWidth() * 0.63f);
        }
    }

    /**
     * Null content, or content without a view, is ignored and the old content stays. Otherwise
     * contentView is updated even when its view is already attached.
     */
    public void setView(BubbleContent content) {
        if (content != null && content.getView() != null) {
            contentView = content;
            // A view already inside the container is left as it is, so it is not removed and added
            // back.
            if (content.getView().getParent() == container) {
                return;
            }
            container.removeAllViews();
            container.addView(content.getView());
        }
    }
}
