/*
 * Defers applying a sign result until the presenter's edit window is laid out upright, then
 * detaches itself. On each layout pass it reads the stored configuration's orientation or compares
 * the window's measured sizes, and the first pass that qualifies applies the stored item once.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.res.Configuration;
import android.view.View;

class OrientationLayoutListener implements View.OnLayoutChangeListener {
    final Configuration configuration;
    final SignItem signItem;
    final SignEditWindowPresenter presenter;

    OrientationLayoutListener(SignEditWindowPresenter presenter, Configuration configuration, SignItem signItem) {
        this.presenter = presenter;
        this.configuration = configuration;
        this.signItem = signItem;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int orientation = configuration.orientation;
        // Apply only once the window is laid out in portrait, then stop listening
        if ((orientation == Configuration.ORIENTATION_PORTRAIT) ||
                (SignEditWindowPresenter.getEditWindow(presenter).getMeasuredHeight() > SignEditWindowPresenter.getEditWindow(presenter).getMeasuredWidth())) {
            SignEditWindowPresenter.applySignResult(presenter, signItem);
            // Removing the listener here keeps later layout passes from applying the same result
            // again.
            SignEditWindowPresenter.getEditWindow(presenter).removeOnLayoutChangeListener(this);
        }
    }
}
