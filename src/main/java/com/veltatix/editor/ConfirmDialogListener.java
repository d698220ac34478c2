/*
 * Handles the filter edit panel closing. Confirm and cancel behave identically: each plays the
 * exit animators for the stored index on bottomContainerBack1 and makes the top bar visible again.
 */
package com.veltatix.editor;

import app.filter.ui.FilterFragment;

class ConfirmDialogListener extends FilterFragment.FilterEditListener {

    final PictureEditorPage page;
    final int index;

    ConfirmDialogListener(PictureEditorPage page, int index) {
        this.page = page;
        this.index = index;
    }

    @Override public void onConfirm() {
        page.bottomContainerBack1.play(page.createExitAnimators(page.bottomContainerBack1, index));
        page.setTopBarVisible(true);
    }

    @Override public void onCancel() {
        page.bottomContainerBack1.play(page.createExitAnimators(page.bottomContainerBack1, index));
        page.setTopBarVisible(true);
    }
}
