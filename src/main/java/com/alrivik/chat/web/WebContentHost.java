/*
 * Extends the IME bottom target contract with the host's animation view and its message bridger.
 */
package com.alrivik.chat.web;

import android.view.View;

import com.alrivik.chat.input.imeani.ImeBottomTarget;

import org.jetbrains.annotations.NotNull;

public interface WebContentHost extends ImeBottomTarget {
    @NotNull
    View getAnimationView();

    @NotNull
    WebMessageBridger getMessageBridger();
}
