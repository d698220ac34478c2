/*
 * Opens the link of the template captured at construction in a web window, then sends
 * TEMPLATE_LINK_OPENED, in that order.
 */
package com.alrivik.feature.mellazo2.dialog;

import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenTemplateLinkAction implements Function0 {
    public final MellaZoTemplateData templateData;

    public OpenTemplateLinkAction(MellaZoTemplateData mellaZoTemplateData) {
        this.templateData = mellaZoTemplateData;
    }

    @Override
    public final Object invoke() {
        WebWindowParams webWindowParams = new WebWindowParams();
        MellaZoTemplateData mellaZoTemplateData = this.templateData;
        // A null template yields a null channel, and the open request is still sent; unlike
        // OpenUrlAction, isPinned is left unset.
        webWindowParams.channel = mellaZoTemplateData != null ? mellaZoTemplateData.linkUrl : null;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
        // Sent after the open request, including when the template was null.
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.TEMPLATE_LINK_OPENED);
        return Unit.INSTANCE;
    }
}
