/*
 * Builds the rounded, translucent capsule with an icon item on the left, a thin divider in the
 * middle and a close icon on the right. The left item is a MoreItemView holding a 24 dp icon,
 * loaded either from a network URL or from a drawable resource, plus an optional red dot.
 * applyConfig reads a JSON object to resize and move that icon, toggle the dot, store clickAction
 * and widen the item's touch area. Clicks and long clicks are handled by listener objects built
 * with this view; clickAction and menuClickListener are package-visible alongside them.
 */
package com.uc.minigame.game;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.util9.DrawableUtil;

import com.bririlin.browser.R;
import com.uc.minigame.util.DisplayUtil;

import org.json.JSONObject;

public class MiniGameTopMenuView extends FrameLayout {

    private MoreItemView moreItem;
    private View closeView, divider;
    /**
     * Set by applyConfig. JSONObject.optString without a default yields an empty string when the
     * key is missing.
     */
    String clickAction;

    OnMenuClickListener menuClickListener;

    public MiniGameTopMenuView(Context context) {
        super(context);
        // Clears the ViewGroup's skip-drawing flag so this view runs its own draw pass.
        setWillNotDraw(false);

        //更多视图
        moreItem = new MoreItemView(getContext());
        // An empty string is not a network URL, so the item starts with the game_more drawable.
        moreItem.loadIcon("", R.drawable.game_more);
        moreItem.setOnClickListener(new TopMenuBackClickListener(this));
        int closeViewSize = DrawableUtil.dpToPxInt(24);
        LayoutParams moreItemParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreItemParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        moreItemParams.leftMargin = DrawableUtil.dpToPxInt(11);
        addView(moreItem, moreItemParams);

        //分隔线
        divider = new View(getContext());
        divider.setBackgroundColor(Color.parseColor("#40FFFFFF"));
        // A divider 0.5 dp wide and 14 dp tall, centered between the two icons.
        LayoutParams dividerParams = new LayoutParams(DrawableUtil.dpToPxInt(0.5f), DrawableUtil.dpToPxInt(14));
        dividerParams.gravity = Gravity.CENTER;
        addView(divider, dividerParams);

        //关闭视图
        closeView = new View(getContext());
        closeView.setBackgroundDrawable(getResources().getDrawable(R.drawable.game_close));
        closeView.setOnClickListener(new TopMenuMoreClickListener(this));
        closeView.setOnLongClickListener(new TopMenuLongClickListener(this));
        LayoutParams closeViewParams = new LayoutParams(closeViewSize, closeViewSize);
        closeViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        closeViewParams.rightMargin = DrawableUtil.dpToPxInt(11);
        addView(closeView, closeViewParams);

        setBackgroundDrawable(DrawableUtil.createRoundRectDrawable(Color.parseColor("#40FFFFFF"), DrawableUtil.dpToPxInt(0.5f), Color.parseColor("#66000000"), DrawableUtil.dpToPx(16)));
    }

    /**
     * 应用配置
     */
    public void applyConfig(JSONObject config) {
        // A null config leaves the current icon, dot and margins unchanged.
        if (null == config) {
            return;
        }
        // Missing keys fall back to an 18×14 dp icon with an 11 dp left margin and no red dot. A
        // missing or non-network iconRes shows game_discount_coupon_icon, not the initial
        // game_more.
        String iconRes = config.optString("iconRes", "");
        int mBtnIconWidth = DrawableUtil.dpToPxInt(config.optInt("iconWidth", 18));
        int mBtnIconHeight = DrawableUtil.dpToPxInt(config.optInt("iconHeight", 14));
        int mBtnIconLeftMargin = DrawableUtil.dpToPxInt(config.optInt("iconLeftMargin", 11));
        boolean showRedDot = config.optBoolean("showRedDot");
        clickAction = config.optString("clickAction");

        LayoutParams lp = (LayoutParams) moreItem.getLayoutParams();
        lp.leftMargin = mBtnIconLeftMargin;
        moreItem.setLayoutParams(lp);
        moreItem.setRedDotVisible(showRedDot);
        moreItem.setIconSize(mBtnIconWidth, mBtnIconHeight);
        moreItem.loadIcon(iconRes, R.drawable.game_discount_coupon_icon);

        // Each side gains half the gap between the icon and 24 dp. The default 18×14 dp icon gets
        // about 3 dp horizontally and 5 dp vertically per side, in pixels.
        int extX = (DrawableUtil.dpToPxInt(24) - mBtnIconWidth) / 2;
        int extY = (DrawableUtil.dpToPxInt(24) - mBtnIconHeight) / 2;
        // Only extX is checked, so an icon 24 dp wide or wider gets no expansion even when it is
        // shorter than 24 dp.
        if (extX > 0) {
            DisplayUtil.expandTouchArea(moreItem, extX, extY, extX, extY);
        }
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        menuClickListener = onMenuClickListener;
    }

    /**
     * The icon sits 4 dp from the left and is vertically centered. The 8 dp red dot has no
     * gravity, so FrameLayout places it at the top-left; it stays hidden until
     * setRedDotVisible(true) is called.
     */
    class MoreItemView extends FrameLayout {

        private ImageView iconView;
        private View redDot;

        public MoreItemView(Context context) {
            super(context);
            iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            int size = DrawableUtil.dpToPxInt(24);
            LayoutParams iconParams = new LayoutParams(size, size);
            iconParams.gravity = Gravity.CENTER_VERTICAL;
            iconParams.leftMargin = DrawableUtil.dpToPxInt(4);
            addView(iconView, iconParams);

            redDot = new View(getContext());
            redDot.setVisibility(GONE);
            //圆形红点背景
            float[] radii = new float[]{180, 180, 180, 180, 180, 180, 180, 180};
            RoundRectShape shape = new RoundRectShape(radii, null, null);
            ShapeDrawable redDotDrawable = new ShapeDrawable();
            redDotDrawable.setShape(shape);
            redDotDrawable.getPaint().setColor(Color.parseColor("#FF4545"));
            redDot.setBackgroundDrawable(redDotDrawable);
            LayoutParams redDotParams = new LayoutParams(DrawableUtil.dpToPxInt(8), DrawableUtil.dpToPxInt(8));
            addView(redDot, redDotParams);
        }

        /**
         * 加载图标
         */
        public void loadIcon(String icon, int defaultIcon) {
            // Only http or https URLs go through GameImageLoader; anything else, including an
            // empty or null string, shows defaultIcon.
            if (URLUtil.isNetworkUrl(icon)) {
                GameImageLoader.loadImage(icon, iconView);
            } else {
                iconView.setColorFilter(null);
                iconView.setImageDrawable(getResources().getDrawable(defaultIcon));
            }
        }

        /**
         * 设置图标大小
         */
        public void setIconSize(int iconWidth, int iconHeight) {
            // The item wraps its content, so changing the icon's size also resizes the item.
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            lp.width = iconWidth;
            lp.height = iconHeight;
            iconView.setLayoutParams(lp);
        }

        /**
         * 设置红点
         */
        public void setRedDotVisible(boolean visible) {
            redDot.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public interface OnMenuClickListener {}
}
