/*
 * Answers every getService request, whatever class is asked for, with a new TraceBridge cast to
 * the requested type.
 */
package com.alrivik.base.kmp;

import kmpservice.ServiceProvider;

import org.jetbrains.annotations.Nullable;

public final class ServiceFactory implements ServiceProvider {

    @Nullable
    @Override
    public <T> T getService(@Nullable Class<T> clazz) {
        TraceBridge bridge = new TraceBridge();
        return (T) bridge;
    }
}
