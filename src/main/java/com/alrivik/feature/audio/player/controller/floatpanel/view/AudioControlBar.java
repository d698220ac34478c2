/*
 * A horizontal bar of previous, play/pause and next buttons inflated from a layout resource. The
 * three ImageViews are exposed through getters so that a caller can attach the click handling,
 * while this class only tracks whether playback is on. setPlaying stores that flag and swaps the
 * action icon between pause and play. onThemeChanged reloads every icon and the rounded
 * background, and reads the stored flag so the action icon stays correct.
 */
package com.alrivik.feature.audio.player.controller.floatpanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

/**
 * 上一曲,暂停/播放,下一曲 控制条
 *
 */
public class AudioControlBar extends LinearLayout {

    private ImageView mPrevBtn;
    private ImageView mActionBtn;
    private ImageView mNextBtn;

    /**
     * Defaults to false, so the action button shows the play icon until setPlaying(true) is
     * called.
     */
    private boolean mIsPlaying;


    public AudioControlBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
        onThemeChanged();
    }

    public AudioControlBar(Context context) {
        super(context);
        initViews();
        onThemeChanged();
    }

    private void initViews() {
        setOrientation(LinearLayout.HORIZONTAL);

        // With attachToRoot set to true, the inflated children sit directly under this bar, which
        // is where the findViewById calls below look them up.
        LayoutInflater.from(getContext()).inflate(com.bririlin.browser.R.layout.audio_control_bar, this, true);
        mPrevBtn = findViewById(com.bririlin.browser.R.id.audio_panel_prev);
        mActionBtn =findViewById(com.bririlin.browser.R.id.audio_panel_action);
        mNextBtn =findViewById(com.bririlin.browser.R.id.audio_panel_next);
    }

    public ImageView getActionBtn() {
        return mActionBtn;
    }

    public ImageView getNextBtn() {
        return mNextBtn;
    }

    public ImageView getPrevBtn() {
        return mPrevBtn;
    }

    public void onThemeChanged(){
        mPrevBtn.setImageDrawable(ResourceUtil.getIconDrawable("audio_prev.png"));
        mNextBtn.setImageDrawable(ResourceUtil.getIconDrawable("audio_next.png"));

        // The 20dp corner radius and the purple-blue fill give the action button its rounded
        // background. A fresh drawable is built on each theme change.
        final int radius = DimenUtil.dp(20);
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(radius, ResourceUtil.getColor("default_purpleblue"));
        mActionBtn.setBackgroundDrawable(roundRectDrawable);
        // The icon is chosen from mIsPlaying so that a theme switch during playback keeps the
        // pause icon.
        mActionBtn.setImageDrawable(ResourceUtil.getDrawable(mIsPlaying? "audio_pause.png" : "audio_play.png"));
    }

    public void setPlaying(boolean isPlaying){
        // The flag is stored so that a later onThemeChanged picks the same icon.
        mIsPlaying = isPlaying;
        mActionBtn.setImageDrawable(ResourceUtil.getDrawable(isPlaying? "audio_pause.png" : "audio_play.png"));
    }

}
