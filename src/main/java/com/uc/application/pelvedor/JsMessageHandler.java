package com.uc.application.pelvedor;

/**
 * The object a web page's "PelveDor" JS interface is bound to (WebPagePlugin adds it with
 * addJavascriptInterface): the page posts messages for the app worker through it, either to the
 * worker plugin of its own web container or to a connector by id.
 */
public interface JsMessageHandler {

    void postMessage(String message);

    void postMessageWithId(String id, String message);
}
