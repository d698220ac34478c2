/*
 * Builds the multi-thread buffering card: a row with a loading icon and status text above the base
 * tips layout, whose tips and save buttons it restyles. initView lays out the views. bind then
 * fills in the texts and adds the acceleration button, plus a cloud save button depending on the
 * cloud and ssvip flags given at construction. setLoadingData updates the status line as loading
 * goes on. Colors switch to gold for VIP users, and clicks on the card's buttons go to the
 * listener passed to setSaveToClickListener.
 */
package com.alrivik.feature.video.player.view.loading;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.card.RewardCardView;
import app.publish.errors.VideoMultiThreadPlayMgr;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.BlockActionTipsView;
import com.alrivik.feature.video.player.view.TextProgressBar;
import com.alrivik.ui.resource.ResourceUtil;

public class BufferStrongTipsMultiThreadView extends BlockActionTipsView implements RewardCardView {

    private TextView loadingText;
    private TextProgressBar loadingBar;

    private boolean cloudEnabled;
    private boolean ssvipEnabled;

    public BufferStrongTipsMultiThreadView(@NonNull Context context, boolean cloudEnabled, boolean ssvipEnabled) {
        super(context);
        this.cloudEnabled = cloudEnabled;
        this.ssvipEnabled = ssvipEnabled;
    }

    /**
     * The loading row is added before super.initView, so it comes ahead of the children the base
     * class adds; the base buttons are adjusted only after that call.
     */
    @Override
    protected void initView(@NonNull Context context) {
        LinearLayout loadLayout = new LinearLayout(context);
        loadLayout.setGravity(Gravity.CENTER);
        loadingBar = new TextProgressBar(context);
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap("video_loading_gray.png"));
        int size = DimenUtil.dp(14);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(size, size);
        iconLp.leftMargin = DimenUtil.dp(6);
        loadLayout.addView(loadingBar, iconLp);
        loadingText = new TextView(context);
        loadingText.setSingleLine();
        loadingText.setTextColor(0x80ffffff);
        // Alpha stacks with the 0x80 text color: about 50% times 0.7, roughly 35% opacity.
        loadingText.setAlpha(0.7f);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(14));
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = DimenUtil.dp(8);
        loadLayout.addView(loadingText, textLp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = DimenUtil.dp(10);
        addView(loadLayout, lp);
        super.initView(context);
        setTipsSize(DimenUtil.dp(18), DimenUtil.dp(14));
        LinearLayout.LayoutParams tipButtonLP = (LinearLayout.LayoutParams) tipsButton.getLayoutParams();
        tipButtonLP.rightMargin = DimenUtil.dp(12);
        saveButton.setButtonGravity(Gravity.CENTER);
        tipsButton.setButtonGravity(Gravity.CENTER);
        setButtonPadding(DimenUtil.dp(16), DimenUtil.dp(40), DimenUtil.dp(16));

        // Only horizontal padding is replaced (30dp on each side); vertical padding from the base
        // is kept.
        setPadding(DimenUtil.dp(30), getPaddingTop(), DimenUtil.dp(30), getPaddingBottom());
    }

    @Override
    public void bind(String title, String saveBtnText, boolean isRefreshBtnShow, boolean isVip, boolean canDownload) {
        // The tips text comes from VideoMultiThreadPlayMgr rather than from the title argument.
        setTipsText(VideoMultiThreadPlayMgr.INSTANCE.getBufferTipsText2());
        addButton("在线加速", "video_multi_thread_icon.svg", ViewId.BUFFER_MULTI_THREAD_PLAY_BTN.getId());
        tipsButton.setButtonState(isVip, false);
        // With cloud and ssvip both on, the save button gets the fast-cloud label, no icon name,
        // the ssvip icon and label images, and state (true, true). With cloud on and ssvip off,
        // the label falls back to the video_play_cloud string when saveBtnText is blank, and the
        // state follows isVip.
        if (cloudEnabled) {
            if (ssvipEnabled) {
                addCloudButton(ResourceUtil.getString(R.string.video_play_cloud_fast), null, ViewId.LOADING_SAVE_CLOUD_FAST_BTN.getId());
                Drawable drawable = ResourceUtil.getDrawable("video_player_loading_btn_ssvip_save.png");
                saveButton.setButtonIcon(drawable);
                Drawable labelDrawable = ResourceUtil.getDrawable("video_player_loading_btn_ssvip_label.png");
                saveButton.setButtonLabel(labelDrawable);
                saveButton.setButtonState(true, true);
            } else {
                final String name = !StringUtils2.isNotBlank(saveBtnText) ? ResourceUtil.getString(R.string.video_play_cloud) : saveBtnText;
                addCloudButton(name, "video_cloud.svg", ViewId.LOADING_SAVE_CLOUD_BTN.getId());
                saveButton.setButtonState(isVip, false);
            }
        }
        // Width is fixed at 122dp only in ssvip mode. The button is hidden entirely when cloud is
        // off, even if ssvip is set.
        saveButton.getLayoutParams().width = ssvipEnabled ? DimenUtil.dp(122) : LayoutParams.WRAP_CONTENT;
        saveButton.setVisibility(cloudEnabled ? VISIBLE : GONE);
        // VIP turns the status text, title and loading icon gold; other users get semi-transparent
        // white text and the gray icon.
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
    public int getLayoutWidth() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutHeight() {
        return LayoutParams.WRAP_CONTENT;
    }

    @Override
    public boolean isRewardStyle() {
        return true;
    }

    @Override
    public void setLoadingData(String loadingData) {
        loadingText.setText(loadingData);
    }

    /**
     * Routes the card's button clicks through the base class's action listener.
     */
    @Override
    public void setSaveToClickListener(OnClickListener listener) {
        setActionListener(listener);
    }

    public void setRewardEnable(boolean enable) {
    }
}
