/*
 * Runnable that, when run, takes the result window it was built with and calls onStart and then
 * onResume on it, in that order.
 */
package com.alrivik.feature.study.result.study.framework.window;

public final class WindowResumeTask implements Runnable {
    public final AbsStudyCameraResultWindow window;

    public WindowResumeTask(AbsStudyCameraResultWindow window) {
        this.window = window;
    }

    @Override
    public final void run() {
        AbsStudyCameraResultWindow target = this.window;
        int i = AbsStudyCameraResultWindow.DEFAULT_VALUE;
        target.onStart();
        target.onResume();
    }
}
