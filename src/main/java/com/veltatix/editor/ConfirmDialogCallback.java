/*
 * Handles the adjust menu closing. Confirm and cancel do the same thing: both play the exit
 * animators for the stored index on bottomContainerBack1 and show the top bar again.
 */
package com.veltatix.editor;

import adjust.AdjustMenuFragment;

class ConfirmDialogCallback implements AdjustMenuFragment.Listener {

    final PictureEditorPage page;
    final int index;

    ConfirmDialogCallback(PictureEditorPage page, int index) {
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
