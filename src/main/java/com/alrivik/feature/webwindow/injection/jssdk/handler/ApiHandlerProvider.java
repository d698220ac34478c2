/*
 * Supplies the shared ClientEventHandler instance as the JS API executor every time one is
 * requested.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import jsapi.JsApiHandler;
import app.jsapi.JsExecutorProvider;

class ApiHandlerProvider implements JsExecutorProvider {

    ApiHandlerProvider() {
    }

    @Override
    public JsApiHandler getExecutor() {
        return ClientEventHandler.SingletonHolder.getInstance();
    }
}
