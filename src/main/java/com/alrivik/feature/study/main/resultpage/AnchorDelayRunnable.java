package com.alrivik.feature.study.main.resultpage;

/**
 * Runs after a new request has been started for pageCount pages: tells the page the list changed
 * and then moves it to the anchor page, when the anchor is one of those pages.
 */
public final class AnchorDelayRunnable implements Runnable {

    public final WebResultJsEventHelper helper;
    public final int pageCount;
    public final int anchor;

    public AnchorDelayRunnable(final WebResultJsEventHelper helper, final int pageCount, final int anchor) {
        this.helper = helper;
        this.pageCount = pageCount;
        this.anchor = anchor;
    }

    @Override
    public void run() {
        new ListChangeTask(helper).run();
        if (anchor >= 0 && anchor < pageCount) {
            new SwitchPageIndexTask(helper, anchor).run();
        }
    }
}
