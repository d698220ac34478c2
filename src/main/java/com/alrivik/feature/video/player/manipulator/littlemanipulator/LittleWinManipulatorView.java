/*
 * Builds the control overlay for a small floating video window. It stacks a full-size gesture
 * layer underneath a full-size container. The container holds four 44dp icon buttons, one pinned
 * to each corner, and a thin progress strip along the bottom edge. Every child is created once in
 * the constructor and is reachable only through the getters, so callers attach listeners and push
 * state from outside. Each child gets an id from ViewId, so it can also be found by id lookup.
 */
package com.alrivik.feature.video.player.manipulator.littlemanipulator;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate.LittleGestureDetectLayer;
import com.alrivik.feature.video.player.view.SimpleProgress;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class LittleWinManipulatorView extends FrameLayout {

    private FrameLayout container;
    private LittleGestureDetectLayer gestureLayer;

    private ImageView closeBtn;
    private ImageView playBtn;
    private ImageView scaleBtn;
    private ImageView fullScreenBtn;
    private SimpleProgress progressBar;

    public LittleWinManipulatorView(@NonNull Context context) {
        super(context);
        // Added before the container, so it is drawn beneath it, and touch dispatch reaches it
        // only after the container's children.
        gestureLayer = new LittleGestureDetectLayer(context);
        addView(gestureLayer, new LayoutParams(-1, -1));

        container = new FrameLayout(context);
        addView(container, new LayoutParams(-1, -1));

        closeBtn = createButton(ViewId.FLOATING_LITTLE_WIN_CLOSE_BTN.getId(), "video_close.svg", Gravity.TOP | Gravity.LEFT);
        container.addView(closeBtn);
        scaleBtn = createButton(ViewId.FLOATING_LITTLE_WIN_SCALE_BTN.getId(), "video_scale.svg", Gravity.TOP | Gravity.RIGHT);
        container.addView(scaleBtn);
        playBtn = createButton(ViewId.FLOATING_LITTLE_WIN_PLAY_BTN.getId(), "video_play.svg", Gravity.BOTTOM | Gravity.LEFT);
        container.addView(playBtn);
        fullScreenBtn = createButton(ViewId.FLOATING_LITTLE_WIN_FULLSCREEN_BTN.getId(), "video_fullscreen.svg", Gravity.BOTTOM | Gravity.RIGHT);
        container.addView(fullScreenBtn);

        progressBar = new SimpleProgress(context);
        progressBar.setId(ViewId.FLOATING_LITTLE_WIN_PROGRESS_BAR.getId());
        // The track is white at alpha 0x1A (about 10%). The fill below is white at alpha 0x80
        // (about 50%).
        progressBar.setProgressBackgroundDrawable(new ColorDrawable(0x1AFFFFFF));
        // A ClipDrawable anchored LEFT with a HORIZONTAL clip reveals the fill from the left in
        // proportion to its level (0 to 10000), so the bar grows left to right.
        progressBar.setProgressDrawable(new ClipDrawable(new ColorDrawable(0x80FFFFFF), Gravity.LEFT, ClipDrawable.HORIZONTAL));
        // Width -1 is MATCH_PARENT, so the strip spans the whole window, and it is 3dp tall.
        // BOTTOM gravity puts it under the bottom corner buttons.
        LayoutParams progressBarLp = new LayoutParams(-1, DimenUtil.dp(3.0f));
        progressBarLp.gravity = Gravity.BOTTOM;
        container.addView(progressBar, progressBarLp);
    }

    /**
     * Makes a 44dp square button with 10dp padding on every side, which leaves 44 − 2×10 = 24dp
     * for the icon. The FrameLayout gravity is set here, so the caller only has to add the button
     * to the container.
     */
    private ImageView createButton(int buttonId, String iconName, int gravity) {
        int padding = ResourceUtil.resourceColor;
        padding = DimenUtil.dp(10.0f);
        int size = DimenUtil.dp(44.0f);
        ImageView button = new ImageView(getContext());
        button.setImageDrawable(ResourceUtil.getDrawable(iconName));
        button.setPadding(padding, padding, padding, padding);
        button.setId(buttonId);
        LayoutParams lp = new LayoutParams(size, size);
        lp.gravity = gravity;
        button.setLayoutParams(lp);
        return button;
    }

    public ImageView getCloseBtn() {
        return closeBtn;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public ImageView getFullScreenBtn() {
        return fullScreenBtn;
    }

    public LittleGestureDetectLayer getGestureLayer() {
        return gestureLayer;
    }

    public ImageView getPlayBtn() {
        return playBtn;
    }

    public ImageView getScaleBtn() {
        return scaleBtn;
    }

    public SimpleProgress getSimpleProgress() {
        return progressBar;
    }
}
