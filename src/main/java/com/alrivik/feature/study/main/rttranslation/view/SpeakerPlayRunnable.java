/*
 * Posted with View.post by the composition listener, so it runs on the UI thread. It sets the
 * loaded composition on the animation view and starts it.
 */
package com.alrivik.feature.study.main.rttranslation.view;

import com.airbnb.lottie.LottieComposition;

public final class SpeakerPlayRunnable implements Runnable {
    public final SpeakerView.CompositionListener listener;
    public final LottieComposition lottieComposition;

    public SpeakerPlayRunnable(SpeakerView.CompositionListener listener, LottieComposition lottieComposition) {
        this.listener = listener;
        this.lottieComposition = lottieComposition;
    }

    @Override
    public final void run() {
        // Reached through the listener because the composition arrives at the listener, not at the
        // view.
        SpeakerView speakerView = this.listener.getSpeakerView();
        // the composition may arrive after the animation was stopped
        if (SpeakerView.isSpeaking(speakerView)) {
            SpeakerView.getAnimationView(speakerView).setComposition(this.lottieComposition);
            SpeakerView.getAnimationView(speakerView).playAnimation();
        }
    }
}
