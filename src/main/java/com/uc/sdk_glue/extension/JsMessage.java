package com.uc.sdk_glue.extension;

/**
 * The route back to the JS callback being dispatched: which callback, for which page URL id, through which method
 * and argument. The engine hands the first three ids in as callbackId/urlId/methodIndex (JSInterfaceImpl) and takes
 * them back as processId/routeId/frameId when a message is sent to the page (Sdk2CoreImpl); both names hold the same
 * values.
 */
public final class JsMessage {
    public final int callbackId;
    public final int urlId;
    public final int methodIndex;
    public final int argIndex;
    public final int processId;
    public final int routeId;
    public final int frameId;
    /** The page's answer to the message, once it has given one. */
    public Object result;

    public JsMessage(int callbackId, int urlId, int methodIndex, int argIndex) {
        this.callbackId = callbackId;
        this.urlId = urlId;
        this.methodIndex = methodIndex;
        this.argIndex = argIndex;
        this.processId = callbackId;
        this.routeId = urlId;
        this.frameId = methodIndex;
    }

    public Object getResult() {
        return this.result;
    }
}
