/*
 * Makes the given view GONE when the animation it listens to ends, so a view shrunk to zero also
 * stops taking layout space and clicks.
 */
package com.alrivik.feature.voice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter {

    final View view;
    HideViewAnimatorListener(VoiceAssistantPanel voiceAssistantPanel, final View view) {
        this.view = view;
    }
    @Override
    public void onAnimationEnd(Animator animator) {
        view.setVisibility(View.GONE);
    }
}
