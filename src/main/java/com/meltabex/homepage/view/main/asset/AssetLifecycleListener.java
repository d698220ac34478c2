/*
 * Single-method callback signalling that some work has finished.
 */
package com.meltabex.homepage.view.main.asset;

public interface AssetLifecycleListener {
    void onFinished();
}
