// Stand-in for the split framework's default install reporter (com.iqiyi qigsaw, not served by any registry the build uses):
// writes each install result to the platform log; apps subclass it to add their own reporting.
package com.iqiyi.android.qigsaw.core.splitreport;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class DefaultSplitInstallReporter {
    private static final String TAG = "SplitInstallReporter";

    protected final Context context;

    public DefaultSplitInstallReporter(Context context) {
        this.context = context;
    }

    /** Splits installed on the user's request. */
    public void onStartInstallOK(List<SplitBriefInfo> installedSplits, long cost) {
        Log.i(TAG, "start install ok: " + installedSplits + ", cost " + cost + " ms");
    }

    public void onStartInstallFailed(List<SplitBriefInfo> installedSplits, SplitInstallError error, long cost) {
        Log.e(TAG, "start install failed: " + error.splitName + ", code " + error.errorCode, error.throwable);
    }

    /** Splits installed in the background. */
    public void onDeferredInstallOK(List<SplitBriefInfo> installedSplits, long cost) {
        Log.i(TAG, "deferred install ok: " + installedSplits + ", cost " + cost + " ms");
    }

    public void onDeferredInstallFailed(List<SplitBriefInfo> installedSplits, List<SplitInstallError> errors, long cost) {
        for (SplitInstallError error : errors) {
            Log.e(TAG, "deferred install failed: " + error.splitName + ", code " + error.errorCode, error.throwable);
        }
    }
}
