/*
 * Handles each patch completion by updating the shared PredictState, then uploads the callback's
 * stats map through ZenvaDexStat with the counter and the finished flag added.
 */
package cloud.zenlevia;

import com.alrivik.feature.clouddrive.reporter.ZenleViaDefines;
import com.alrivik.feature.clouddrive.reporter.impl.ZenleViaPatchHandler;

import java.util.HashMap;

public final class PatchDefaultStatListener implements ZenleViaPatchHandler.PatchCallback {

    public final ZenleViaDefines.PredictState resource;

    public PatchDefaultStatListener(ZenleViaDefines.PredictState resource) {
        this.resource = resource;
    }

    @Override
    public final void onComplete(String videoId, String playUrl, boolean success, HashMap stats) {
        // Finished is sticky: once any patch succeeds, later failures leave it true.
        resource.setFinished(success || resource.isFinished());
        stats.put("patch_count", String.valueOf(resource.incrementCounter()));
        stats.put("patch_result", String.valueOf(resource.isFinished()));
        ZenvaDexStat.uploadStat(stats);
    }
}
