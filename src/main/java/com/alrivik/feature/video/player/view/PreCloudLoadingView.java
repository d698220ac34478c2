/*
 * Builds a centered, rounded dark pill that holds a white tip text and a small icon-plus-label
 * button, which prompt for saving the video to cloud storage while it loads. Both texts come from
 * the config service by key, with built-in defaults. Callers can later replace both texts through
 * updateTexts and attach a click handler through setActionListener. The handler goes on the inner
 * button only, not on the whole pill.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * 视频 loading 时显示的存网盘播放提示
 */
public class PreCloudLoadingView extends RelativeLayout {

    private TextView tipText;

    private TipsButton actionButton;

    public PreCloudLoadingView(Context context) {
        super(context);

        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        int containerHeight = DimenUtil.dp(44f);
        // The pill has a fixed 44dp height and wraps its width, so it grows with the text and
        // button and stays centered in this view.
        RelativeLayout.LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, containerHeight);
        containerLp.addRule(CENTER_IN_PARENT);
        addView(container, containerLp);
        container.setGravity(Gravity.CENTER_VERTICAL);

        // 文本
        tipText = new TextView(context);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(12f));
        tipText.setTextColor(Color.WHITE);
        // The text is looked up by config key. The second argument is the default text shown when
        // the config supplies none.
        tipText.setText(CMSService.getInstance().getParamConfig("media_pre_cloud_loading_view_tip", "存网盘马上播放"));
        LayoutParams tipTextLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10dp left margin keeps the text away from the pill's rounded left edge.
        tipTextLp.leftMargin = DimenUtil.dp(10f);
        container.addView(tipText, tipTextLp);

        actionButton = new TipsButton(context);
        actionButton.setButtonBgColor(0xFF2828FF);
        actionButton.setButtonIcon(ResourceUtil.getDrawable("video_cloud.svg"));
        actionButton.setButtonText(CMSService.getInstance().getParamConfig("media_pre_cloud_loading_view_action_text", "流畅播"));
        // The button gets a fixed id from ViewId so it can be found by that id elsewhere.
        actionButton.setId(ViewId.PRE_CLOUD_LOADING_VIEW_ACTION_BUTTON.getId());
        // The button is 28dp tall inside the 44dp pill. Because the pill centers its children
        // vertically, this leaves (44 - 28) / 2 = 8dp above and below.
        int actionButtonHeight = DimenUtil.dp(28f);
        RelativeLayout.LayoutParams actionButtonLp = new LayoutParams(LayoutParams.WRAP_CONTENT, actionButtonHeight);
        actionButtonLp.leftMargin = DimenUtil.dp(10f);
        // The 10dp left margin separates the button from the text, and the 8dp right margin
        // matches the 8dp gap above and below.
        actionButtonLp.rightMargin = DimenUtil.dp(8f);
        container.addView(actionButton, actionButtonLp);

        GradientDrawable containerBg = new GradientDrawable();
        containerBg.setColor(0xff222222);
        // A 12dp radius on a 44dp-tall pill rounds the corners without making the ends fully
        // semicircular.
        containerBg.setCornerRadius(DimenUtil.dp(12f));
        container.setBackground(containerBg);
    }

    /**
     * 更新文案
     *
     * @param tip 提示内容
     * @param btnText 按钮文案
     */
    public void updateTexts(String tip, String btnText) {
        tipText.setText(tip);
        actionButton.setButtonText(btnText);
    }

    /**
     * Only taps on the button reach this listener; the tip text and the pill background do not
     * forward clicks.
     */
    public void setActionListener(OnClickListener onClickListener) {
        actionButton.setOnClickListener(onClickListener);
    }

    /**
     * A horizontal row holding an optional 16dp icon followed by a bold, single-line label, padded
     * 8dp on the left and right.
     */
    private static class TipsButton extends LinearLayout {

        private ImageView iconView;
        private TextView textView;

        public TipsButton(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = DimenUtil.dp(8f);
            setPadding(padding, 0, padding, 0);

            iconView = new ImageView(context);
            // The icon does not take clicks, so a tap on it goes to the button row and its
            // listener.
            iconView.setClickable(false);
            int iconSize = DimenUtil.dp(16f);
            LinearLayout.LayoutParams iconViewLp = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconViewLp.rightMargin = DimenUtil.dp(2f);
            addView(iconView, iconViewLp);

            textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10f));
            textView.setTextColor(Color.WHITE);
            textView.setSingleLine();
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // A zero width with weight 1 gives the label whatever width is left after the icon and
            // its 2dp margin.
            addView(textView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        public void setButtonBgColor(int color) {
            // Each call builds a new drawable with 8dp corners and replaces any earlier
            // background.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
            gradientDrawable.setCornerRadius(DimenUtil.dp(8f));
            setBackground(gradientDrawable);
        }

        public void setButtonIcon(Drawable drawable) {
            iconView.setImageDrawable(drawable);
            // A null drawable sets the icon to GONE, so it takes no space and the label moves to
            // the left padding.
            iconView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
        }

        public void setButtonText(String text) {
            textView.setText(text);
        }
    }

}
