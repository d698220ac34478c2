/*
 * Observer callback built from an AI tool operation layer, which the constructor ignores.
 */
package com.alrivik.feature.navigation.view;

import app.util4.ObserverCallback;

public final class AiToolLayerCallbackHolder implements ObserverCallback {
    public AiToolLayerCallbackHolder(AiToolOperationLayer layer) {
    }
}
