/*
 * Ties the scrollable layout's header scroll to the detail container. The scroll offset is capped
 * at the container's page margin, scroll progress moves the pager and the footer up together, and
 * each header scroll requests data.
 */
package com.talvovex.home.detail;

import com.talvovex.scrollable.ScrollableLayout;
import com.talvovex.xlist.XTriggerType;

import ui.scroll2.ScrollLayoutCallback;

class ASDetailScrollListener extends ScrollLayoutCallback {
    final ASDetailContainer container;

    ASDetailScrollListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    protected int getMaxScrollOffset(ScrollableLayout scrollableLayout, int i) {
        return ASDetailContainer.getPageMarginOf(this.container);
    }

    @Override
    protected void onScrollProgress(ScrollableLayout scrollableLayout, float v, int i) {
        // ease-out curve over the scroll progress
        float v2 = (float) (1 - Math.pow(1.0F - v, 2));
        // Example: progress 0.5 eases to 1 - 0.25 = 0.75, so with a page margin of 100 the pager
        // and the footer both shift to -75.
        float v4 = -ASDetailContainer.getPageMarginOf(this.container) * v2;
        ASDetailContainer.getViewPagerOf(this.container).setTranslationY(v4);
        ASDetailContainer.getFooterOf(this.container).setTranslationY(v4);
    }

    @Override
    public void onHeaderScroll(ScrollableLayout scrollableLayout, int i, int i2) {
        super.onHeaderScroll(scrollableLayout, i, i2);
        XTriggerType triggerType = XTriggerType.Manual;
        this.container.requestData(false, triggerType);
    }
}
