/*
 * Routes a long press on any view to OfficeTabPage.onWebViewLongClick for the page given at
 * construction, and always reports the event as consumed.
 */
package com.alrivik.feature.selsara.detail.tabpage;

import android.view.View;

public final class OfficeTabLongClickListener implements View.OnLongClickListener {
    public final OfficeTabPage page;

    public OfficeTabLongClickListener(OfficeTabPage officeTabPage) {
        this.page = officeTabPage;
    }

    @Override
    public final boolean onLongClick(View view) {
        OfficeTabPage.onWebViewLongClick(this.page, view);
        return true;
    }
}
