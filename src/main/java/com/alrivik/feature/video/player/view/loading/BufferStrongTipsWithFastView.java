/*
 * Loading tips card with two play buttons and a gold or grey colour scheme chosen by VIP state.
 * Layout is built in the same order as the plain card: loading row, then the inherited content,
 * then spacing, a 122 dp action button width and side padding. bind sets the tip and adds two
 * buttons without icons: a primary button with the caller's text or a default, and a fast
 * secondary button. It then swaps the action button's icon and label images and recolours the
 * loading text, tip text and spinner from isVipEnable.
 */
package com.alrivik.feature.video.player.view.loading;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.BlockActionTipsView;
import com.alrivik.feature.video.player.view.TextProgressBar;
import com.alrivik.ui.resource.ResourceUtil;

import app.card.RewardCardView;

import app.sysinfo.DimenUtil;

import app.util5.StringUtils2;

public class BufferStrongTipsWithFastView extends BlockActionTipsView implements RewardCardView {
    private LinearLayout loadingLayout;
    private TextProgressBar loadingBar;
    private TextView loadingText;

    public BufferStrongTipsWithFastView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void bind(String tip, String text, boolean isRefresh, boolean isVipEnable, boolean enable) {
        setTipsText(tip);
        addPrimaryButton(
                StringUtils2.isNotBlank(text) ? text : ResourceUtil.getString(R.string.video_play_cloud),
                null,
                ViewId.LOADING_SAVE_CLOUD_BTN.getId()
        );
        addSecondaryButton(
                ResourceUtil.getString(R.string.video_play_cloud_fast),
                null,
                ViewId.LOADING_SAVE_CLOUD_FAST_BTN.getId()
        );

        actionButton.setButtonIcon(ResourceUtil.getDrawable("video_player_loading_btn_ssvip_save.png"));
        actionButton.setButtonLabel(ResourceUtil.getDrawable("video_player_loading_btn_ssvip_label.png"));
        // vipTag follows isVipEnable, while the action button is highlighted with both flags true
        // whatever the VIP state.
        vipTag.setVipEnabled(isVipEnable, false);
        actionButton.setHighlighted(true, true);

        // With VIP, both texts turn gold (0xFFFFE1A5). Without VIP, the loading text drops to
        // half-transparent white and the tip text to opaque white. The view alpha of 0.7 from
        // initLayout still applies, so non-VIP loading text ends at about 0.50 x 0.7 = 0.35
        // opacity.
        loadingText.setTextColor(isVipEnable ? (0xFFFFE1A5) : (0x80FFFFFF));
        tipsTextView.setTextColor(isVipEnable ? (0xFFFFE1A5) : (0xFFFFFFFF));

        // The spinner bitmap is set again on each bind so it matches the current VIP state instead
        // of the gold one from initLayout.
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap(isVipEnable ? "video_player_loading_ssvip_icon.png" : "video_loading_gray.png"));

        setBackgroundEnable(enable);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    protected void initLayout(@NonNull Context context) {
        loadingLayout = new LinearLayout(context);
        loadingLayout.setGravity(Gravity.CENTER);

        loadingBar = new TextProgressBar(context);
        // Starts in the gold scheme; bind may switch it to grey.
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap("video_player_loading_ssvip_icon.png"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(14), DimenUtil.dpToPxI(14));
        layoutParams.leftMargin = DimenUtil.dpToPxI(6);
        loadingLayout.addView(loadingBar, layoutParams);

        loadingText = new TextView(context);
        loadingText.setSingleLine();
        loadingText.setTextColor(0xFFFFE1A5);
        // View alpha multiplies with the colour's own alpha, and bind only changes the colour, so
        // this 0.7 applies in both schemes.
        loadingText.setAlpha(0.7f);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPxI(8);
        loadingLayout.addView(loadingText, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = DimenUtil.dpToPxI(10);
        addView(loadingLayout, layoutParams);

        super.initLayout(context);

        setTipsLayout(DimenUtil.dpToPxI(18), DimenUtil.dpToPxI(14));
        // The tip colour starts gold; bind later sets it from the VIP flag.
        tipsTextView.setTextColor(0xFFFFE1A5);

        // The width is written straight into the button's existing layout params before
        // setButtonLayout, so actionButton must already have params from the superclass layout;
        // otherwise getLayoutParams returns null here.
        actionButton.getLayoutParams().width = DimenUtil.dpToPxI(122);
        setButtonLayout(DimenUtil.dpToPxI(16), DimenUtil.dpToPxI(40), DimenUtil.dpToPxI(16));

        int padding = DimenUtil.dpToPxI(30);
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    @Override
    public int getLayoutHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isRewardStyle() {
        return false;
    }

    @Override
    public void setLoadingData(String s) {
        loadingText.setText(s);
    }

    public void setRewardEnable(boolean enable) {

    }

    @Override
    public void setSaveToClickListener(OnClickListener listener) {
        setActionListener(listener);
    }
}
