package com.uc.lamy.selector;

/**
 * Grid action listener that keeps the selector window it was created for.
 */
class GridWindowCallback implements SelectorGridWidget.GridActionListener {
    final MultiImageSelectorWindow window;

    GridWindowCallback(MultiImageSelectorWindow window) {
        this.window = window;
    }

}
