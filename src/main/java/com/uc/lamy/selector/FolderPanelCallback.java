package com.uc.lamy.selector;

/**
 * Folder panel callback that keeps the selector window it was created for.
 */
class FolderPanelCallback implements SelectorFolderPanel.FolderPanelCallback {
    final MultiImageSelectorWindow window;

    FolderPanelCallback(MultiImageSelectorWindow window) {
        this.window = window;
    }

}
