/*
 * When a crop on the highlight view finishes, sends the selected index and its rectangle,
 * converted to normalized form, to the presenter so that question can be modified.
 */
package com.alrivik.feature.study.result.imagebg;

import android.graphics.RectF;

import app.listeners.StateListener;

class SelectionChangeListener implements StateListener {

    SelectionChangeListener(WholePageBgView it) {
        view = it;
    }

    final WholePageBgView view;

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {
        int index = WholePageBgView.getHighlightView(view).getSelectedIndex();
        RectF rect = WholePageBgView.getHighlightView(view).getSelectedRect();
        // A null rectangle means nothing is selected and nothing is sent; the presenter is also
        // skipped while popPage is null.
        if (rect != null) {
            rect = WholePageBgView.getHighlightView(view).toNormalizedRect(rect);
            if (WholePageBgView.getResultHolder(view).popPage != null) {
                WholePageBgView.getResultHolder(view).popPage.modifyQuestion(index, rect);
            }
        }
    }
}
