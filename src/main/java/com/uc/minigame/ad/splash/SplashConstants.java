/*
 * Default splash id, read from the app's init parameters when the interface is first loaded.
 */
package com.uc.minigame.ad.splash;

import app.core.AppCore;

public interface SplashConstants {
    String defaultSplashId = AppCore.getInstance().getInitParams().get("default_splash_id");
}
