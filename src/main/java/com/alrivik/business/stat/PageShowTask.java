/*
 * Runnable that passes its page to UtStatHelper.StatConfig.handlePageShow with resume false.
 */
package com.alrivik.business.stat;

import app.stat4.PageIdentity;

public final class PageShowTask implements Runnable {
    public final PageIdentity page;

    public PageShowTask(PageIdentity page) {
        this.page = page;
    }

    @Override
    public final void run() {
        UtStatHelper.StatConfig.handlePageShow(page, false);
    }
}
