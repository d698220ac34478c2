/*
 * Fixes DEFAULT_MODE at 0. Class initialisation also calls a release check and a log directory
 * lookup without keeping their results.
 */
package app.env;

import com.alrivik.config.FreePathConfig;
import com.alrivik.config.ReleaseConfig;

public class AppConstants {

    public static final int DEFAULT_MODE;


    static {
        DEFAULT_MODE = 0;
        ReleaseConfig.isDevRelease();

        FreePathConfig.getExternalAppSubDirPath("log");
    }
}
