package com.veltatix.editor;

import android.view.View;

/**
 * Click listener that shows the progress view and starts the editor.
 */
class PanelShowClickListener implements View.OnClickListener {

    final CompileTestActivity activity;

    /**
     * Keeps the activity to reach its progress bar and editor.
     */
    PanelShowClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The progress bar is shown even when no editor exists, and nothing here hides it again.
        activity.progressBar.setVisibility(View.VISIBLE);
        if (activity.editor != null) {
            activity.editor.startCompile();
        }
    }
}
