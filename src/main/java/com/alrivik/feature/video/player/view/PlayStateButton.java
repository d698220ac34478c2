package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/** Play/pause button of the player bars: shows the pause icon while playing, the play icon otherwise. */
public class PlayStateButton extends ImageView {

    private boolean mPlaying;

    public PlayStateButton(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_INSIDE);
        updateIcon();
    }

    public void setPlaying(boolean playing) {
        if (mPlaying != playing) {
            mPlaying = playing;
            updateIcon();
        }
    }

    /** The full-screen bar's form: true when playback is not running (the play icon shows). */
    public void setPlayState(boolean paused) {
        setPlaying(!paused);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    private void updateIcon() {
        setImageDrawable(ResourceUtil.getDrawable(mPlaying ? "video_pause.svg" : "video_play.svg"));
        setContentDescription(ResourceUtil.getString(mPlaying ? R.string.access_pause : R.string.access_play));
    }
}
