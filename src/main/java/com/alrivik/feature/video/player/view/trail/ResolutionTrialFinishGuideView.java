/*
 * Overlay shown when a resolution trial finishes, stacking a gradient message, an SVIP purchase
 * button with a small corner label, and a countdown play button in a vertically centered column. A
 * 186x66dp image sits at the bottom center, and a close icon sits at the top right. The
 * constructor sets layout and styling only: none of the texts except the SVIP button label, nor
 * the image, nor any click handling are set here. Callers fill them in and attach listeners
 * through the getters.
 */
package com.alrivik.feature.video.player.view.trail;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import ui.text.GradientUtils;

public class ResolutionTrialFinishGuideView extends FrameLayout {
    private ImageView closeBtn;
    private TextView countDownPlayBtn;
    private LinearLayout guideLayout;
    private ImageView guideImg;
    private TextView guideText;
    private FrameLayout sVipBtnLayout;
    private TextView sVipButtonText;
    private TextView sVipCorner;

    public ResolutionTrialFinishGuideView(@NonNull Context context) {
        super(context);
        // The whole overlay gets one solid background color, so it covers the video behind it.
        setBackgroundColor(-1291845632);
        this.guideLayout = new LinearLayout(context);
        // Orientation 1 is vertical, so the message and the two buttons stack top to bottom.
        this.guideLayout.setOrientation(1);
        this.guideLayout.setGravity(17);
        // Bottom padding of 60dp pushes the centered column above the true center, leaving room
        // for the bottom image.
        this.guideLayout.setPadding(0, 0, 0, DimenUtil.dp(60.0f));
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(-2, -2);
        fl.gravity = 17;
        // Gravity 17 is center, which places the column in the middle of the overlay.
        addView(this.guideLayout, fl);
        this.guideText = new TextView(context);
        // Unit 0 is pixels, so the size comes from the dp conversion rather than being scaled a
        // second time as sp.
        this.guideText.setTextSize(0, DimenUtil.dp(18.0f));
        this.guideText.setTextColor(-1);
        this.guideText.setGravity(17);
        FrameLayout.LayoutParams fl2 = new FrameLayout.LayoutParams(-2, -2);
        fl2.gravity = 17;
        this.guideLayout.addView(this.guideText, fl2);
        // The gradient is applied once here, and any text set later is drawn with it.
        GradientUtils.applyTextGradient(this.guideText, true);
        // Both action buttons share these 250x48dp sizes, so they line up in the column.
        int btnWidth = DimenUtil.dp(250.0f);
        int btnHeight = DimenUtil.dp(48.0f);
        this.sVipBtnLayout = new FrameLayout(context);
        this.sVipBtnLayout.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.video_vip_privilege_action_btn_bg));
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        // Gravity 49 is top combined with center-horizontal, which centers the button across the
        // column.
        ll.gravity = 49;
        ll.topMargin = DimenUtil.dp(20.0f);
        this.guideLayout.addView(this.sVipBtnLayout, ll);
        // This label is the only text fixed by the constructor; the other texts are left to
        // callers.
        this.sVipButtonText = new TextView(context);
        this.sVipButtonText.setTextColor(-9879786);
        this.sVipButtonText.setText("开通SVIP继续观看");
        this.sVipButtonText.setTextSize(0, DimenUtil.dp(14.0f));
        this.sVipButtonText.setGravity(17);
        // Single line keeps the label from wrapping inside the fixed 48dp button height.
        this.sVipButtonText.setSingleLine();
        FrameLayout.LayoutParams fl3 = new FrameLayout.LayoutParams(-2, -2);
        fl3.gravity = 17;
        this.sVipBtnLayout.addView(this.sVipButtonText, fl3);
        // Small badge drawn over the button's top-left corner, with gravity 51 (top|left), and its
        // text is left for callers to set.
        this.sVipCorner = new TextView(context);
        this.sVipCorner.setTextColor(-1);
        this.sVipCorner.setTextSize(0, DimenUtil.dp(8.0f));
        this.sVipCorner.setSingleLine();
        this.sVipCorner.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.video_vip_privilege_action_label_bg));
        int cornerPadding = DimenUtil.dp(8.0f);
        // Horizontal padding only, so the badge width follows its text plus 8dp on each side.
        this.sVipCorner.setPadding(cornerPadding, 0, cornerPadding, 0);
        FrameLayout.LayoutParams fl4 = new FrameLayout.LayoutParams(-2, -2);
        fl4.gravity = 51;
        this.sVipBtnLayout.addView(this.sVipCorner, fl4);
        this.countDownPlayBtn = new TextView(context);
        this.countDownPlayBtn.setTextColor(-1);
        this.countDownPlayBtn.setGravity(17);
        this.countDownPlayBtn.setSingleLine();
        // Plain rounded background built in code, giving the countdown button 12dp corners.
        GradientDrawable gb = new GradientDrawable();
        gb.setColor(654311423);
        gb.setCornerRadius(DimenUtil.dp(12.0f));
        this.countDownPlayBtn.setBackgroundDrawable(gb);
        LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(btnWidth, btnHeight);
        ll2.gravity = 49;
        // A 16dp top margin, against the 20dp above the SVIP button, spaces the two buttons below
        // the message.
        ll2.topMargin = DimenUtil.dp(16.0f);
        this.guideLayout.addView(this.countDownPlayBtn, ll2);
        // No image is assigned here, so the view stays empty until a caller sets one through
        // getGuideImg.
        this.guideImg = new ImageView(context);
        int imgWidth = DimenUtil.dp(186.0f);
        FrameLayout.LayoutParams fl5 = new FrameLayout.LayoutParams(imgWidth, DimenUtil.dp(66.0f));
        // Gravity 81 is bottom combined with center-horizontal, and the 28dp bottom margin lifts
        // it off the edge.
        fl5.gravity = 81;
        fl5.bottomMargin = DimenUtil.dp(28.0f);
        addView(this.guideImg, fl5);
        this.closeBtn = new ImageView(context);
        // The close icon is an SVG loaded with extra arguments -1 and 320 passed to the resource
        // helper.
        this.closeBtn.setImageDrawable(ResourceUtil.getSvgDrawable("cloud_exp_raw_quit.svg", -1, 320));
        int closeWH = DimenUtil.dp(32.0f);
        FrameLayout.LayoutParams fl6 = new FrameLayout.LayoutParams(closeWH, closeWH);
        // Gravity 53 is top combined with right, with equal 60dp top and right margins.
        fl6.gravity = 53;
        int margin = DimenUtil.dp(60.0f);
        fl6.topMargin = margin;
        fl6.rightMargin = margin;
        addView(this.closeBtn, fl6);
    }

    public TextView getCountDownPlayBtn() {
        return this.countDownPlayBtn;
    }

    public ImageView getCloseBtn() {
        return this.closeBtn;
    }

    /**
     * Returns the corner badge above the SVIP button, despite the getter's spelling.
     */
    public TextView getSVipConner() {
        return this.sVipCorner;
    }

    public FrameLayout getSVipBtnLayout() {
        return this.sVipBtnLayout;
    }

    public TextView getGuideText() {
        return this.guideText;
    }

    public ImageView getGuideImg() {
        return this.guideImg;
    }
}
