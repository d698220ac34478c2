/*
 * Lazily builds and shows an overlay that blocks playback with an icon, a title, a message and an
 * exit button. It stays hidden and not clickable until the first updateStyle call creates its
 * children. Every updateStyle call then resizes the icon and text for fullscreen or inline display
 * and makes the overlay visible. setActionClickListener may be called before or after that first
 * build; either way the exit button ends up with the latest listener.
 */
package com.alrivik.feature.video.player.manipulator.riskblock;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class RiskBlockManipulatorView extends LinearLayout {
    private View.OnClickListener actionClickListener;
    private TextView exitBtn;
    private ImageView iconView;
    /**
     * Guards the one-time child creation in updateStyle so repeated calls only restyle and do not
     * add duplicate views.
     */
    private boolean initialized;
    private TextView messageText;
    private TextView titleText;

    public RiskBlockManipulatorView(@NonNull Context context) {
        super(context);
        // Starts GONE (8) and not clickable, so it takes no space and no touches until updateStyle
        // shows it.
        setClickable(false);
        setVisibility(8);
    }

    public void updateStyle(boolean isFullscreen) {
        if (!this.initialized) {
            this.initialized = true;
            Context context = getContext();
            setGravity(17);
            setOrientation(1);
            setBackgroundColor(-872415232);
            // Once shown it becomes clickable, so touches on the overlay are consumed instead of
            // reaching the player beneath.
            setClickable(true);
            LinearLayout titleLayout = new LinearLayout(context);
            titleLayout.setGravity(17);
            addView(titleLayout);
            this.iconView = new ImageView(context);
            this.iconView.setImageDrawable(ResourceUtil.getDrawable("video_file_risk_tip_icon.png"));
            titleLayout.addView(this.iconView, new LinearLayout.LayoutParams(-2, -2));
            this.titleText = new TextView(context);
            this.titleText.setText("文件违规");
            this.titleText.setTextColor(-6710887);
            titleLayout.addView(this.titleText, new LinearLayout.LayoutParams(-2, -2));
            this.messageText = new TextView(context);
            this.messageText.setText("根据相关法律法规已屏蔽");
            this.messageText.setTextColor(-6710887);
            LinearLayout.LayoutParams tipsLp = new LinearLayout.LayoutParams(-2, -2);
            tipsLp.topMargin = DimenUtil.dpToPx(4.0f);
            addView(this.messageText, tipsLp);
            this.exitBtn = new TextView(context);
            this.exitBtn.setGravity(17);
            this.exitBtn.setTextColor(-1);
            this.exitBtn.setText("退出播放");
            this.exitBtn.setTextSize(0, DimenUtil.dpToPx(13.0f));
            // Applies whatever listener was stored before this first build, which may be null if
            // none has been set yet.
            this.exitBtn.setOnClickListener(this.actionClickListener);
            GradientDrawable bgDrawable = new GradientDrawable();
            bgDrawable.setColor(-15903745);
            bgDrawable.setCornerRadius(DimenUtil.dpToPx(8.0f));
            this.exitBtn.setBackgroundDrawable(bgDrawable);
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120.0f), DimenUtil.dpToPx(32.0f));
            btnLp.topMargin = DimenUtil.dpToPx(20.0f);
            addView(this.exitBtn, btnLp);
        }
        // The cast holds because the icon was added to titleLayout, a LinearLayout, with
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) this.iconView.getLayoutParams();
        int standardSize = ResourceUtil.standardSize;
        // Fullscreen uses a larger set of sizes: a 20dp icon, 6dp gap and 22dp text, against 16dp,
        // 4dp and 18dp inline. The same text size applies to both title and message.
        int iconSize = DimenUtil.dpToPx(isFullscreen ? 20.0f : 16.0f);
        iconLp.width = iconSize;
        iconLp.height = iconSize;
        iconLp.rightMargin = DimenUtil.dpToPx(isFullscreen ? 6.0f : 4.0f);
        // setLayoutParams is called again after editing so the new size takes effect in the next
        // layout pass.
        this.iconView.setLayoutParams(iconLp);
        int textSize = DimenUtil.dpToPx(isFullscreen ? 22.0f : 18.0f);
        this.titleText.setTextSize(0, textSize);
        this.messageText.setTextSize(0, textSize);
        setClickable(true);
        setVisibility(0);
    }

    /**
     * Stores the listener for a build that has not happened yet. If the button already exists, it
     * is updated right away, so the listener takes effect whether this runs before or after
     * updateStyle.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
        TextView textView = this.exitBtn;
        if (textView != null) {
            textView.setOnClickListener(listener);
        }
    }
}
