/*
 * Opens the held template's link URL in a web window by dispatching OPEN_WEB_WINDOW, without
 * setting isPinned. linkUrl is read when run executes, not when the task is built.
 */
package com.alrivik.feature.searchpage.aivideo;

import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public final class OpenTemplateLinkTask implements Runnable {
    public final AiVideoTemplateData template;

    public OpenTemplateLinkTask(AiVideoTemplateData template) {
        this.template = template;
    }

    @Override
    public final void run() {
        WebWindowParams params = new WebWindowParams();
        params.channel = template.linkUrl;
        EventDispatcher.getInstance().dispatch(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
    }
}
