package com.veltatix.editor;

import android.view.View;

/**
 * Click listener that swallows all click events without performing any action.
 */
class NoOpClickListener implements View.OnClickListener {

    /**
     * The activity argument is not kept.
     */
    NoOpClickListener(CompileTestActivity activity) {
    }

    @Override
    public void onClick(View v) {
        // no-op
    }
}
