/*
 * Moves the tab selector one page forward and announces the change, unless it is already on the
 * last page. Example: with 3 pages, a click on page 2 does nothing.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {

    final ArrowPageTabSelectView view;

    NextPageClickListener(ArrowPageTabSelectView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (ArrowPageTabSelectView.getCurrentPage(view) < ArrowPageTabSelectView.getPageCount(view) - 1) {
            ArrowPageTabSelectView.setCurrentPage(view, ArrowPageTabSelectView.getCurrentPage(view) + 1);
            ArrowPageTabSelectView.notifyPageChanged(view);
        }

    }
}
