/*
 * Host contract that adds the current page index and the toolbar container to presenter awareness.
 */
package com.alrivik.feature.multiwindow;

import com.alrivik.feature.multiwindow.toolbar.MultiWindowToolbarContainer;

public interface MultiWindowHost extends presenter.PresenterAware {
    int getCurrentPageIndex();

    MultiWindowToolbarContainer getToolbar();
}
