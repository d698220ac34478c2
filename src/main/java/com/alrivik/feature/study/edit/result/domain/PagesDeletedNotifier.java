/*
 * Carries one deletion event and its page list; accept casts the argument to a ListenerEntry and
 * calls onPagesDeleted on its listener. Implements the RxJava Consumer.
 */
package com.alrivik.feature.study.edit.result.domain;

import io.reactivex.functions.Consumer;

import java.util.List;

public final class PagesDeletedNotifier implements Consumer {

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
