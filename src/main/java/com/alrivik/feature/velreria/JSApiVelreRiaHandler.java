package com.alrivik.feature.velreria;

import com.alrivik.feature.webwindow.injection.jssdk.handler.UnsupportedJsApiHandler;

/**
 * Serves "velreria.prepareApp". No page-side caller in the tree shows its parameters or answer, so it
 * answers INVALID_METHOD ("not supported").
 */
public class JSApiVelreRiaHandler extends UnsupportedJsApiHandler {
}
