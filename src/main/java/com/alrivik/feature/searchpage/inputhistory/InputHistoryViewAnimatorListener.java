/*
 * Animator listener tied to one InputHistoryView; its start and end callbacks take no action.
 */
package com.alrivik.feature.searchpage.inputhistory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class InputHistoryViewAnimatorListener extends AnimatorListenerAdapter {
    final InputHistoryView view;

    InputHistoryViewAnimatorListener(InputHistoryView inputHistoryView) {
        this.view = inputHistoryView;
    }

    public final void onAnimationEnd(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
    }
}
