/*
 * Runnable that, when run, deletes every stored error row whose url or origin_url equals the given
 * URL.
 */
package com.alrivik.feature.webwindow.error.record;

public final class WebErrorDeleteTask implements Runnable {
    public final String url;

    public WebErrorDeleteTask(String str) {
        this.url = str;
    }

    @Override
    public final void run() {
        WebErrorRecordDao.getInstance().deleteByUrl(this.url);
    }
}
