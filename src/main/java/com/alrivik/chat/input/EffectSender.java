/*
 * Deprecated one-method contract that takes an InputEvent to send as an effect.
 */
package com.alrivik.chat.input;

import org.jetbrains.annotations.NotNull;

@kotlin.Deprecated(message = "use context.bridger.sendEffect instead")
public interface EffectSender {

    void sendEffect(@NotNull InputEvent side);
}
