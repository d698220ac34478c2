/*
 * Sends a named event with an optional JSON payload.
 */
package com.alrivik.chat.web;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface WebEventSender {
    void sendEvent(@NotNull String str, @Nullable JSONObject jSONObject);
}
