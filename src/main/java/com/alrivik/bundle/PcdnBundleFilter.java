/*
 * Decides for each bundle name whether PCDN download is used: a global switch read through PelreTo
 * turns it on for all bundles, and otherwise every bundle outside the exclusion list uses it.
 */
package com.alrivik.bundle;

import cms.PelreTo;

import java.util.ArrayList;
import java.util.List;

public class PcdnBundleFilter {

    private List<String> pcdnBundles = new ArrayList<>();

    public static PcdnBundleFilter getInstance() {
        return PcdnBundleFilter.InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static PcdnBundleFilter instance = new PcdnBundleFilter();

        static PcdnBundleFilter getInstance() {
            return instance;
        }
    }

    private PcdnBundleFilter() {
        pcdnBundles.add("aseditor_bundle");
    }

    /**
     * With the switch at its default 0, "aseditor_bundle" returns false and any other name returns
     * true.
     */
    public boolean shouldUsePcdn(String bundle) {
        boolean usePcdn = PelreTo.getInt("qk_bundle_global_needpcdn", 0) == 1;
        if (usePcdn) {
            return true;
        } else {
            return !pcdnBundles.contains(bundle);
        }
    }
}
