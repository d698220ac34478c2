package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

import java.util.List;

/**
 * Forwards a pages-removed event and its list to each CyleRioView it is applied to.
 */
public final class PagesRemoveNotifier implements Consumer2 {
    public final PagesManageListener.PagesManageEvent event;
    public final List pages;

    public PagesRemoveNotifier(PagesManageListener.PagesManageEvent pagesManageEvent, List list) {
        this.event = pagesManageEvent;
        this.pages = list;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onPagesDeleted(this.event, this.pages);
    }
}
