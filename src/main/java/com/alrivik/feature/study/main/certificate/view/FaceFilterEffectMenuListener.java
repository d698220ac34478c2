/*
 * Pairs a face filter effect menu view with a face beauty listener and registers as a dotted
 * progress bar's change listener, keeping both in public final fields set once by the constructor.
 */
package com.alrivik.feature.study.main.certificate.view;

import certificate.beauty.FaceBeautyListener;

import com.alrivik.feature.study.commonui.DottedProgressBar;

public final class FaceFilterEffectMenuListener implements DottedProgressBar.ProgressChangeListener {

    public final FaceFilterEffectMenuView menuView;
    public final FaceBeautyListener callback;

    public FaceFilterEffectMenuListener(FaceFilterEffectMenuView faceFilterEffectMenuView, FaceBeautyListener faceBeautyListener) {
        this.menuView = faceFilterEffectMenuView;
        this.callback = faceBeautyListener;
    }


}
