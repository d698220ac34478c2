package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

import java.util.List;

/**
 * Forwards a reorder event and its page list to each CyleRioView it is applied to.
 */
public final class PagesListNotifier implements Consumer2 {
    public final PagesManageListener.PagesManageEvent event;
    public final List pages;

    public PagesListNotifier(PagesManageListener.PagesManageEvent pagesManageEvent, List list) {
        this.event = pagesManageEvent;
        this.pages = list;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onPagesReordered(this.event, this.pages);
    }
}
