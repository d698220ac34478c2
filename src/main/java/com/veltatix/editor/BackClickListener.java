/*
 * Forwards a back-button click to the held activity's onBackPressed, so the button acts like the
 * system back key.
 */
package com.veltatix.editor;

import android.view.View;

/**
 * Click listener for the back button.
 */
class BackClickListener implements View.OnClickListener {

    final CompileTestActivity activity;

    BackClickListener(CompileTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
