package corestat;

import com.uc.compass.manifest.ManifestManager;

/**
 * Stage of the compass manifest for the stats of a manifest hit: the stage codes the manifest
 * manager recorded so far (download start/finish, load start/finish, as digits).
 */
public final class StatReporter {
    private StatReporter() {
    }

    /** name is the hit's manifest name; the manager keeps one stage record for all manifests. */
    public static String getStage(String name) {
        return ManifestManager.getInstance().getManifestStage();
    }
}
