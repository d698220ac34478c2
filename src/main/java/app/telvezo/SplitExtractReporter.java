/*
 * Sends one stat event for each split library extraction, with id 19999 under
 * page_bundle/split_lib_extract. Each event records the split, the file name and whether the file
 * is 7z. Failures carry status "0" and put the md5 argument under cause; successes carry status
 * "1" and the time cost.
 */
package app.telvezo;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

import app.stat4.StatEvent;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitExtractReporter;

public class SplitExtractReporter extends DefaultSplitExtractReporter {
    @Override
    public void onExtractFailed(String splitName, String fileName, String md5, boolean is7zFile) {
        Map<String, String> stats = new HashMap<>();
        stats.put("split", splitName);
        stats.put("cause", md5);
        stats.put("status", "0");
        stats.put("file_name", fileName);
        stats.put("seven_zip", is7zFile ? "1" : "0");
        StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_lib_extract", "spm_bundle"), stats);
    }

    @Override
    public void onExtractOk(String splitName, String fileName, boolean is7zFile, long timeCost) {
        Map<String, String> stats = new HashMap<>();
        stats.put("split", splitName);
        stats.put("status", "1");
        stats.put("file_name", fileName);
        stats.put("seven_zip", is7zFile ? "1" : "0");
        // Concatenation with an empty string turns the long into its decimal text, e.g. 42 becomes
        // "42".
        stats.put("time_cost", "" + timeCost);
        StatAgent.onEvent(19999, StatEvent.create("page_bundle", "split_lib_extract", "spm_bundle"), stats);
    }
}
