/*
 * Runnable that opens the template's linkUrl in a web window through OPEN_WEB_WINDOW. Unlike the
 * help and prompt tasks, it leaves isPinned at whatever WebWindowParams sets by default. The URL
 * is read from the template at run time.
 */
package com.alrivik.feature.searchpage.mellazo;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.webwindow.WebWindowParams;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenTemplateLinkTask implements Runnable {
    public final MellaZoTemplateData template;

    public OpenTemplateLinkTask(MellaZoTemplateData mellaZoTemplateData) {
        this.template = mellaZoTemplateData;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.url = this.template.linkUrl;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
