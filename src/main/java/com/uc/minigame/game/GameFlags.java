package com.uc.minigame.game;

import app.core.AppCore;

/**
 * Both values are read once when the class is first loaded, so later changes in the network module
 * are not reflected.
 */
public class GameFlags {

    public static final boolean ENABLED;

    public static final boolean ACTIVE;

    static {
        ENABLED = AppCore.getInstance().getNetworkModule().isEnabled();
        ACTIVE = !AppCore.getInstance().getNetworkModule().isDisabled();
    }

}
