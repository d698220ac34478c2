/*
 * Opens a web window at the selected template's link URL and then sends TEMPLATE_LINK_OPENED.
 * Unlike the explore-more actions, isPinned is never set here, so it keeps whatever default
 * WebWindowParams gives it.
 */
package com.alrivik.feature.aipicvideo;

import com.alrivik.feature.searchpage.cms.AiVideoTemplateData;
import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenTemplateLinkAction implements Function0 {
    public final AiVideoTemplateData templateData;

    public OpenTemplateLinkAction(AiVideoTemplateData aiVideoTemplateData) {
        this.templateData = aiVideoTemplateData;
    }

    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = this.templateData.linkUrl;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        // This empty notice is posted only after the open request has been sent.
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TEMPLATE_LINK_OPENED);
        return Unit.INSTANCE;
    }
}
