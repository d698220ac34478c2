/*
 * Success callback for a Play Core task: it logs the success and reports it through the same
 * SplitStats call used for failures, with true and no exception.
 */
package ad.preload;

import com.google.android.play.core.tasks.OnSuccessListener;
import com.uc.sdk.ulog.ULog;

import app.telvezo.SplitStats;

public final class InstallSuccessListener implements OnSuccessListener {
    @Override // com.google.android.play.core.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        Integer num = (Integer) obj;
        ULog.i("Loader-uc_ad", "onSuccess");
        SplitStats.reportSplitError("AdPreloadUtil", true, null);
    }
}
