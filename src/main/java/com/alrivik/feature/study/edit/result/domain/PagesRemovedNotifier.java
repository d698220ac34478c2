package com.alrivik.feature.study.edit.result.domain;

import functional.Consumer;

import java.util.List;

/**
 * Sent by PagesListenerDispatcher.onPagesReordered: hands the event and the pages in their new
 * order to each listener entry's onPagesReordered.
 */
public final class PagesRemovedNotifier implements Consumer {

    public final PagesManageListener.PagesManageEvent event;

    public final List pages;

    public PagesRemovedNotifier(PagesManageListener.PagesManageEvent event, List pages) {
        this.event = event;
        this.pages = pages;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPagesReordered(this.event, this.pages);
    }
}
