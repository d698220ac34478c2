/*
 * Carries one insertion event and its pages; accept casts the argument to a dispatcher
 * ListenerEntry and calls onPagesInserted on that entry's listener.
 */
package com.alrivik.feature.study.edit.result.domain;

import functional.Consumer;

import java.util.List;

public final class PagesLoadedNotifier implements Consumer {

    public final PagesManageListener.PagesManageEvent event;

    public final List pages;

    public PagesLoadedNotifier(PagesManageListener.PagesManageEvent event, List pages) {
        this.event = event;
        this.pages = pages;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPagesInserted(
                this.event,
                this.pages
        );
    }
}
