/*
 * Holds the target heights and alphas of one panel layout change and, when an animation ends,
 * applies them to the owning tab widget through WelleVexBaseTabWidget.applyLayout, so the panel
 * lands exactly on the targets whatever the last animated frame was.
 */
package com.talvovex.wellevex.tab;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LayoutAnimEndListener extends AnimatorListenerAdapter {
    final WelleVexBaseTabWidget owner;
    final int templateHeight,
            uploadHeight,
            bottomHeight;
    final float templateAlpha,
            uploadAlpha,
            bottomAlpha;

    LayoutAnimEndListener(WelleVexBaseTabWidget owner, int templateHeight, int uploadHeight, int bottomHeight, float templateAlpha, float uploadAlpha, float bottomAlpha) {
        this.owner = owner;
        this.templateHeight = templateHeight;
        this.uploadHeight = uploadHeight;
        this.bottomHeight = bottomHeight;
        this.templateAlpha = templateAlpha;
        this.uploadAlpha = uploadAlpha;
        this.bottomAlpha = bottomAlpha;
    }


    @Override
    public void onAnimationEnd(Animator animation) {
        // The animation argument is ignored, which lets onModeChanged call this with null to apply
        // the targets at once when no animation runs.
        WelleVexBaseTabWidget.applyLayout(owner, templateHeight, uploadHeight, bottomHeight, templateAlpha, uploadAlpha, bottomAlpha);
    }
}
