/*
 * Publishes A/B test and data ids to the stats agent, the A/B test reporter and crash report
 * metadata. initAbTest applies the cached ids at startup and then registers a listener that
 * re-applies ids when they change and clears them when testing stops. saveAbTestIds sends the full
 * ids to stats, the reporter, the web reporter and crash custom values. Crash headers get only the
 * ids of the listed experiments. A static flag records that headers were written, so that later
 * updates and clears overwrite them.
 */
package abtest;

import android.text.TextUtils;

import com.uc.sdk.cms.abtest.ABTestHelper;
import com.uc.sdk.cms.listener.ABTestDataListener;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.webcore.WpkReporterHelper;

import java.util.HashMap;
import java.util.Locale;

import statimpl.AbTestReporter;

public class AbTestManager {
    /**
     * Set true the first time crash headers are written and never reset here, so every later save
     * or clear rewrites the headers.
     */
    private static boolean crashSdkTagged;

    // Keeps only the '@'-separated ids that match one of the target experiments, wrapped in '@'.
    private static String matchIds(String ids, boolean equal, String[] targetAbTestIds) {
        if (TextUtils.isEmpty(ids) || targetAbTestIds == null || targetAbTestIds.length == 0) {
            return "";
        }
        boolean contains = false;
        StringBuffer sb = new StringBuffer();
        for (String id : ids.split("@")) {
            for (String abId : targetAbTestIds) {
                // Test ids must match a target exactly, while data ids match by the "target_"
                // prefix; for example, data ids "11916_2@20001_1" with target "11916" give
                // "@11916_2@".
                if (equal ? id.equals(abId) : id.startsWith(abId + "_")) {
                    sb.append("@");
                    sb.append(id);
                    contains = true;
                    break;
                }
            }
        }
        if (contains) {
            sb.append("@");
            return sb.toString();
        }
        return "";
    }

    public static void initAbTest() {
        long time = System.currentTimeMillis();
        String cachedTestId = ABTestHelper.getInstance().getTestIds();
        String cachedDataId = ABTestHelper.getInstance().getDataIds();
        String.format(Locale.CHINA, "ABTest init ( test:%s, data:%s ) %d", cachedTestId, cachedDataId, (System.currentTimeMillis() - time));
        // Cached ids are applied only when both are present; otherwise the listener supplies them
        // later.
        if (!TextUtils.isEmpty(cachedTestId) && !TextUtils.isEmpty(cachedDataId)) {
            applyAbTestIds(cachedTestId, cachedDataId);
        }
        ABTestHelper.getInstance().addABTestListener(new ABTestDataListener() {
            public void onABTestDataChanged(String testId, String dataId) {
                applyAbTestIds(testId, dataId);
            }

            public void onABTestStop() {
                clearAbTestIds();
            }
        });
    }

    static void applyAbTestIds(String testId, String dataId) {
        saveAbTestIds(testId, dataId);
    }

    static void clearAbTestIds() {
        StatAgent2.removeGlobalParam("test_id");
        StatAgent2.removeGlobalParam("data_id");
        AbTestReporter.removeParam("test_id");
        AbTestReporter.removeParam("data_id");
        // Headers are blanked only if a save wrote them earlier.
        if (crashSdkTagged) {
            CrashSDKWrapper.addHeaderInfo("test_id", "");
            CrashSDKWrapper.addHeaderInfo("data_id", "");
        }
        CrashSDKWrapper.setCustomValue("wk_ab_test_id", "");
        CrashSDKWrapper.setCustomValue("wk_ab_data_id", "");
    }

    private static void saveAbTestIds(String testId, String dataId) {
        HashMap<String, String> keyValues = new HashMap<>();
        keyValues.put("test_id", testId);
        keyValues.put("data_id", dataId);
        StatAgent2.putGlobalParams(keyValues);
        AbTestReporter.putParams(keyValues);
        // Only these experiments are tagged on crash reports.
        String[] targetAbTestList = {"11916"};
        String tagTestId = matchIds(testId, true, targetAbTestList);
        String tagDateId = matchIds(dataId, false, targetAbTestList);
        // Headers are written on a match, and once set, a non-matching update blanks them.
        if (crashSdkTagged || !TextUtils.isEmpty(tagTestId) || !TextUtils.isEmpty(tagDateId)) {
            crashSdkTagged = true;
            CrashSDKWrapper.addHeaderInfo("test_id", tagTestId);
            CrashSDKWrapper.addHeaderInfo("data_id", tagDateId);
        }
        // The web reporter and the crash custom values receive the unfiltered ids.
        WpkReporterHelper.addAbTestHeaders(testId, dataId);
        CrashSDKWrapper.setCustomValue("wk_ab_test_id", testId);
        CrashSDKWrapper.setCustomValue("wk_ab_data_id", dataId);
    }
}
