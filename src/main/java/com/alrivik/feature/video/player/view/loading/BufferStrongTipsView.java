/*
 * Loading-state tips card built on BlockActionTipsView: a row with a spinner and loading text,
 * followed by the inherited tip text and buttons. initLayout adds the loading row before calling
 * the superclass version, so the row comes first in child order. It then sets tip and button
 * spacing and 30 dp side padding. bind fills in the tip, adds or hides a refresh button, adds a
 * save button and sets the action button's highlight from the VIP flag. setLoadingData updates the
 * loading line, and setSaveToClickListener forwards to the inherited action listener.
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

public class BufferStrongTipsView extends BlockActionTipsView implements RewardCardView {
    private LinearLayout loadingLayout;
    private TextProgressBar loadingBar;
    private TextView loadingText;

    public BufferStrongTipsView(@NonNull Context context) {
        super(context);
    }

    /**
     * isRefresh chooses between adding a refresh primary button and calling hideRefreshButton. The
     * secondary button always gets the save label and falls back to a string resource when text is
     * blank; for example, text "  " shows the resource string. enable is passed to
     * setBackgroundEnable.
     */
    @Override
    public void bind(String tip, String text, boolean isRefresh, boolean isVipEnable, boolean enable) {
        setTipsText(tip);
        if (isRefresh) {
            addPrimaryButton(
                    ResourceUtil.getString(R.string.refresh),
                    "video_refresh.svg",
                    ViewId.TIPS_REFRESH_BTN.getId()
            );
        } else {
            hideRefreshButton();
        }
        addSecondaryButton(
                StringUtils2.isNotBlank(text) ? text : ResourceUtil.getString(R.string.video_save_to_cloud_btn_text),
                "video_cloud.svg",
                ViewId.LOADING_SAVE_CLOUD_BTN.getId()
        );
        // actionButton comes from the superclass; here only the first highlight flag follows VIP
        // state and the second is false, whereas the fast variant passes true for both.
        actionButton.setHighlighted(isVipEnable, false);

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
        loadingBar.setLoadingBitmap(ResourceUtil.getBitmap("video_loading_gray.png"));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPxI(14), DimenUtil.dpToPxI(14));
        layoutParams.leftMargin = DimenUtil.dpToPxI(6);
        loadingLayout.addView(loadingBar, layoutParams);

        loadingText = new TextView(context);
        loadingText.setSingleLine();
        // Half-transparent white: alpha byte 0x80 over 0xFFFFFF.
        loadingText.setTextColor((0x80FFFFFF));
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPxI(14));
        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DimenUtil.dpToPxI(8);
        loadingLayout.addView(loadingText, layoutParams);

        layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = DimenUtil.dpToPxI(10);
        addView(loadingLayout, layoutParams);

        // Runs after the loading row is added, so that row stays ahead of the inherited content;
        // the tip and button spacing setters follow it.
        super.initLayout(context);

        setTipsLayout(DimenUtil.dpToPxI(18), DimenUtil.dpToPxI(14));

        setButtonLayout(DimenUtil.dpToPxI(20), DimenUtil.dpToPxI(40), DimenUtil.dpToPxI(16));

        int padding = DimenUtil.dpToPxI(30);
        // Only left and right padding change; top and bottom keep the values already set.
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
    }

    @Override
    public int getLayoutHeight() {
        // Both dimensions wrap content, so the card's size follows its children.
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
