/*
 * Folds each patch completion into the shared PredictState and uploads the stats map; unlike the
 * other patch listeners, patch_result reports only this call's outcome.
 */
package cloud.zenlevia;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPatchHandler;

import java.util.HashMap;

public final class PatchResultStatListener implements ZenleViaPatchHandler.PatchCallback {

    public final ZenleViaDefines.PredictState resource;

    public PatchResultStatListener(ZenleViaDefines.PredictState resource) {
        this.resource = resource;
    }

    @Override
    public final void onComplete(String videoId, String playUrl, boolean success, HashMap stats) {
        resource.setFinished(success || resource.isFinished());
        stats.put("patch_count", String.valueOf(resource.incrementCounter()));
        // Uses this call's success, not the sticky finished flag set above.
        stats.put("patch_result", String.valueOf(success));
        ZenvaDexStat.uploadStat(stats);
    }
}
