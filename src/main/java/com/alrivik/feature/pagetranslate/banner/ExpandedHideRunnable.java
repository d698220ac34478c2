package com.alrivik.feature.pagetranslate.banner;

// Fades the expanded view out once its touch progress is back at zero.
public final class ExpandedHideRunnable implements Runnable {
    @Override
    public final void run() {
		// Runs from a hide task; it only starts the fade if the user is not touching.
		final ExpandedView expandedView = this.expandedView;
		final float touchProgress = ExpandedView.getProgress(expandedView);
		if (0 == touchProgress) {
			expandedView.animate().cancel();
			// Any running animation is cancelled first so this fade is the one whose listener
			// fires.
			expandedView.animate().setDuration(150).alpha(0.0f).setListener(new HideAnimatorListener(expandedView)).start();
		}
	}

    public final ExpandedView expandedView;

    public ExpandedHideRunnable(ExpandedView expandedView) {
        this.expandedView = expandedView;
    }
}
