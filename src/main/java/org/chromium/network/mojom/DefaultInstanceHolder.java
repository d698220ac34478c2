/*
 * Keeps a single ClickListenerHolder, created once at class initialization, for shared use.
 */
package org.chromium.network.mojom;

public abstract class DefaultInstanceHolder {
    public static final ClickListenerHolder instance = new ClickListenerHolder();
}
