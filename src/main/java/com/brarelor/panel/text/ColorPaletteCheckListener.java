/*
 * Handles the two buttons of the color palette's check view. The left one restores the text color
 * and the right one resets the style color, and both then navigate back through the palette view's
 * navigator.
 */
package com.brarelor.panel.text;

import com.brarelor.panel.ToolPanelCheckView;
import com.brarelor.panel.ToolPanelNavigator;

public final class ColorPaletteCheckListener implements ToolPanelCheckView.Callback2 {
    final ColorPaletteView paletteView;
    ColorPaletteCheckListener(ColorPaletteView paletteView) { this.paletteView = paletteView; }

    @Override
    public void onLeftClicked() {
        ColorPaletteView view = paletteView;
        TextPanelViewModel viewModel = view.textViewModel;
        // With no text view model the restore is skipped, but the navigation below still happens.
        if (viewModel != null) viewModel.recoveryTextColor();
        ToolPanelNavigator.ToolPanelNavigatorDefaults.navigateBack(view.getToolPanelNavigator(), false, false, 3, null);
    }

    @Override
    public void onRightClicked() {
        ColorPaletteView view = paletteView;
        TextPanelViewModel viewModel = view.textViewModel;
        // The same null rule applies here: without a view model the reset is skipped and only the
        // navigation runs.
        if (viewModel != null) viewModel.resetStyleColor();
        ToolPanelNavigator.ToolPanelNavigatorDefaults.navigateBack(view.getToolPanelNavigator(), false, false, 3, null);
    }
}
