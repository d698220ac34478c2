/*
 * When the animation it listens to ends, it makes the page GONE and stops the wave in the page's
 * panel.
 */
package com.alrivik.feature.voice.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
        final VoiceAssistantPage page;
        HideAnimatorListener(VoiceAssistantPage page) {
            this.page = page;
        }
        @Override
        public void onAnimationEnd(Animator animator) {
            page.setVisibility(View.GONE);
            VoiceAssistantPage.getPanel(page).stopWave();
        }
    }
