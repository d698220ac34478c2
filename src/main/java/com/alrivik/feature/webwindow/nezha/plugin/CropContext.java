package com.alrivik.feature.webwindow.nezha.plugin;

import app.caltaro.ThemeManager;

/**
 * The theme listener QKThemePlugin sets on ThemeManager: once one is set, a theme script loaded
 * later is handed to QKThemePlugin.setNightModeScript.
 */
final class CropContext implements ThemeManager.ThemeListener {
}
