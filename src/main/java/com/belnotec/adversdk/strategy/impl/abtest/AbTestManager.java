/*
 * Process-wide entry point for A/B results: start and loadCache pass through to the one
 * AdABTestProcessor it owns, and that processor's pool task calls dispatchResult with each
 * recomputed result. dispatchResult stores the three values in preferences, reads them back and
 * then tells every registered ABTestListener either of the change or to stop.
 */
package com.belnotec.adversdk.strategy.impl.abtest;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Iterator;

import app.abtest.ABTestListener;
import braravel.PrefsUtil;
import braravel.StringUtil2;
import app.util8.PreferenceWriter;

public class AbTestManager implements AdABTestProcessor.ResultListener {
    /**
     * Listeners told by dispatchResult; being a set, it holds each listener once.
     */
    private HashSet<ABTestListener> listeners = new HashSet<>();
    /**
     * Created with this manager as its result listener, which AdABTestProcessor$1 later casts back
     * to AbTestManager.
     */
    private AdABTestProcessor processor = new AdABTestProcessor(this);

    private AbTestManager() {
    }

    public static AbTestManager getInstance() {
        // The holder class is initialized on the first call, so the single instance is created
        // lazily and once.
        return InstanceHolder.INSTANCE;
    }

    public void start() {
        processor.start();
    }

    /**
     * Seeds the processor's A/B data cache from the strategy cache snapshot (call after that cache is loaded).
     */
    public void loadCache() {
        processor.dataCache.loadCache();
    }

    public void dispatchResult(String testId, String dataId, String resCode) {
        PreferenceWriter.savePreference("abtest_res_code", resCode);
        PreferenceWriter.savePreference("abtest_test_id", testId);
        PreferenceWriter.savePreference("abtest_data_id", dataId);
        // Read the stored values back; listeners hear of a change only when all three are present.
        String localResCode = null;
        String localTestId = null;
        String localDataId = null;
        // Each read sits in its own try, so a failing read leaves only that value null.
        try {
            SharedPreferences sp = PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
            if (sp != null) {
                localResCode = sp.getString("abtest_res_code", null);
            }
        } catch (Throwable e) {
        }

        try {
            SharedPreferences sp = PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
            if (sp != null) {
                localTestId = sp.getString("abtest_test_id", null);
            }
        } catch (Throwable e) {
        }

        try {
            SharedPreferences sp = PrefsUtil.getPrefs("2AD94ACA4A7378EE55A33EBADEAE06A1");
            if (sp != null) {
                localDataId = sp.getString("abtest_data_id", null);
            }
        } catch (Throwable e) {
        }

        // The choice rests on the values read back, not on the arguments; the change callback
        // still receives the arguments.
        if (StringUtil2.isNotEmpty(localResCode) && StringUtil2.isNotEmpty(localTestId) && StringUtil2.isNotEmpty(localDataId)) {
            Iterator<ABTestListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ABTestListener listener = iterator.next();
                if (listener != null) {
                    listener.onABTestDataChanged(testId, dataId);
                }
            }

        } else {
            Iterator<ABTestListener> iterator = this.listeners.iterator();

            while (iterator.hasNext()) {
                ABTestListener listener = iterator.next();
                if (listener != null) {
                    listener.onABTestStop();
                }
            }

        }
    }

    private static class InstanceHolder {
        private static final AbTestManager INSTANCE = new AbTestManager();

        private InstanceHolder() {
        }
    }
}
