package com.alrivik.feature.study.edit.result.domain;

import com.alrivik.feature.study.edit.result.CyleRioView;
import function.Consumer2;

/**
 * Forwards one page-replacement event, carrying the old and new page, to each CyleRioView it is
 * applied to.
 */
public final class PagesSwapNotifier implements Consumer2 {
    public final PagesManageListener.PagesManageEvent event;
    public final PaperPage oldPage;
    public final PaperPage newPage;

    public PagesSwapNotifier(PagesManageListener.PagesManageEvent pagesManageEvent, PaperPage paperPage, PaperPage paperPage2) {
        this.event = pagesManageEvent;
        this.oldPage = paperPage;
        this.newPage = paperPage2;
    }

    @Override
    public final void accept(Object obj) {
        ((CyleRioView) obj).onPageReplaced(this.event, this.oldPage, this.newPage);
    }
}
