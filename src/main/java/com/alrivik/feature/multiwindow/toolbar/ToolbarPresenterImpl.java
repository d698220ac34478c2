package com.alrivik.feature.multiwindow.toolbar;

import com.alrivik.feature.multiwindow.MultiWindowPage;

/**
 * The toolbar presenter of the multi-window page. GUESS: the page's toolbar (MultiWindowToolbarBinder,
 * ToolbarClickListener) is not in the tree, so it only keeps the page it belongs to.
 */
public class ToolbarPresenterImpl implements ToolbarPresenter {

    private final MultiWindowPage page;

    public ToolbarPresenterImpl(MultiWindowPage page) {
        this.page = page;
    }
}
