/*
 * Maps the four operation-layout callbacks onto presenter and page calls. Undo calls
 * removeFavorite, redo shows the contrast view, contrast press hides it, and contrast release
 * calls addFavorite. Three of them report withdraw_click events that differ only in button_type;
 * press is the only callback with no analytics.
 */
package com.veltatix.editor;

import app.tortarel.EditorReport;
import com.veltatix.editor.view.OperationLayout;

import java.util.HashMap;

/**
 * Listener for the operation buttons: undo, redo and the
 * contrast preview for comparing with the original.
 */
class OperationListener implements OperationLayout.OperationListener {

    final PictureEditorPage page;

    OperationListener(PictureEditorPage page) {
        this.page = page;
    }

    @Override
    public void onUndoClick() {
        // The presenter call runs before the report, so an exception there skips the tracking.
        page.presenter.removeFavorite();

        // Track analytics
        HashMap<String, String> params = new HashMap<>();
        params.put("button_type", "forward_withdraw");
        EditorBridgeManager.getInstance().trackClick(
                EditorReport.getPageName(),
                EditorReport.buildEventName(".withdraw.click"),
                "withdraw_click",
                params
        );
    }

    @Override
    public void onRedoClick() {
        // Passing true here and false in onContrastPress switches the same page state on and off.
        PictureEditorPage.setContrastVisible(page, true);

        // Track analytics
        HashMap<String, String> params = new HashMap<>();
        params.put("button_type", "contrast");
        EditorBridgeManager.getInstance().trackClick(
                EditorReport.getPageName(),
                EditorReport.buildEventName(".withdraw.click"),
                "withdraw_click",
                params
        );
    }

    @Override
    public void onContrastPress() {
        PictureEditorPage.setContrastVisible(page, false);
    }

    @Override
    public void onContrastRelease() {
        page.presenter.addFavorite();

        // Track analytics
        HashMap<String, String> params = new HashMap<>();
        // Release reports button_type backward_withdraw, undo reports forward_withdraw and redo
        // reports contrast, all under the same event name.
        params.put("button_type", "backward_withdraw");
        EditorBridgeManager.getInstance().trackClick(
                EditorReport.getPageName(),
                EditorReport.buildEventName(".withdraw.click"),
                "withdraw_click",
                params
        );
    }
}
