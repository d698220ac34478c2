/*
 * Moves the tab selector one page back and announces the change; on page 0 a click does nothing,
 * so the index never goes below zero.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {

    final ArrowPageTabSelectView view;

    PrevPageClickListener(ArrowPageTabSelectView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (ArrowPageTabSelectView.getCurrentPage(view) > 0) {
            ArrowPageTabSelectView.setCurrentPage(view, ArrowPageTabSelectView.getCurrentPage(view) - 1);
            ArrowPageTabSelectView.notifyPageChanged(view);
        }

    }
}
