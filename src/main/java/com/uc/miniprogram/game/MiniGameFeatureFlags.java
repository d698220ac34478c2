package com.uc.miniprogram.game;

import miniprogram.core.MiniProgramCore;

/**
 * Both values are read once when the class loads and never change afterwards.
 */
public class MiniGameFeatureFlags
{

    public static final boolean isOfflineEnabled = MiniProgramCore.getInstance().getWebViewBridge().isFullscreen();
    public static final boolean isOnlineOnly = !MiniProgramCore.getInstance().getWebViewBridge().canGoBack();
    /** A developer build that serves the games from a local server (env "local"); this tree has no such build. */
    public static final boolean isLocalEnv = false;
}
