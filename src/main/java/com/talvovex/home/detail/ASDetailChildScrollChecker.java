/*
 * Answers vertical scroll checks for the detail container by passing direction i straight to the
 * container's view pager and returning its result.
 */
package com.talvovex.home.detail;

import ui.scroll2.ChildScrollChecker;

class ASDetailChildScrollChecker implements ChildScrollChecker {
    final ASDetailContainer container;

    ASDetailChildScrollChecker(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public boolean canScrollVertically(int i) {
        return ASDetailContainer.getViewPagerOf(this.container).canScrollVertically(i);
    }
}
