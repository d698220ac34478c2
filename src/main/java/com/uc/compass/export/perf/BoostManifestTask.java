/*
 * A Runnable that picks the best manifest for a bundle and, when no preheat handler exists for it
 * yet, notifies a new handler before the app starts. For INTENT scenes it first reads a local
 * manifest file through the resource service. It then compares that version with the manifest
 * ManifestManager holds and keeps the newer one, registering the local manifest if it wins. If
 * reading the local file fails, the error is logged and only the stored manifest is considered.
 */
package com.uc.compass.export.perf;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Version;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.manifest.ManifestManager;
import com.uc.compass.preheat.PreheatHandlerManager;
import com.uc.compass.service.ModuleServices;

import java.io.FileInputStream;
import java.util.Objects;

public final class BoostManifestTask implements Runnable{
    private static final String TAG = "BoostService";

    public final Boost.IBoostParams boostParams;
    public final String bundleName;
    public final String resourceId;
    public BoostManifestTask(Boost.IBoostParams boostParams, String bundleName, String resourceId) {
        this.boostParams = boostParams;
        this.bundleName = bundleName;
        this.resourceId = resourceId;
    }
    @Override
    public final void run() {
        Boost.IBoostParams boostParams = this.boostParams;
        Manifest manifestOfLocal = null;
        String bn = bundleName;
        // The local manifest is read only for the INTENT scene with a non-empty bundle name; every
        // other case goes straight to the stored manifest.
        if(boostParams.getScene() == Boost.Scene.INTENT && !TextUtils.isEmpty(bn)) {
            IResourceService resourceModule = ModuleServices.get(IResourceService.class);
            Objects.toString(resourceModule);
            IResourceService.IResource res = resourceModule != null ? resourceModule.getManifestByBn(bn) : null;
            if(res != null) {
                try {
                    Log.w(TAG, "read manifest, id=" + res.getId());
                    String manifestStr = null;
                    String path = res.getPath();
                    if(!TextUtils.isEmpty(path)) {
                        // try-with-resources closes the stream even when reading throws, and the
                        // exception then reaches the outer catch, which leaves manifestOfLocal
                        // null.
                        try(FileInputStream is = new FileInputStream(path)) {
                            manifestStr = BoostService.convertStreamToString(is);
                        }
                    }
                    if(!TextUtils.isEmpty(manifestStr))  {
                        manifestOfLocal = Manifest.create(manifestStr, bn);
                        Manifest.simpleName(manifestOfLocal);
                        Objects.toString(manifestOfLocal);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "read manifest error", e);
                }
            }
            Objects.toString(res);
        }

        Manifest manifestOfStore = ManifestManager.getInstance().getManifest(bn, resourceId);
        String versionOfStore = manifestOfStore != null ? manifestOfStore.version : null;
        String versionOfLocal = manifestOfLocal != null ? manifestOfLocal.version : null;

        Manifest perfectManifest;
        // 内置Manifest只要比当前缓存的版本高，仍然会优先使用
        boolean preferManifestOfLocal = Version.compare(versionOfLocal, versionOfStore) > 0;
        if (preferManifestOfLocal) {
            ManifestManager.getInstance().addManifest(manifestOfLocal);
            perfectManifest = manifestOfLocal;
        } else {
            perfectManifest = manifestOfStore;
        }
        if (perfectManifest != null && !TextUtils.isEmpty(perfectManifest.getBundleName())) {
            // Checking with get before getOrNew means only a handler that was missing at the check
            // gets notified, and an existing handler is not notified again.
            if (PreheatHandlerManager.getInstance().get(perfectManifest) == null) {
                PreheatHandlerManager.getInstance().getOrNew(perfectManifest).notifyBeforeAppStart(boostParams);
            }
        }
    }
}
