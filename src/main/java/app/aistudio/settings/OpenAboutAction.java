package app.aistudio.settings;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

/**
 * Opens the AI studio about page (ASSettingController pushes it on SHOW_AI_STUDIO_SETTING_ABOUT).
 */
public final class OpenAboutAction implements Function0 {
    @Override
    public final Object invoke() {
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_AI_STUDIO_SETTING_ABOUT);
        return Unit.INSTANCE;
    }
}
