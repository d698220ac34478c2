package com.alrivik.feature.webwindow.injection.jssdk.handler;

/**
 * Parameter type of the ClientEventHandler constructor.
 */
public final class ConstructorGuard {
}
