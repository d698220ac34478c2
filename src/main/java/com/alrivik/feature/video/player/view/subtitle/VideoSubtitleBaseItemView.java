/*
 * Base for subtitle panel rows: construction inflates the layout that the subclass names in
 * getLayoutId into this view, then calls initViews. Orientation and subtitle data arrive later
 * through hooks that do nothing by default.
 */
package com.alrivik.feature.video.player.view.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.video.subtitle.VideoSubtitleInfo;

public abstract class VideoSubtitleBaseItemView extends ConstraintLayout {
    protected abstract void initViews();

    public VideoSubtitleBaseItemView(Context context) {
        this(context, null);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VideoSubtitleBaseItemView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Both calls run before any subclass constructor body or field initializer, so a subclass
        // field that has an initializer would overwrite what initViews assigned.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    protected void setScreenPortrait(boolean z) {
    }

    protected void setSubtitleInfo(VideoSubtitleInfo videoSubtitleInfo) {
    }
}
