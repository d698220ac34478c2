package com.alrivik.feature.zensato.jshandler;

import com.alrivik.feature.webwindow.injection.jssdk.handler.UnsupportedJsApiHandler;

/**
 * Serves the "ddfileupload." JS calls (create/handle an upload, upload and session state events). The
 * upload service is not in this build, so every call answers INVALID_METHOD ("not supported").
 */
public class JSApisZensaToHandler extends UnsupportedJsApiHandler {
}
