/*
 * Releases the activity's editor on click, reading the field at click time and skipping the call
 * when it is null.
 */
package com.veltatix.editor;

import android.view.View;

/**
 * Click listener that calls the editor's release action.
 */
class PanelActionClickListener implements View.OnClickListener {

    final CompileTestActivity activity;

    PanelActionClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.editor != null) {
            activity.editor.release();
        }
    }
}
