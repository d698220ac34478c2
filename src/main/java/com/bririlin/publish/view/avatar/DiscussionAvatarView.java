/*
 * Row of overlapping avatar images loaded from URLs, each forced to a fixed square. setAvatars
 * builds one ImageView per URL, onMeasure sizes them and sums the visible widths, onLayout places
 * them, and setMaxCount trims surplus children. With leftToRight off, children are created and
 * laid out in reverse, which keeps the URL order on screen but reverses which avatar is drawn on
 * top.
 */
package com.bririlin.publish.view.avatar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import avatar.RemoteImageHelper;
import avatar.RoundRectDrawables;

public class DiscussionAvatarView extends ViewGroup {

    /**
     * Field initializers run after the super constructor, so getContext() already returns the
     * view's context here.
     */
    private Context context = getContext();

    private float overlapRatio = 0.5f; // 重叠比例
    private int avatarRadius; //头像半径
    private int overlap = 0;

    private int maxCount = 3; //最大数量

    private boolean leftToRight = true;
    private boolean circular = true;
    private int placeholderRes = -1; //载入过程中的占位图

    public DiscussionAvatarView(Context context) {
        super(context);
        LayoutInflater.from(context);

        // Each avatar is a square of 2 x avatarRadius, so 24dp.
        avatarRadius = RoundRectDrawables.dpToPx( 12);
    }

    /**
     * 头像url list
     */
    public void setAvatars(ArrayList<String> avatars) {
        if (avatars == null) return;

        this.removeAllViews();

        int len = avatars.size();
        // Resets the visible count to the full list, replacing any earlier setMaxCount value.
        maxCount = len;
        for (int i = 0; i < len; i++) {
            ImageView view = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            if (leftToRight) {
                RemoteImageHelper.loadImage(context, avatars.get(i), view, circular, placeholderRes);
            }else {
                RemoteImageHelper.loadImage(context, avatars.get(len-i-1), view, circular, placeholderRes);
            }

            this.addView(view);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curL = 0 - overlap;
        int curR = 0 - overlap;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child;
            if (leftToRight) {
                child = getChildAt(i);
            } else {
                child = getChildAt(childCount - i - 1);
            }

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            float actualW;
            // The first avatar adds its full width; later ones add only width x ratio. For
            // example, 72px avatars at 0.5 span (0,72), (36,108) and (72,144). Assigning the float
            // sum into the int curR truncates fractions.
            if (i == 0) {
                actualW = childW;
            } else {
                actualW = childW * overlapRatio;
            }

            int actualH = childH;
            curR += actualW;
            child.layout(curL, 0, curR, actualH);
            curL += childW * overlapRatio;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxH = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int maxW = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int maxBH = 0;
        int measuredW = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Forces every child to the fixed square before measuring, whatever layout params
            // setAvatars gave it.
            lp.width = lp.height = avatarRadius * 2;

            child.setLayoutParams(lp);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();
            // Only the first maxCount children add to the width; for example, three 72px avatars
            // at 0.5 give 72+36+36 = 144.
            if (i < maxCount) {
                if (i == 0) {
                    measuredW += childW;
                } else {
                    measuredW += childW * overlapRatio;
                }
            }
            maxBH = Math.max(maxBH, childH);
        }
        // An exact spec wins; otherwise the height is the tallest child and the width is the sum
        // above.
        int measuredH = MeasureSpec.EXACTLY == modeH ? maxH : maxBH;
        measuredW = MeasureSpec.EXACTLY == modeW ? maxW : measuredW;
        setMeasuredDimension(measuredW, measuredH);
    }

    /**
     * 最大显示头像数量
     */
    public void setMaxCount(int count) {
        this.maxCount = count;

        int childCount = getChildCount();

        // Removes surplus children one at a time from the end that holds the first URLs. In either
        // order, the views left show the last count URLs given to setAvatars. Raising the count
        // later adds nothing back.
        if (childCount > this.maxCount) {
            for (int i = 0, diff = childCount - this.maxCount; i < diff; i++) {
                if (leftToRight) {
                    removeViewAt(0);
                } else {
                    removeViewAt(getChildCount() - 1);
                }
            }
        }

    }
}
