/*
 * Listener type stored by GraffitiInputManager; it declares no callbacks.
 */
package com.alrivik.feature.answer.graffiti.input;

public interface InputListener {
}
