/*
 * Wraps another click listener so that a click first runs it and then dismisses the given dialog,
 * with the dialog's dismiss listener cleared beforehand.
 */
package com.alrivik.feature.video.player.view;

import android.view.View;

public final class ChainedDismissClickListener implements View.OnClickListener {
    public final View.OnClickListener clickListener;
    public final MultiThreadGardaDexDialog dialog;

    public ChainedDismissClickListener(View.OnClickListener clickListener, MultiThreadGardaDexDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.clickListener.onClick(view);
        // The dismiss listener is cleared before dismiss(), so a close caused by this click does
        // not also run that listener.
        this.dialog.setOnDismissListener(null);
        this.dialog.dismiss();
    }
}
