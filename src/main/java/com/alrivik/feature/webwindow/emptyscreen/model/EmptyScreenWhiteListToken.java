/*
 * Empty final class with a public no-argument constructor and no state.
 */
package com.alrivik.feature.webwindow.emptyscreen.model;

public final class EmptyScreenWhiteListToken {

    public EmptyScreenWhiteListToken() {
    }
}
