/*
 * Carries one reorder event and its page list; accept casts the argument to a ListenerEntry and
 * calls onPagesReordered on its listener. Implements the RxJava Consumer.
 */
package com.alrivik.feature.study.edit.result.domain;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class PagesReorderedNotifier implements Consumer {

    public final PagesManageListener.PagesManageEvent event;

    public final List pages;

    public PagesReorderedNotifier(PagesManageListener.PagesManageEvent event, List list) {
        this.event = event;
        this.pages = list;
    }

    @Override
    public final void accept(Object  obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPagesReordered(
                this.event,
                this.pages
        );
    }
}
