/*
 * Clears the shared current pop request, ending whichever pop is showing.
 */
package com.alrivik.feature.pop;

public final class ClearPopRunnable implements Runnable {
    @Override
    public final void run() {
        PopManager.getInstance().getCurrentRequest().setValue(null);
    }
}
