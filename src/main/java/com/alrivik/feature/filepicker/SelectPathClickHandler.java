/*
 * Click listener that looks up the toolbar's actions through SelectPathToolBar's static accessor
 * on each click and calls onSelectPathClick.
 */
package com.alrivik.feature.filepicker;

import android.view.View;

class SelectPathClickHandler implements View.OnClickListener {
    SelectPathClickHandler(SelectPathToolBar selectPathToolBar) {
        this.toolBar = selectPathToolBar;
    }

    final SelectPathToolBar toolBar;

    @Override
    public void onClick(View v) {
        SelectPathToolBar.getActions(toolBar).onSelectPathClick();
    }
}
