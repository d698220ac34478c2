/*
 * Base class for resolution rows. Every constructor ends in the three-argument one, which inflates
 * the subclass's getLayoutId layout into this ConstraintLayout and then calls initViews. The
 * adapter casts each row to this type and calls setResolution, which does nothing here.
 */
package com.alrivik.feature.video.player.view.resolution;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.video.player.resolution.Resolution;

public abstract class VideoResolutionBaseItemView extends ConstraintLayout {

    public VideoResolutionBaseItemView(Context context) {
        this(context, null);
    }

    public VideoResolutionBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoResolutionBaseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initViews runs inside this super constructor. Subclass fields set there must therefore
        // have no initializers, because those run afterwards and would overwrite them.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
    }

    @LayoutRes
    protected int getLayoutId() {
        return 0;
    }

    protected abstract void initViews();

    protected void setResolution(@NonNull Resolution resolution) {}
}
