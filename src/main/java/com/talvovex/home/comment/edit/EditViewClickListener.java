package com.talvovex.home.comment.edit;

import android.view.View;

/**
 * The click does nothing beyond touching the static field.
 */
public final class EditViewClickListener implements View.OnClickListener {
    public EditViewClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // reading the static field forces class initialization
        int initMarker = AIUgcCommentEditView.INIT_MARKER;
    }
}
