// Stand-in for the split framework's default split-library extract reporter (com.iqiyi qigsaw, not served by any registry
// the build uses): writes each extract result to the platform log; apps subclass it to add their own reporting.
package com.iqiyi.android.qigsaw.core.splitreport;

import android.util.Log;

public class DefaultSplitExtractReporter {
    private static final String TAG = "SplitExtractReporter";

    public void onExtractOk(String splitName, String fileName, boolean is7zFile, long timeCost) {
        Log.i(TAG, "extract ok: " + splitName + "/" + fileName + ", 7z " + is7zFile + ", cost " + timeCost + " ms");
    }

    public void onExtractFailed(String splitName, String fileName, String md5, boolean is7zFile) {
        Log.e(TAG, "extract failed: " + splitName + "/" + fileName + ", md5 " + md5 + ", 7z " + is7zFile);
    }
}
