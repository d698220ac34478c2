/*
 * Shows an audio ball that loops a Lottie animation while playing and a static listen icon
 * otherwise, toggling visibility between the two stacked 24dp children. setPlaying reacts only to
 * a real change, and onThemeChanged rebuilds the current look, picking the day or night animation
 * from the current mode.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import app.sysinfo.DimenUtil;

public class AudioFloatBall extends FrameLayout
{
    private boolean mIsPlaying;
    private LottieAnimationViewEx mAnimView;
    private ImageView mIcon;

    public AudioFloatBall(@NonNull Context context)
    {
        super(context);
        initViews();
        // initViews must run first, since onThemeChanged uses both child views; mIsPlaying starts
        // false, so the icon shows.
        onThemeChanged();
    }

    private void initViews()
    {
        mAnimView = new LottieAnimationViewEx(getContext());
        mAnimView.setLooping(true);
        int animWH = DimenUtil.dpToPxI(24);
        LayoutParams layoutParams = new LayoutParams(animWH, animWH);
        layoutParams.gravity = Gravity.CENTER;
        addView(mAnimView, layoutParams);

        mIcon = new ImageView(getContext());
        // Reuses the same centered layout params, so icon and animation overlap exactly.
        addView(mIcon, layoutParams);
    }

    public void onThemeChanged()
    {
        if (mIsPlaying)
        {
            if (ResourceUtil.isNightMode())
            {
                // The animation file is chosen on each call, so calling again after a mode switch
                // loads the matching one.
                mAnimView.setAnimation("lottie/audio/floatball/night/data.json");
            }
            else
            {
                mAnimView.setAnimation("lottie/audio/floatball/day/data.json");
            }
            mAnimView.playAnimation();
            mAnimView.setVisibility(VISIBLE);
            mIcon.setVisibility(GONE);
        }
        else
        {
            mIcon.setImageDrawable(ResourceUtil.loadDrawable("audio_listen.png"));
            mAnimView.setVisibility(GONE);
            mIcon.setVisibility(VISIBLE);
        }
    }

    public void setPlaying(boolean isPlaying)
    {
        if (mIsPlaying != isPlaying)
        {
            mIsPlaying = isPlaying;
            onThemeChanged();
        }
    }
}
