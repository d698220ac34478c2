/*
 * Callbacks that ManifestManager fires on its observers when a manifest is registered or removed.
 */
package com.uc.compass.manifest;

public interface IManifestLifecycle {
    void onAddManifest(Manifest manifest);

    void onRemoveManifest(Manifest manifest);


}
