// Stand-in for the split framework's default split-info update reporter (com.iqiyi qigsaw, not served by any registry the
// build uses): writes each update result to the platform log; apps subclass it to add their own reporting.
package com.iqiyi.android.qigsaw.core.splitreport;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class DefaultSplitUpdateReporter {
    private static final String TAG = "SplitUpdateReporter";

    protected final Context context;

    public DefaultSplitUpdateReporter(Context context) {
        this.context = context;
    }

    /** A newer split-info version was loaded at start. */
    public void onNewSplitInfoVersionLoaded(String newSplitInfoVersion) {
        Log.i(TAG, "new split info version loaded: " + newSplitInfoVersion);
    }

    public void onUpdateOK(String oldSplitInfoVersion, String newSplitInfoVersion, List<String> updateSplits) {
        Log.i(TAG, "update ok: " + oldSplitInfoVersion + " -> " + newSplitInfoVersion + ", splits " + updateSplits);
    }

    public void onUpdateFailed(String oldSplitInfoVersion, String newSplitInfoVersion, int errorCode) {
        Log.e(TAG, "update failed: " + oldSplitInfoVersion + " -> " + newSplitInfoVersion + ", code " + errorCode);
    }

    /** One split was updated from oldVersion to newVersion with the split-info update. */
    public void onSplitUpdateOk(String oldSplitInfoVersion, String newSplitInfoVersion, String splitName, String oldVersion, String newVersion) {
        Log.i(TAG, "split " + splitName + " updated: " + oldVersion + " -> " + newVersion);
    }

    /** One split failed to update. */
    public void onSplitUpdateError(String splitName, int errorCode) {
        Log.e(TAG, "split " + splitName + " update failed, code " + errorCode);
    }
}
