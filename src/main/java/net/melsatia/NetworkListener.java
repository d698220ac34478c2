/*
 * Callback delivering an AssetCache result together with the caller's context object.
 */
package net.melsatia;

public interface NetworkListener extends MellaZoPhotoViewerHelper {
    void onNetworkResult(AssetCache result, Object userContext);
}
