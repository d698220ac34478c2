/*
 * Lays out the mini player's bottom control row from left to right: play, a live label, refresh, a
 * weighted seek bar, a multi-thread speed-up button, full screen and mute. setLive swaps the seek
 * bar for the live label and the refresh button. updateMultiThread shows and restyles the speed-up
 * button and shrinks the seek bar's time text to make room for it. setMuted swaps the mute icon.
 * The nested MultiThreadButton holds a Lottie animation and a label in a sized container, plus an
 * optional trailing icon.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.bririlin.browser.R;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.view.seekbar.PlayerTimeSeekBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.imageview.PressEffectImageView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class MiniBottomBarView extends LinearLayout {

    private ImageView playButton;
    private TextView liveLabel;
    private ImageView refreshButton;
    private PlayerTimeSeekBar seekBar;
    private MultiThreadButton multiThreadButton;
    private LinearLayout.LayoutParams multiThreadParams;
    private ImageView fullScreenButton;
    private ImageView muteButton;

    public MiniBottomBarView(@NonNull Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        int resourceColor = ResourceUtil.resourceColor;
        int horizontalPadding = DimenUtil.dp(2.0f);
        // 2dp on the left and right, none on top and 4dp at the bottom.
        setPadding(horizontalPadding, 0, horizontalPadding, DimenUtil.dp(4.0f));

        // play button
        playButton = createButton(ViewId.MINI_BOTTOM_PLAY_BTN.getId(), "video_play.svg");
        addView(playButton);

        // live label
        float textSize = ResourceUtil.toSp(getContext(), 12.0f);
        liveLabel = new TextView(getContext());
        liveLabel.setText(ResourceUtil.getString(R.string.video_play_live_label));
        liveLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        liveLabel.setGravity(Gravity.CENTER_VERTICAL);
        liveLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        liveLabel.setTextColor(Color.WHITE);
        liveLabel.setSingleLine();
        // A MATCH_PARENT height together with CENTER_VERTICAL text lines the label up with the
        // 44dp buttons.
        LinearLayout.LayoutParams lpLive = new LinearLayout.LayoutParams(-2, -1);
        addView(liveLabel, lpLive);
        liveLabel.setVisibility(GONE);

        // refresh button
        refreshButton = createButton(ViewId.MINI_BOTTOM_REFRESH_BTN.getId(), "video_refresh.svg");
        addView(refreshButton);
        refreshButton.setVisibility(GONE);

        // seek bar
        seekBar = new PlayerTimeSeekBar(getContext(), DimenUtil.dp(4.0f), DimenUtil.dp(3.0f));
        seekBar.setMax(100);
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        // Width 0 with weight 1 makes the seek bar take whatever width the fixed-size children
        // leave. Showing or hiding any other child therefore widens or narrows it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
        lp.weight = 1;
        addView(seekBar, lp);

        multiThreadButton = new MultiThreadButton(getContext());
        multiThreadButton.setId(ViewId.MINI_MULTI_THREAD_PLAY_BTN.getId());
        // Kept as a field so that updateMultiThread can change its right margin and apply it
        // again.
        multiThreadParams = new LinearLayout.LayoutParams(-2, DimenUtil.dp(36.0f));
        addView(multiThreadButton, multiThreadParams);
        multiThreadButton.setVisibility(GONE);

        // full screen
        fullScreenButton = createButton(ViewId.MINI_BOTTOM_FULLSCREEN_BTN.getId(), "video_fullscreen2.png");
        addView(fullScreenButton);

        // mute
        muteButton = createButton(ViewId.MINI_BUTTON_MUTE_BTN.getId(), "video_volume_bottom.svg");
        muteButton.setVisibility(GONE);
        addView(muteButton);
    }

    /**
     * Same 44dp square with 10dp padding as the corner buttons, but it uses PressEffectImageView
     * and no gravity. The row's CENTER_VERTICAL centres it instead.
     */
    private ImageView createButton(int buttonId, String iconName) {
        int padding = ResourceUtil.resourceColor;
        padding = DimenUtil.dp(10.0f);
        int size = DimenUtil.dp(44.0f);
        ImageView button = new PressEffectImageView(getContext());
        button.setImageDrawable(ResourceUtil.getDrawable(iconName));
        button.setPadding(padding, padding, padding, padding);
        button.setId(buttonId);
        button.setLayoutParams(new LayoutParams(size, size));
        return button;
    }

    /**
     * The free-limit icon appears only when freeLimit is true and speeding is false. For example,
     * visible=true, speeding=false, freeLimit=true gives the idle text, the icon and a 0dp right
     * margin, while speeding=true drops the icon and uses 2dp. When visible is false the button
     * keeps its last state and is only hidden. Either way the time text becomes 10dp with the
     * button shown and 12dp without it.
     */
    public void updateMultiThread(boolean visible, boolean speeding, boolean freeLimit) {
        if (visible) {
            boolean showFreeLimitIcon = freeLimit && !speeding;
            String text = speeding ? "在线加速中" : "在线加速";
            multiThreadButton.updateState(text, speeding, showFreeLimitIcon ? "video_multi_thread_play_free_limit.png" : null);
            multiThreadParams.rightMargin = ResourceUtil.resourceColor;
            multiThreadParams.rightMargin = DimenUtil.dp((float) (showFreeLimitIcon ? 0 : 2));
            multiThreadButton.setLayoutParams(multiThreadParams);
        }
        seekBar.setTimeTextSize(DimenUtil.dp((float) (visible ? 10 : 12)));
        multiThreadButton.setVisibility(visible ? VISIBLE : GONE);
        // Re-measures the row so the weighted seek bar adjusts to the new margin, text size and
        // visibility.
        requestLayout();
    }

    public ImageView getFullScreenBtn() {
        return fullScreenButton;
    }

    public TextView getLeftTimeLabel() {
        return seekBar.getLeftTimeLabel();
    }

    public View getMultiThread() {
        return multiThreadButton;
    }

    public ImageView getMuteButton() {
        return muteButton;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public ImageView getRefreshButton() {
        return refreshButton;
    }

    public TextView getRightTimeLabel() {
        return seekBar.getRightTimeLabel();
    }

    public PlayerTimeSeekBar getSeekBar() {
        return seekBar;
    }

    /**
     * For live, the seek bar goes INVISIBLE rather than GONE, so it keeps its weighted width and
     * the buttons to its right stay in place. The non-live branch restores the state the
     * constructor set up.
     */
    public void setLive(boolean live) {
        if (live) {
            seekBar.setVisibility(INVISIBLE);
            liveLabel.setVisibility(VISIBLE);
            refreshButton.setVisibility(VISIBLE);
        } else {
            seekBar.setVisibility(VISIBLE);
            liveLabel.setVisibility(GONE);
            refreshButton.setVisibility(GONE);
        }
    }

    /**
     * Only swaps the icon. The button stays GONE, as set in the constructor, unless a caller makes
     * it visible.
     */
    public void setMuted(boolean isMuted) {
        String iconName = isMuted ? "video_volume_bottom_mute.svg" : "video_volume_bottom.svg";
        muteButton.setImageDrawable(ResourceUtil.getDrawable(iconName));
    }

    /**
     * A 36dp-tall button whose right-aligned, vertically centred container stacks the Lottie view
     * and the label at its centre. The optional icon is a separate 22x12dp child placed at the top
     * end corner.
     */
    private static class MultiThreadButton extends FrameLayout {

        private final FrameLayout container;
        private final LayoutParams containerParams;
        private final LottieAnimationViewEx animView;
        private final TextView label;
        private final ImageView icon;

        public MultiThreadButton(@NonNull Context context) {
            super(context);
            int resourceColor = ResourceUtil.resourceColor;
            // The 10dp left padding separates the button from the seek bar.
            setPadding(DimenUtil.dp(10.0f), 0, 0, 0);

            // container
            container = new FrameLayout(context);
            containerParams = new LayoutParams(-2, DimenUtil.dp(22.0f));
            containerParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            containerParams.rightMargin = DimenUtil.dp(4.0f);
            addView(container, containerParams);
            // 文字前图像动画
            animView = new LottieAnimationViewEx(context);
            container.addView(animView, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            // View中间文字
            label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(0xffffffff);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp(10.0f));
            label.setTypeface(Typeface.DEFAULT_BOLD);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER);
            container.addView(label, lp);

            // 文字后图标
            icon = new ImageView(context);
            LayoutParams lp2 = new LayoutParams(DimenUtil.dp(22.0f), DimenUtil.dp(12.0f));
            lp2.gravity = Gravity.END;
            addView(icon, lp2);
            icon.setVisibility(GONE);
        }

        /**
         * A null or blank iconName hides the icon. The container is 66dp wide while speeding and
         * 56dp otherwise, with a 4dp right margin when the icon shows and 0 otherwise. The label
         * colour is 0xFFFFE7B1 while speeding and white (-1, which is 0xFFFFFFFF) otherwise.
         */
        public void updateState(String text, boolean speeding, String iconName) {
            label.setText(text);
            boolean showIcon = StringUtils2.isNotBlank(iconName);
            // container
            containerParams.rightMargin = ResourceUtil.resourceColor;
            containerParams.rightMargin = DimenUtil.dp((float) (showIcon ? 4 : 0));
            containerParams.width = DimenUtil.dp((float) (speeding ? 66 : 56));
            container.setLayoutParams(containerParams);
            label.setTextColor(speeding ? 0xffffe7b1 : -1);
            // 文字前图像
            LottieAnimationView lottieView = animView;
            if (speeding) {
                // The asset folder serves as a marker of which animation is loaded. The animation
                // is reloaded only when the folder differs, so repeated calls while speeding keep
                // the loaded one. A repeat count of -1 loops it indefinitely.
                if (!TextUtils.equals("lottie/video/speedup/multi_thread_portrait/images/", lottieView.getImageAssetsFolder())) {
                    lottieView.setImageAssetsFolder("lottie/video/speedup/multi_thread_portrait/images/");
                    lottieView.setAnimation("lottie/video/speedup/multi_thread_portrait/data.json");
                    lottieView.setRepeatCount(-1);
                }
                // Starts playback only if it is not already running, so frequent state updates
                // don't restart it.
                if (!lottieView.isAnimating()) {
                    lottieView.playAnimation();
                }
            } else {
                // The animation is stopped and a static image is set in its place; the folder is
                // cleared so the animation is loaded again the next time speeding starts.
                lottieView.cancelAnimation();
                lottieView.setImageAssetsFolder(null);
                lottieView.setImageDrawable(ResourceUtil.getDrawable("video_multi_thread_entry_off.png"));
            }
            // 文字后图标
            if (showIcon) {
                icon.setVisibility(VISIBLE);
                icon.setImageDrawable(ResourceUtil.getDrawable(iconName));
            } else {
                icon.setVisibility(GONE);
            }
        }
    }
}
