/*
 * Failure callback for a Play Core task: it logs the exception under the loader tag and reports it
 * to SplitStats as a failed event for AdPreloadUtil.
 */
package ad.preload;

import com.google.android.play.core.tasks.OnFailureListener;
import com.uc.sdk.ulog.ULog;

import app.telvezo.SplitStats;

public final class InstallFailureListener implements OnFailureListener {
    @Override // com.google.android.play.core.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        ULog.e("Loader-uc_ad", "onFailure: ", exc);
        SplitStats.reportSplitError("AdPreloadUtil", false, exc);
    }
}
