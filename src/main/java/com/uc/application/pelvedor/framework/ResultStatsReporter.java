/*
 * Turns bundle results into AppLayerStats reports keyed by bundle name, dropping instance id, code
 * and message.
 */
package com.uc.application.pelvedor.framework;

import stats.AppLayerStats;

public class ResultStatsReporter implements BundleResultListener {

    @Override
    public void onBundleError(String instanceId, String bundleName, int code, String msg) {
        // Errors and successes share the appworker_bundle_result key and are told apart by the
        // value "0" or "1"; create attempts report "-1" under appworker_create.
        AppLayerStats.report("appworker_bundle_result", bundleName, "0");
    }

    @Override
    public void onCreateError(String instanceId, String bundleName) {
        AppLayerStats.report("appworker_create", bundleName, "-1");
    }

    @Override
    public void onBundleSuccess(String instanceId, String bundleName) {
        AppLayerStats.report("appworker_bundle_result", bundleName, "1");
    }
}
