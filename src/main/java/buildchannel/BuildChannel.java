package buildchannel;

import app.region.BuildFlavor;

/**
 * The channel this build is published through: the mainline (main, domestic) build asks the
 * mainline upgrade server.
 */
public class BuildChannel {

    /** True for the main build (the "standard" flavor). */
    public static boolean isMainline() {
        return BuildFlavor.isPrimary();
    }
}
