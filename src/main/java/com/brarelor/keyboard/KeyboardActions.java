/*
 * Defines the text-editing and dismiss operations a keyboard can perform on its target.
 */
package com.brarelor.keyboard;

import org.jetbrains.annotations.NotNull;

public interface KeyboardActions {
    void clearInput();

    void commitText(@NotNull String text);

    void deleteChar();

    void setInputText(@NotNull String text);

    void onDismiss();
}
