package com.alrivik.feature.study.edit.result.domain;

import rx.functional.Consumer2;

import java.util.List;

/**
 * Carries the event and the removed pages so the same pair reaches every listener entry.
 */
public final class PagesDeletedNotifier implements Consumer2 {

    public final PagesManageListener.PagesManageEvent event;

    public final List pages;

    public PagesDeletedNotifier(PagesManageListener.PagesManageEvent event, List list) {
        this.event = event;
        this.pages = list;
    }

    @Override
    public final void accept(Object  obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPagesDeleted(
                this.event,
                this.pages
        );
    }
}
