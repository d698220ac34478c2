/*
 * Handles the two buttons of the text check view. The left one deletes the text and navigates
 * back, and the right one reports a confirm click and passes the close step to the view model.
 */
package com.brarelor.panel.text;

import ai.editor.stat.BrareLorStats;

import com.brarelor.panel.ToolPanelCheckView;
import com.brarelor.panel.ToolPanelNavigator;
import com.alrivik.feature.mellazo2.dialog.SuspendHelper;

public final class TextCheckListener implements ToolPanelCheckView.Callback2 {
    final TextPanel panel;
    TextCheckListener(TextPanel panel) { this.panel = panel; }

    @Override
    public void onLeftClicked() {
        TextPanel textPanel = panel;
        TextPanelViewModel model = textPanel.getTextViewModel();
        // The text is deleted before navigating back, so the deletion is issued while the panel is
        // still current.
        model.deleteTextInMain();
        ToolPanelNavigator.ToolPanelNavigatorDefaults.navigateBack(textPanel.getToolPanelNavigator(), false, false, 2, null);
    }

    @Override
    public void onRightClicked() {
        BrareLorStats.instance.reportTextConfirmClick();
        // Closing is not done here. The view model receives it as a ClosePanelAction through
        // addParentHistory.
        panel.getTextViewModel().addParentHistory(new ClosePanelAction(panel));
    }
}
