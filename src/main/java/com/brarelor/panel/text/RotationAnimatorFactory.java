/*
 * Builds, but does not start, an animator that spins the download state image a full turn from 0
 * to 360 degrees every 1000 ms.
 */
package com.brarelor.panel.text;

import android.animation.ObjectAnimator;

import kotlin.jvm.functions.Function0;

public final class RotationAnimatorFactory implements Function0 {
    public final TemplateGridAdapterView adapterView;
    public RotationAnimatorFactory(TemplateGridAdapterView adapterView) { this.adapterView = adapterView; }
    @Override public final Object invoke() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(adapterView.getDownloadStateIV(), "rotation", 0f, 360f);
        anim.setDuration(1000L);
        // The value -1 is ValueAnimator.INFINITE, so the spin never stops on its own. RESTART
        // makes each turn begin again at 0 degrees.
        anim.setRepeatCount(-1);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        return anim;
    }
}
