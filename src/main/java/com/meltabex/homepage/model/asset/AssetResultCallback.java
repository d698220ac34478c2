/*
 * Receives an asset page result, or a cancel in its place.
 */
package com.meltabex.homepage.model.asset;

public interface AssetResultCallback {
    void onResult(AssetPageResult result);

    void onCancel();
}
