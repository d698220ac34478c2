/*
 * Empty final class that declares no members or configuration values.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

public final class FloatPanelConfig {
}
