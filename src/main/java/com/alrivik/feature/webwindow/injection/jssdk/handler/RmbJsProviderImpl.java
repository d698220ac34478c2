/*
 * Answers a plugin request for a window id by dispatching WEB_WINDOW_CALLBACK with that id and an
 * RmbPluginCallback wrapping the async handler. Nothing is returned directly.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.uc.base.net.unet.RmbJsHandler;
import com.uc.base.net.unet.RmbJsManager;
import message.EventDispatcher;
import message.MessageIds;

public final class RmbJsProviderImpl implements RmbJsManager.RmbJsPluginProvider {

    @Override
    public final void getRmbJsPluginByWindowId(int windowId, RmbJsHandler.AsyncHandler handler) {
        EventDispatcher.getInstance().dispatch(MessageIds.WEB_WINDOW_CALLBACK, windowId, 0, new RmbPluginCallback(handler));
    }
}
