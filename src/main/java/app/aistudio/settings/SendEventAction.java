/*
 * Kotlin action that dispatches the SETTINGS_EVENT message without arguments through
 * EventDispatcher, then returns Unit.
 */
package app.aistudio.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class SendEventAction implements Function0 {
    @Override
    public final Object invoke() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SETTINGS_EVENT);
        return Unit.INSTANCE;
    }
}
