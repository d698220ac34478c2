/*
 * Builds the buffering card with a separate reward strip. On top are a loading icon and status
 * text, then the base tips layout with an optional refresh button and a wide cloud save button,
 * then a 240dp by 32dp tappable strip with a top divider and reward text ending in an arrow. bind
 * fills in the texts and picks the buttons. setSaveToClickListener gives the base buttons and the
 * strip the same listener. setRewardEnable shows or hides the strip and switches the card padding
 * to match.
 */
package com.alrivik.feature.video.player.view.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.card.RewardCardView;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.feature.operations.saveto.SaveToRewardManager;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.BlockActionTipsView;
import com.alrivik.feature.video.player.view.TextProgressBar;
import com.alrivik.ui.resource.ResourceUtil;

public class BufferStrongTipsRewardView extends BlockActionTipsView implements RewardCardView {

    private LinearLayout contentLayout;
    private TextView loadingText;
    private TextProgressBar loadingBar;

    private TextView rewardText;
    private FrameLayout rewardContainer;

    public BufferStrongTipsRewardView(@NonNull Context context) {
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
        // There is no extra alpha here, unlike the other buffering cards, so the text shows at the
        // color's own 0x80 alpha.
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dp(8);
        contentLayout.addView(loadingText, textLp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DimenUtil.dp(10);
        addView(contentLayout, lp);
        super.initView(context);
        setTipsSize(DimenUtil.dp(16), DimenUtil.dp(14));
        setButtonPadding(DimenUtil.dp(20), DimenUtil.dp(40), DimenUtil.dp(16));
        // Left, right and bottom padding are zeroed so the reward strip added below reaches the
        // card's edges; setRewardEnable later changes this.
        setPadding(0, getPaddingTop(), 0, 0);
        saveButton.getLayoutParams().width = DimenUtil.dp(194);
        saveButton.setButtonGravity(Gravity.CENTER);

        rewardContainer = new FrameLayout(context);
        // Giving the strip the LOADING_SAVE_REWARD_BTN id lets the shared click listener tell a
        // strip tap from a button tap by view id.
        rewardContainer.setId(ViewId.LOADING_SAVE_REWARD_BTN.getId());
        View divider = new View(context);
        divider.setBackgroundColor(0x26ffffff);
        // The height is 2 raw pixels, not a dp value, so the line stays 2px thick at any density.
        FrameLayout.LayoutParams dividerLp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
        dividerLp.gravity = Gravity.TOP;
        rewardContainer.addView(divider, dividerLp);
        rewardText = new TextView(context);
        rewardText.setGravity(Gravity.CENTER);
        rewardText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(11));
        rewardText.setTextColor(0xf2ffffff);
        // The arrow is tinted 0xff909090 and given explicit 12dp bounds, which
        // setCompoundDrawables needs because it uses the drawable's own bounds.
        Drawable rightArrow = ResourceUtil.getDrawableWithColor("video_vip_enter_arrow.png", 0xff909090, 320);
        rightArrow.setBounds(0, 0, DimenUtil.dp(12), DimenUtil.dp(12));
        rewardText.setCompoundDrawables(null, null, rightArrow, null);
        rewardText.setCompoundDrawablePadding(DimenUtil.dp(2));
        FrameLayout.LayoutParams rewardTextLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rewardTextLp.gravity = Gravity.CENTER;
        rewardContainer.addView(rewardText, rewardTextLp);
        LinearLayout.LayoutParams rewardLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dp(240), DimenUtil.dp(32));
        rewardLayoutParams.topMargin = DimenUtil.dp(12);
        addView(rewardContainer, rewardLayoutParams);
    }

    @Override
    public void bind(String title, String saveBtnText, boolean isRefreshBtnShow, boolean isVip, boolean canDownload) {
        setTipsText(title);
        // Shows a refresh action only when isRefreshBtnShow is set; otherwise hideButton is called
        // instead.
        if (isRefreshBtnShow) {
            addButton(ResourceUtil.getString(R.string.refresh), "video_refresh.svg", ViewId.TIPS_REFRESH_BTN.getId());
        } else {
            hideButton();
        }
        // A blank saveBtnText falls back to the video_save_to_cloud_btn_text string, a different
        // default from the other cards.
        final String name = !StringUtils2.isNotBlank(saveBtnText) ? ResourceUtil.getString(R.string.video_save_to_cloud_btn_text) : saveBtnText;
        addCloudButton(name, "video_cloud.svg", ViewId.LOADING_SAVE_CLOUD_BTN.getId());
        saveButton.setButtonState(isVip, false);
        // The reward label is read from SaveToRewardManager on each bind, so a later change
        // appears only after the next bind.
        rewardText.setText(SaveToRewardManager.Companion.getInstance().getLoadText());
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

    /**
     * One listener serves both the base buttons and the reward strip; it must tell them apart by
     * view id.
     */
    @Override
    public void setSaveToClickListener(OnClickListener listener) {
        setActionListener(listener);
        rewardContainer.setOnClickListener(listener);
    }

    /**
     * When enabled, the strip is visible and the card has zero padding on the sides and bottom so
     * the strip sits flush. When disabled, the strip is GONE and the card gets 20dp padding on the
     * left, right and bottom. The current top padding is kept either way.
     */
    public void setRewardEnable(boolean enable) {
        rewardContainer.setVisibility(enable ? VISIBLE : GONE);
        if (enable) {
            setPadding(0, getPaddingTop(), 0, 0);
        } else {
            setPadding(DimenUtil.dp(20), getPaddingTop(), DimenUtil.dp(20), DimenUtil.dp(20));
        }
    }
}
