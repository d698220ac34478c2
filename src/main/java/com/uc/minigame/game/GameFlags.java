package com.uc.minigame.game;

import app.core.AppCore;

/**
 * The values are read once when the class is first loaded, so later changes in the network module
 * are not reflected.
 */
public class GameFlags {

    public static final boolean ENABLED;

    public static final boolean ACTIVE;

    /** The host's debuggable-build flag; the network layer logs raw replies only then. */
    public static final boolean debugEnabled;

    /** A developer build that serves the games from a local server (env "local"); this tree has no such build. */
    public static final boolean isLocal = false;

    static {
        ENABLED = AppCore.getInstance().getNetworkModule().isEnabled();
        ACTIVE = !AppCore.getInstance().getNetworkModule().isDisabled();
        debugEnabled = AppCore.getInstance().getNetworkModule().isDebuggable();
    }

}
