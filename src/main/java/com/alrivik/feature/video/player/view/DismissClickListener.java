/*
 * A click listener whose only action is to dismiss the dialog it was built with, whichever view
 * was clicked.
 */
package com.alrivik.feature.video.player.view;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final MultiThreadGardaDexDialog dialog;

    public DismissClickListener(MultiThreadGardaDexDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
