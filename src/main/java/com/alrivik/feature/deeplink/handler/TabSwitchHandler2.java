/*
 * Sends MSG_WEB_SAVE_PDF with EvmeZaController's deep-link entry marker as its argument, and
 * always reports the link as handled.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import com.alrivik.feature.webwindow.evmeza.EvmeZaController;
import message.EventDispatcher;
import message.MessageIds;

public class TabSwitchHandler2 implements CachedAdMatcher {

    @Override
    public boolean matches(AdRequestParams request) {
        EventDispatcher.getInstance().sendMessageWithArg(MessageIds.MSG_WEB_SAVE_PDF, EvmeZaController.ENTRY_DEEPLINK);
        return true;
    }

}
