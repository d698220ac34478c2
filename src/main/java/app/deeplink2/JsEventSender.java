/*
 * Declares a sender for either a plain text message or a named event carrying a string-keyed
 * payload map.
 */
package app.deeplink2;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface JsEventSender {

    void sendMessage(@NotNull String message);

    void sendEvent(@NotNull String eventName, @NotNull Map<String, ? extends Object> payload);
}
