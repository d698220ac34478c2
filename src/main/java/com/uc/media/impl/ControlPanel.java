/*
 * Builds the bottom control overlay for a VideoPlayer: a dark vertical gradient behind a
 * horizontal toolbar, with a seek bar laid out directly below that toolbar. The toolbar holds the
 * time text on the left, a weighted Space, then the volume button, a hidden RotateScreenView and
 * the full-screen button pushed to the end. The seek bar's change events go to a FlagSetter built
 * around this panel. updateTimeText redraws the time label from the controller's playerState and
 * duration, so the controller must be assigned before it is called.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.bririlin.browser.R;
import com.uc.media.util.MediaUtils;
import com.uc.media.widget.FocusedTextView;
import com.uc.media.widget.RotateScreenView;
import com.uc.media.widget.StyledSeekBar;

public final class ControlPanel extends RelativeLayout {
    public final ImageView fullScreenButton;
    public final RotateScreenView muteButton;
    /**
     * Player whose context, icons, rotate info, state and duration feed both the constructor and
     * updateTimeText.
     */
    public final VideoPlayer controller;
    public final StyledSeekBar seekBar;
    public final FocusedTextView timeText;
    public final ImageView volumeButton;

    public ControlPanel(VideoPlayer videoPlayer, Context context) {
        super(context);
        int barHeight;
        int iconSize;
        int padding;
        int margin;
        RelativeLayout.LayoutParams toolbarParams;
        LinearLayout.LayoutParams timeParams;
        LinearLayout.LayoutParams spaceParams;
        LinearLayout.LayoutParams volumeParams;
        LinearLayout.LayoutParams rotateParams;
        LinearLayout.LayoutParams fullScreenParams;
        RelativeLayout relativeLayout;
        RelativeLayout.LayoutParams seekBarParams;
        controller = videoPlayer;
        FlagSetter flagSetter = new FlagSetter(this);
        // Seek bar height in pixels; it also sets the seek bar's row height further down, so both
        // stay in step.
        barHeight = MediaUtils.dpToPx(videoPlayer.context, 22.0f);
        setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -536870912}));
        timeText = VideoPlayer.createTextView(videoPlayer.context, R.animator.mtrl_btn_unelevated_state_list_anim, "0:00 / 0:00");
        seekBar = StyledSeekBar.createStyledSeekBar(videoPlayer.context, barHeight);
        // Progress values range over 0..1000.
        seekBar.setMax(1000);
        seekBar.setId(R.animator.mtrl_btn_state_list_anim);
        // 10dp edge inset, reused as the seek bar's side padding, the time text's left margin and
        // the full-screen button's right margin.
        padding = MediaUtils.dpToPx(videoPlayer.context, 10.0f);
        seekBar.setPadding(padding, 0, padding, 0);
        // With a zero thumb offset the thumb is drawn within the 10dp padding instead of
        // overhanging it.
        seekBar.setThumbOffset(0);
        seekBar.setOnSeekBarChangeListener(flagSetter);
        fullScreenButton = VideoPlayer.createIconButton(videoPlayer.context, com.bririlin.zaodian.R.animator.design_fab_show_motion_spec, "enterFullScreen", videoPlayer.fullScreenIcon);
        volumeButton = VideoPlayer.createIconButton(videoPlayer.context, R.animator.mtrl_fab_show_motion_spec, "volumeOn", videoPlayer.volumeIcon);
        // Created hidden, so the toolbar shows only the time text, volume and full-screen controls
        // until something makes it visible.
        muteButton = new RotateScreenView(videoPlayer.context, videoPlayer.rotateInfo);
        muteButton.setVisibility(GONE);
        toolbarParams = new LayoutParams(-1, -2);
        LinearLayout linearLayout2 = new LinearLayout(videoPlayer.context);
        // The toolbar needs an id because the seek bar's layout rule refers to it.
        linearLayout2.setId(R.id.mobile_media_overlay_toolbar);
        linearLayout2.setLayoutParams(toolbarParams);
        linearLayout2.setOrientation(0);
        timeParams = new LinearLayout.LayoutParams(-2, -2);
        timeParams.leftMargin = padding;
        timeParams.gravity = 16;
        linearLayout2.addView(timeText, timeParams);
        spaceParams = new LinearLayout.LayoutParams(-2, -2);
        // The weight of 1 lets the Space absorb all free width, pushing the icons that follow to
        // the toolbar's end.
        spaceParams.weight = 1.0f;
        linearLayout2.addView(new Space(videoPlayer.context), spaceParams);
        iconSize = MediaUtils.dpToPx(videoPlayer.context, 26.0f);
        volumeParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        volumeParams.gravity = 8388629;
        volumeParams.weight = 0.0f;
        linearLayout2.addView(volumeButton, volumeParams);
        rotateParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        rotateParams.gravity = 8388629;
        // A left margin of one icon size leaves an icon-wide gap between neighbouring icons.
        rotateParams.leftMargin = iconSize;
        rotateParams.weight = 0.0f;
        linearLayout2.addView(muteButton, rotateParams);
        fullScreenParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        fullScreenParams.gravity = 8388629;
        fullScreenParams.weight = 0.0f;
        fullScreenParams.leftMargin = iconSize;
        fullScreenParams.rightMargin = padding;
        linearLayout2.addView(fullScreenButton, fullScreenParams);
        relativeLayout = new RelativeLayout(videoPlayer.context);
        relativeLayout.setLayoutParams(new LayoutParams(-2, -2));
        relativeLayout.addView(linearLayout2);
        seekBarParams = new LayoutParams(-1, barHeight);
        margin = MediaUtils.dpToPx(videoPlayer.context, 3.0f);
        seekBarParams.leftMargin = margin;
        seekBarParams.rightMargin = margin;
        seekBarParams.bottomMargin = margin;
        // Integer division halves the 3dp margin for the top; for example, a 9px margin gives a
        // 4px top margin.
        seekBarParams.topMargin = margin / 2;
        // Rule 3 is RelativeLayout.BELOW, which places the seek bar under the toolbar instead of
        // overlapping it.
        seekBarParams.addRule(3, linearLayout2.getId());
        relativeLayout.addView(seekBar, seekBarParams);
        addView(relativeLayout, new LayoutParams(-2, -2));
    }

    /**
     * Shows "current / total" once playerState is 4 or above, and the fixed placeholder otherwise.
     * When duration is zero or negative, only the formatted position is shown, with no " / " part.
     */
    public final void updateTimeText(int position) {
        String formatTime;
        if (controller.playerState >= 4) {
            formatTime = MediaUtils.formatTime(position);
            if (controller.duration > 0) {
                StringBuilder append = new StringBuilder();
                append.append(formatTime).append(" / ");
                formatTime = MediaUtils.formatTime(controller.duration);
                append.append(formatTime);
                formatTime = append.toString();
            }
        } else {
            formatTime = "0:00 / 0:00";
        }
        timeText.setText(formatTime);
    }
}
