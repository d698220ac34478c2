// Stand-in for the split framework's default load reporter (com.iqiyi qigsaw, not served by any registry the build uses):
// writes each load result to the platform log; apps subclass it to add their own reporting.
package com.iqiyi.android.qigsaw.core.splitreport;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class DefaultSplitLoadReporter {
    private static final String TAG = "SplitLoadReporter";

    protected final Context context;

    public DefaultSplitLoadReporter(Context context) {
        this.context = context;
    }

    public void onLoadOK(String processName, List<SplitBriefInfo> loadedSplits, long cost) {
        Log.i(TAG, "load ok in " + processName + ": " + loadedSplits + ", cost " + cost + " ms");
    }

    public void onLoadFailed(String processName, List<SplitBriefInfo> loadedSplits, List<SplitLoadError> errors, long cost) {
        for (SplitLoadError error : errors) {
            Log.e(TAG, "load failed in " + processName + ": " + error.splitName + ", code " + error.errorCode, error.throwable);
        }
    }
}
