/*
 * Folds each patch completion into the shared PredictState, then uploads the stats map with
 * patch_count from incrementCounter and patch_result set to the accumulated finished flag.
 */
package cloud.zenlevia;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPatchHandler;

import java.util.HashMap;

public final class PatchFlagStatListener implements ZenleViaPatchHandler.PatchCallback {

    public final ZenleViaDefines.PredictState resource;

    public PatchFlagStatListener(ZenleViaDefines.PredictState resource) {
        this.resource = resource;
    }

    @Override
    public final void onComplete(String videoId, String playUrl, boolean success, HashMap stats) {
        resource.setFinished(success || resource.isFinished());
        stats.put("patch_count", String.valueOf(resource.incrementCounter()));
        // This stays true after any earlier success, even when this patch failed.
        stats.put("patch_result", String.valueOf(resource.isFinished()));
        ZenvaDexStat.uploadStat(stats);
    }
}
