/*
 * Runnable that DragState passes to a drop target's onAnimateBack; when run, it switches the
 * captured view to AnimatingState. The DragState argument is not stored.
 */
package com.alrivik.feature.navigation.view.state;

import com.alrivik.feature.navigation.view.LauncherView;

class StateDrag$1 implements Runnable {
    final LauncherView view;

    StateDrag$1(DragState dragState, LauncherView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AnimatingState newState = AnimatingState.getInstance();
        view.setCurrentState(newState);
    }
}
