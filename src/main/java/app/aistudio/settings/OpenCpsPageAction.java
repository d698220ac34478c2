/*
 * Kotlin action that opens a pinned web window on the fixed ucd:cps channel by dispatching
 * OPEN_WEB_WINDOW with the params, then returns Unit.
 */
package app.aistudio.settings;

import com.alrivik.feature.webwindow.WebWindowParams;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import message.EventDispatcher;
import message.MessageIds;

public final class OpenCpsPageAction implements Function0 {
    @Override
    public final Object invoke() {
        WebWindowParams params = new WebWindowParams();
        params.channel = "ucd:cps";
        params.isPinned = true;
        EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        return Unit.INSTANCE;
    }
}
