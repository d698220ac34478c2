package com.belnotec.adversdk.config.view.slideunlock;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Base of the slide-unlock hint views (SlideHorizontalView, SlideVerticalView): a FrameLayout on
 * the config's context that the subclass inflates its arrows into; the arrow animation runs from
 * startTranslation to endTranslation (set by the subclass) once the view is attached.
 */
public abstract class SlideAnimationBaseView extends FrameLayout {
    protected float startTranslation;
    protected float endTranslation;

    public SlideAnimationBaseView(@NonNull SlideUnlockMainView.SlideConfig config) {
        super(config.context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startArrowAnimation();
    }

    protected abstract void startArrowAnimation();
}
