/*
 * Base row for the subtitle panel. Every constructor leads into the three-argument one, which
 * inflates the subclass's layout into this view and then calls initViews, so subclasses can find
 * their children there. The portrait and subtitle-info hooks do nothing by default.
 */
package com.alrivik.feature.player.subtitle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

public abstract class VideoSubtitleBaseItemView extends ConstraintLayout {

    public VideoSubtitleBaseItemView(Context context) {
        this(context, null);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside this constructor, before subclass field initializers. Fields that
        // a subclass assigns in initViews must therefore have no initializers, or those
        // initializers would reset them afterwards.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initViews();

    protected void setScreenPortrait(boolean portrait) {

    }

    protected void setSubtitleInfo(VideoSubtitleInfo info) {

    }
}
