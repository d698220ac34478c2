/*
 * Reports single split update results as stat events with id 19999 under
 * page_bundle/single_split_update. Success sends status "1" with the old and new split-info
 * versions and the old and new split versions. Errors send status "0" with the numeric error code
 * as text.
 */
package app.telvezo;

import android.content.Context;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitUpdateReporter;

public class SplitUpdateReporter extends DefaultSplitUpdateReporter {
    public SplitUpdateReporter(Context appContext) {
        super(appContext);
    }

    @Override
    public void onSplitUpdateOk(String oldSplitInfoVersion, String newSplitInfoVersion, String splitName, String oldVersion, String newVersion) {
        Map<String, String> stats = new HashMap<>();
        stats.put("split", splitName);
        stats.put("old_split_info_ver", oldSplitInfoVersion);
        stats.put("new_split_info_ver", newSplitInfoVersion);
        stats.put("old_split_ver", oldVersion);
        stats.put("new_split_ver", newVersion);
        stats.put("status", "1");
        StatAgent.onEvent(19999, StatEvent.create("page_bundle", "single_split_update", "spm_bundle"), stats);
    }

    @Override
    public void onSplitUpdateError(String splitName, int errorCode) {
        Map<String, String> stats = new HashMap<>();
        stats.put("split", splitName);
        stats.put("error_code", "" + errorCode);
        stats.put("status", "0");
        StatAgent.onEvent(19999, StatEvent.create("page_bundle", "single_split_update", "spm_bundle"), stats);
    }
}
