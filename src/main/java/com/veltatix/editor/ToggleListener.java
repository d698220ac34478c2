/*
 * Releases the page's resources only when the exit dialog confirms with finishActivity true.
 */
package com.veltatix.editor;

import app.editpicture.ExitEditDialog;

class ToggleListener implements ExitEditDialog.ConfirmCallback {

    final PictureEditorPage page;

    ToggleListener(PictureEditorPage page) { this.page = page; }

    @Override public void onConfirm(boolean finishActivity) {
        if (finishActivity) page.releaseResources();
    }
}
