// Stand-in for the split framework's default uninstall reporter (com.iqiyi qigsaw, not served by any registry the build
// uses): writes each uninstall result to the platform log; apps subclass it to add their own reporting.
package com.iqiyi.android.qigsaw.core.splitreport;

import android.content.Context;
import android.util.Log;

import java.util.List;

public class DefaultSplitUninstallReporter {
    protected final Context context;

    public DefaultSplitUninstallReporter(Context context) {
        this.context = context;
    }

    public void onSplitUninstallOK(List<String> uninstalledSplits, long cost) {
        Log.i("SplitUninstallReporter", "uninstall ok: " + uninstalledSplits + ", cost " + cost + " ms");
    }
}
