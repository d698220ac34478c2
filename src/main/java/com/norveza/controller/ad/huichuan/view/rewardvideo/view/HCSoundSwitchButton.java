/*
 * A tap-to-toggle mute button: an icon fills the padded layout, and each tap flips the muted flag,
 * swaps between the closed and open sound icons and reports the new state to the listener.
 * setSoundDefaultMute sets the starting state quietly, changing the icon without a callback, so
 * the owner must apply the same value to the player itself.
 */
package com.norveza.controller.ad.huichuan.view.rewardvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.controller.ad.huichuan.utils.AppUtils;

public class HCSoundSwitchButton extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    /**
     * Starts muted until setSoundDefaultMute changes it; the icon always follows this flag.
     */
    private boolean muted = true;
    private SoundSwitchStatusListener statusListener;

    public HCSoundSwitchButton(Context context) {
        this(context, null);
    }

    public HCSoundSwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconView = new ImageView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iconView.setLayoutParams(layoutParams);
        this.addView(iconView);
        // 10 dp of padding on every side widens the tap target around the icon.
        int padding = AppUtils.dp2px(context, 10.0F);
        setPadding(padding, padding, padding, padding);
        iconView.setBackgroundResource(R.drawable.shape_bg_hc_func_btn);
        iconView.setImageResource(muted ? R.drawable.icon_hc_sound_close : R.drawable.icon_hc_sound_open);
        setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        muted = !muted;
        iconView.setImageResource(muted ? R.drawable.icon_hc_sound_close : R.drawable.icon_hc_sound_open);
        // Without a listener the icon still toggles, but the video's mute does not change.
        if (statusListener != null) {
            statusListener.onSoundStatusChanged(muted);
        }
    }

    /**
     * Sets the state and redraws the icon without calling the listener; call before the first
     * tap.
     */
    public void setSoundDefaultMute(boolean isMuted) {
        this.muted = isMuted;
        iconView.setImageResource(muted ? R.drawable.icon_hc_sound_close : R.drawable.icon_hc_sound_open);
    }

    public void setSoundSwitchStatusChangedListener(SoundSwitchStatusListener listener) {
        statusListener = listener;
    }

    public interface SoundSwitchStatusListener {

        void onSoundStatusChanged(boolean isMuted);
    }

}
