/*
 * Callback for player reports. It always receives the component provider and control manager, plus
 * an optional key, sub-key and two optional JSON payloads.
 */
package app.player.listener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import component.provider.ComponentProvider;

import player.controls.ControlManager;

public interface ReportListener {

    void onReport(@NotNull ComponentProvider componentProvider, @NotNull ControlManager controlManager, @Nullable String key, @Nullable String subKey, @Nullable JSONObject jsonObject1, @Nullable JSONObject jsonObject2);
}
