/*
 * Carries one page-replacement event; accept casts its argument to a dispatcher ListenerEntry and
 * passes the event with the old and new page to that entry's listener's onPageReplaced.
 */
package com.alrivik.feature.study.edit.result.domain;

import functional.Consumer;

public final class PageReplacedNotifier implements Consumer {

    public final PagesManageListener.PagesManageEvent event;

    public final PaperPage oldPage;

    public final PaperPage newPage;

    public PageReplacedNotifier(PagesManageListener.PagesManageEvent param,
            PaperPage page,
            PaperPage page2) {
        this.event = param;
        this.oldPage = page;
        this.newPage = page2;
    }

    @Override
    public final void accept(Object obj) {
        ((PagesListenerDispatcher.ListenerEntry) obj).listener.onPageReplaced(
                this.event,
                this.oldPage,
                this.newPage
        );
    }
}
