/*
 * Runnable wrapper that starts a CMS bubble check on its manager through CmsBubbleManager.runCheck
 * each time it runs.
 */
package com.alrivik.ui.bubble.model;

public final class BubbleCheckRunnable implements Runnable {
    public final CmsBubbleManager manager;

    public BubbleCheckRunnable(CmsBubbleManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        CmsBubbleManager.runCheck(manager);
    }
}
