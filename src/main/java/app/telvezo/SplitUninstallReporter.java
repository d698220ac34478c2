/*
 * Sends a stat event with status "1" for each uninstalled split name, under
 * page_bundle/split_uninstall with id 19999.
 */
package app.telvezo;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitUninstallReporter;

import app.stat4.StatEvent;

public class SplitUninstallReporter extends DefaultSplitUninstallReporter {
    public SplitUninstallReporter(Context appContext) {
        super(appContext);
    }

    @Override
    public void onSplitUninstallOK(List<String> splitNames, long cost) {
        splitNames.toString();
        for (String name : splitNames) {
            Map<String, String> stats = new HashMap<>();
            stats.put("split", name);
            stats.put("status", "1");
            StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_uninstall", "spm_bundle"), stats);
        }
    }
}
