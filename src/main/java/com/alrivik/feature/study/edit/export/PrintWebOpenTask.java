/*
 * Runnable that records the start of page opening in PrintTracer, then sends an OPEN_WEB_WINDOW
 * message through EventDispatcher with WebWindowParams carrying the stored URL.
 */
package com.alrivik.feature.study.edit.export;

import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;
import print.trace.PrintTracer;

public final class PrintWebOpenTask implements Runnable {
    public final String url;

    public PrintWebOpenTask(String url) {
        this.url = url;
    }

    @Override
    public final void run() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.url = this.url;
        PrintTracer.getInstance().startOpenPage();
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
    }
}
