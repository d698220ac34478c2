/*
 * Draws a toolbar tip as a rounded bubble holding an icon and a one-line bold title, with a small
 * arrow image along its bottom edge. bindData shows the tip's title. setBounds shifts the bubble
 * horizontally toward a point computed from the given bounds, keeps it inside the parent, then
 * moves the arrow back so it stays on that point.
 */
package com.alrivik.feature.homepage.toolbartips.view.style;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import tips.view.DisplayControl;
import tips.view.TipsView;

public class BubbleTextTipsView extends FrameLayout implements TipsView {
    private tipsmodel.TipsItem config;

    private final ImageView arrowView;

    private final TextView titleView;

    public BubbleTextTipsView(@NonNull Context context) {
        super(context);
        LinearLayout linearLayout = new LinearLayout(context);
        // Wrap-content bubble body; its 4dp bottom margin equals the arrow's height and leaves the
        // strip below the body for the arrow, which is pinned to the bottom.
        LayoutParams params = new LayoutParams(-2, -2);
        params.bottomMargin = ResourceUtil.convertDipToPixels(4.0F);
        params.leftMargin = ResourceUtil.convertDipToPixels(20.0F);
        params.rightMargin = ResourceUtil.convertDipToPixels(20.0F);
        linearLayout.setPadding(0, ResourceUtil.convertDipToPixels(8.0F), 0, ResourceUtil.convertDipToPixels(8.0F));
        addView(linearLayout, params);

        ImageView iconIv = new ImageView(context);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ResourceUtil.convertDipToPixels(22.0F), ResourceUtil.convertDipToPixels(22.0F));
        params2.leftMargin = ResourceUtil.convertDipToPixels(8.0F);
        params2.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(iconIv, params2);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextSize(13);
        titleView.setSingleLine();
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(-2, -2);
        params3.rightMargin = ResourceUtil.convertDipToPixels(10.0F);
        params3.gravity = Gravity.CENTER_VERTICAL;
        linearLayout.addView(titleView, params3);

        LayoutParams params4 = new LayoutParams(ResourceUtil.convertDipToPixels(16.0F), ResourceUtil.convertDipToPixels(4.0F));
        params4.gravity = Gravity.BOTTOM;
        arrowView = new ImageView(context);
        arrowView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The arrow is a direct child of this FrameLayout rather than of the content row, so
        // setBounds can translate it on its own.
        addView(arrowView, params4);

        titleView.setTextColor(ResourceUtil.getColor("home_page_toolbar_bubble_tips_text_color"));
        iconIv.setImageDrawable(ResourceUtil.getDrawable("home_tool_tips_style_bubble_icon.png"));
        int radius = ResourceUtil.convertDipToPixels(10.0F);
        linearLayout.setBackgroundDrawable(
                ResourceUtil.getRoundRectShapeDrawable(radius, radius, radius, radius, ResourceUtil.getColor("home_page_toolbar_bubble_tips_bg_color")));
        arrowView.setImageDrawable(ResourceUtil.getDrawable("home_tool_tips_bottom_arrow.png"));
        setClickable(true);
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public void setListener(TipsListener tipsListener) {

    }

    @Override
    public void setDisplayControl(DisplayControl displayControl) {

    }

    @Override
    public LayoutParams getViewLayoutParam() {
        return null;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, int viewWidth, int viewHeight) {
        // Reads measured widths, so the view must be measured first. The point x is left plus half
        // of right; e.g. left 900 and right 120 give 960.
        float toolIconCenterX = left + right / 2.0f;
        int xPos = (int) (toolIconCenterX - getMeasuredWidth() / 2.0f);
        int deft = ResourceUtil.convertDipToPixels(5.0F);
        // Keeps the bubble deft pixels inside both parent edges: with parent width 1080, bubble
        // width 400 and deft 15, a start of 760 would end at 1160, past 1065, so it becomes 1080 -
        // 400 - 15 = 665.
        if (xPos < deft) {
            xPos = deft;
        } else if (getMeasuredWidth() + xPos > viewWidth - deft) {
            xPos = viewWidth - getMeasuredWidth() - deft;
        }
        // Continuing the example, a 48px arrow gets -665 + (960 - 24) = 271, so its center lands
        // at 665 + 271 + 24 = 960, the computed point.
        setTranslationX(xPos);
        // Keep the arrow pointing at the toolbar icon after the bubble was shifted.
        arrowView.setTranslationX(-xPos + (toolIconCenterX - arrowView.getMeasuredWidth() / 2.0f));
    }

    @Override
    public void bindData(@NonNull tipsmodel.TipsItem tipsItem) {
        // Only the title is displayed in this style.
        config = tipsItem;
        titleView.setText(tipsItem.getTitle());
    }

    @NonNull
    public tipsmodel.TipsItem getConfig() {
        return config;
    }
}
