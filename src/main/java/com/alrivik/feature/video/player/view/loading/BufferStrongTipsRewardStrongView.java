/*
 * Builds the reward-first buffering card: a row with a loading icon and status text above the base
 * tips layout, a tips button restyled as an orange gradient reward button, and a cloud save
 * button. bind fills in the title, reward label and cloud label and applies VIP colors.
 * setRewardEnable shows or hides the reward button, and setSaveToClickListener sends all button
 * clicks to one listener.
 */
package com.alrivik.feature.video.player.view.loading;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.card.RewardCardView;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.uc.framework.resources.GradientDrawable;
import com.alrivik.feature.operations.saveto.SaveToRewardManager;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.BlockActionTipsView;
import com.alrivik.feature.video.player.view.TextProgressBar;
import com.alrivik.ui.resource.ResourceUtil;

public class BufferStrongTipsRewardStrongView extends BlockActionTipsView implements RewardCardView {
    private TextView loadingText;
    private TextProgressBar loadingBar;

    private LinearLayout contentLayout;

    public BufferStrongTipsRewardStrongView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView(@NonNull Context context) {
        contentLayout = new LinearLayout(context);
        contentLayout.setGravity(Gravity.CENTER);
        loadingBar = new TextProgressBar(context);
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap("video_loading_gray.png"));
        int size = DimenUtil.dp(14);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
        iconLp.leftMargin = DimenUtil.dp(6);
        contentLayout.addView(loadingBar, iconLp);
        loadingText = new TextView(context);
        loadingText.setSingleLine();
        loadingText.setTextColor(0x80ffffff);
        // With the 0x80 text color, this gives roughly 35% opacity.
        loadingText.setAlpha(0.7f);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dp(8);
        contentLayout.addView(loadingText, textLp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DimenUtil.dp(10);
        // Added before super.initView, so this row comes ahead of the base children; tipsButton
        // and saveButton are touched only after that call.
        addView(contentLayout, lp);
        super.initView(context);
        setTipsSize(DimenUtil.dp(18), DimenUtil.dp(11));
        LinearLayout.LayoutParams tipButtonLP = (LinearLayout.LayoutParams) tipsButton.getLayoutParams();
        tipButtonLP.rightMargin = DimenUtil.dp(12);
        // The save button is fixed at 118dp whatever its label.
        saveButton.getLayoutParams().width = DimenUtil.dp(118);
        saveButton.setButtonGravity(Gravity.CENTER);
        tipsButton.setButtonGravity(Gravity.CENTER);
        setButtonPadding(DimenUtil.dp(16), DimenUtil.dp(36), DimenUtil.dp(10));
        setPadding(DimenUtil.dp(30), getPaddingTop(), DimenUtil.dp(30), getPaddingBottom());
    }

    @Override
    public void bind(String title, String saveBtnText, boolean isRefreshBtnShow, boolean isVip, boolean canDownload) {
        setTipsText(title);
        // The reward button's label comes from SaveToRewardManager, not from the bind arguments.
        // It uses the reward icon and the LOADING_SAVE_REWARD_BTN id, which a click listener can
        // match.
        addButton(SaveToRewardManager.Companion.getInstance().getLoadText(), "video_reward_icon.png", ViewId.LOADING_SAVE_REWARD_BTN.getId());
        // This GradientDrawable is the one imported from the framework resources package. It runs
        // top-left to bottom-right from 0xffff3700 to 0xffff9417 and replaces whatever background
        // tipsButton had.
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{0xffff3700, 0xffff9417});
        bgDrawable.setCornerRadius(DimenUtil.dp(8));
        tipsButton.setBackground(bgDrawable);
        // Unlike the multi-thread card, this one always adds the cloud button; a blank saveBtnText
        // falls back to the video_play_cloud string.
        final String name = !StringUtils2.isNotBlank(saveBtnText) ? ResourceUtil.getString(R.string.video_play_cloud) : saveBtnText;
        addCloudButton(name, "video_cloud.svg", ViewId.LOADING_SAVE_CLOUD_BTN.getId());
        // VIP users get gold status text and title plus the ssvip loading icon.
        loadingText.setTextColor(isVip ? 0xffffe1a5 : 0x80ffffff);
        titleView.setTextColor(isVip ? 0xffffe1a5 : 0xffffffff);
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap(isVip ? "video_player_loading_ssvip_icon.png" : "video_loading_gray.png"));
        setBackgroundEnable(canDownload);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public boolean isRewardStyle() {
        return true;
    }

    @Override
    public int getLayoutWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void setLoadingData(String loadingData) {
        loadingText.setText(loadingData);
    }

    @Override
    public void setSaveToClickListener(OnClickListener listener) {
        setActionListener(listener);
    }

    /**
     * Hides the reward button entirely (GONE), so it also stops taking layout space.
     */
    public void setRewardEnable(boolean enable) {
        tipsButton.setVisibility(enable ? VISIBLE : GONE);
    }
}
