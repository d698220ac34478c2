package com.alrivik.feature.study.edit.result.domain;

import functional.Consumer;

import java.util.List;

/**
 * Sent by PagesListenerDispatcher.onPagesDeleted: hands the event and the removed pages to each
 * listener entry's onPagesDeleted.
 */
public final class PagesAddedNotifier implements Consumer {

    public final PagesManageListener.PagesManageEvent event;

    public final List pages;

    public PagesAddedNotifier(PagesManageListener.PagesManageEvent event, List pages) {
        this.event = event;
        this.pages = pages;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPagesDeleted(this.event, this.pages);
    }
}
