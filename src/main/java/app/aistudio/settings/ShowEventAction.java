/*
 * Kotlin action that dispatches StudioMessages.SHOW_EVENT without arguments through
 * EventDispatcher, then returns Unit.
 */
package app.aistudio.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;

import studio.StudioMessages;

public final class ShowEventAction implements Function0 {
    @Override
    public final Object invoke() {
        EventDispatcher.getInstance().sendMessage(StudioMessages.SHOW_EVENT);
        return Unit.INSTANCE;
    }
}
