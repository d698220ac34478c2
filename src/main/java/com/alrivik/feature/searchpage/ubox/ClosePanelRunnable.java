package com.alrivik.feature.searchpage.ubox;

public final class ClosePanelRunnable implements Runnable {
    public final AiToolUBoxView target;

    public ClosePanelRunnable(AiToolUBoxView callback) {
        this.target = callback;
    }

    @Override
    public final void run() {
        // Despite the class name, the only thing this runs is the white-screen check on the view.
        this.target.checkWhiteScreen();
    }
}
