/*
 * Owns the A/B data cache and turns its complete records into one result of three @-joined
 * strings. start runs once: it seeds the cache, registers itself with the cache's handler and
 * queues a first computation, while later recomputes come from the handler's debounced messages.
 * start and buildResult both lock on the processor instance.
 */
package com.belnotec.adversdk.strategy.impl.abtest;

import com.belnotec.adversdk.strategy.impl.utils.TaskExecutor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.credential.Credentials;
import braravel.StringUtil2;
import ad.strategy.ABTestProcessor;

public class AdABTestProcessor implements ABTestProcessor {
    final ABTestDataCache dataCache = new ABTestDataCache();
    final ResultListener listener;
    List<Credentials> results;
    private boolean started;

    public AdABTestProcessor(ResultListener lis) {
        this.listener = lis;
    }

    /**
     * Returns null for a null or empty list; otherwise gathers each field into a HashSet, so
     * duplicates collapse and order is not fixed.
     */
    static AdABTestProcessor.ABTestResult buildResult(AdABTestProcessor ap, List<Credentials> results) {
        synchronized (ap) {
            if (results != null && results.size() != 0) {
                HashSet<String> testIds = new HashSet();
                HashSet<String> dataIds = new HashSet();
                HashSet<String> resCodes = new HashSet();
                Iterator<Credentials> iterator = results.iterator();

                while (iterator.hasNext()) {
                    Credentials item = iterator.next();
                    if (item != null) {
                        // Tertiary ids become the test ids, secondary the data ids and primary the
                        // res codes; records for s1 and s2 that both carry tertiary t1 give test
                        // id "@t1@".
                        testIds.add(item.getTertiaryId());
                        dataIds.add(item.getSecondaryId());
                        resCodes.add(item.getPrimaryId());
                    }
                }

                AdABTestProcessor.ABTestResult result = new AdABTestProcessor.ABTestResult();
                result.async_app_test_id = ap.joinValues(testIds);
                result.async_app_data_id = ap.joinValues(dataIds);
                result.async_app_rescode = ap.joinValues(resCodes);
                return result;
            } else {
                return null;
            }
        }
    }

    private String joinValues(Set<String> value) {
        // A null or empty set gives null; otherwise each non-empty value is wrapped in "@": {a, b}
        // gives "@a@b@", and a set of only empty values gives an empty string.
        if (value != null && !value.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            Iterator<String> iterator = value.iterator();

            boolean first = true;
            while (iterator.hasNext()) {
                String val = iterator.next();
                if (!StringUtil2.isEmpty(val)) {
                    if (first) {
                        builder.append("@");
                        first = false;
                    }

                    builder.append(val);
                    builder.append("@");
                }
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    synchronized void start() {
        // The started flag makes repeat calls do nothing.
        if (!this.started) {
            this.started = true;
            this.dataCache.loadCache();
            this.dataCache.setListener(this);
            TaskExecutor.getInstance().executeOnPool(new AdABTestProcessor$1(this));
        }
    }

    public interface ResultListener {
    }

    static class ABTestResult {
        String async_app_rescode;
        String async_app_test_id;
        String async_app_data_id;

        ABTestResult() {
        }
    }
}
