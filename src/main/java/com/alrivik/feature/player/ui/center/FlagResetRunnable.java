/*
 * Runnable that sets the manipulator's insetsApplied flag back to false whenever it runs.
 */
package com.alrivik.feature.player.ui.center;

public final class FlagResetRunnable implements Runnable {
    public final CenterViewManipulator manipulator;

    public FlagResetRunnable(CenterViewManipulator manipulator) {
        this.manipulator = manipulator;
    }

    @Override
    public final void run() {
        manipulator.insetsApplied = false;
    }
}
