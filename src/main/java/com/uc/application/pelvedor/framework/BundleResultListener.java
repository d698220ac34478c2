/*
 * Receives the outcome of framework and business bundle loads, keyed by instance id and bundle
 * name.
 */
package com.uc.application.pelvedor.framework;

public interface BundleResultListener {
    void onBundleError(String instanceId, String bundleName, int code, String msg);

    void onCreateError(String instanceId, String bundleName);

    void onBundleSuccess(String instanceId, String bundleName);
}
