/*
 * Bridges resource-service manifest events into ManifestManager: downloaded or loaded manifests
 * are parsed into Manifest objects, merged with the service's match URLs and registered, while
 * deletions and download errors drop the registered entry by name. The singleton subscribes to
 * ModuleServices when it is built and, whenever an IResourceService appears, adds itself as that
 * service's manifest listener. Download and load differ only in the stage codes recorded and in
 * that only a download triggers JsAot generation. A download error with code -2 can queue a
 * ManifestFallbackTask when the cps_fallback_manifest setting is on.
 */
package com.uc.compass.manifest;

import android.text.TextUtils;

import com.uc.compass.base.Log;
import com.uc.compass.base.Settings;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.cache.CompassPackageInfo;
import com.uc.compass.export.module.IModuleService;
import com.uc.compass.export.module.IResourceService;
import com.uc.compass.preheat.DataPrefetchManager;
import com.uc.compass.preheat.JsAot;
import com.uc.compass.service.ModuleServices;

import java.util.List;

public class ManifestListener implements IResourceService.IManifestListener, ModuleServices.IListener {

    /**
     * The nested holder builds the singleton on first getInstance call, which also runs the
     * constructor's ModuleServices registration at that moment.
     */
    private static final class Holder {
        private static final ManifestListener instance = new ManifestListener();
    }

    public static ManifestListener getInstance() {
        return Holder.instance;
    }

    @Override
    public void onDownload(IResourceService.IManifest curManifest) {
        curManifest.getName();
        handleManifest(curManifest, true);
    }

    @Override
    public void onLoad(IResourceService.IManifest curManifest) {
        curManifest.getName();
        handleManifest(curManifest, false);
    }

    @Override
    public void onUpdate(IResourceService.IManifest curManifest) {
        curManifest.getName();
        curManifest.getData();
    }

    @Override
    public void onDelete(IResourceService.IManifest curManifest) {
        curManifest.getName();
        ManifestManager.getInstance().clearManifest(curManifest.getName());
    }

    @Override
    public void onServiceChanged(IModuleService service) {
        // Only resource services are of interest; each one that becomes available gets this
        // listener added, which is how download and load callbacks start arriving.
        if (service instanceof IResourceService) {
            ((IResourceService) service).addManifestListener(this);
        }
    }

    @Override
    public void onDownloadError(CompassPackageInfo packageInfo, int errorCode) {
        // A missing package or empty name gives no key to clear, so the error is dropped.
        String key = packageInfo != null ? packageInfo.name : null;
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ManifestManager.getInstance().clearManifest(key);
        // The fallback needs all three: a package, error code -2 and the setting turned on; it
        // also needs a manifest URL to fetch from.
        if (packageInfo != null && errorCode == -2 && Settings.getInstance().getBoolean("cps_fallback_manifest")) {
            String url = packageInfo.manifestUrl;
            if (!TextUtils.isEmpty(url)) {
                TaskRunner.postGlobal(new ManifestFallbackTask(url, key, packageInfo));
                Log.w("ManifestListener", "fallbackManifestDownload, name=" + key + ", url=" + url);
            }
        }
    }

    private void handleManifest(IResourceService.IManifest manifest, boolean canGenerate) {
        if (manifest != null) {
            manifest.getName();
        }
        // canGenerate is true for downloads, giving stage codes 0 and 1, and false for loads,
        // giving 2 and 3; ManifestManager appends these digits to its stage string.
        if (canGenerate) {
            ManifestManager.getInstance().onManifestStage(ManifestManager.MANIFEST_STAGE_DL_START, manifest.getName());
        } else {
            ManifestManager.getInstance().onManifestStage(ManifestManager.MANIFEST_STAGE_LOAD_START, manifest.getName());
        }
        Manifest value = Manifest.create(manifest);
        // A manifest that fails to parse is logged and the method returns early, so no finish
        // stage is recorded for it.
        if (value == null) {
            Log.e("ManifestListener", "handleManifest error, name=" + manifest.getName() + ", data=" + manifest.getData());
            return;
        } else {
            value.resourceListVersion = manifest.getResourceListVersion();
            value.resourceListPublishTime = manifest.getResourcePublishTime();
            DataPrefetchManager.getInstance().startEarlyPrefetch(value);
            // The service's match URLs and those parsed from the manifest are joined without
            // duplicates; null means both were empty, and the parsed list is then left as is.
            List<String> urls = ManifestManager.uniqueJoinList(manifest.getMatchUrls(), value.matchUrls);
            if (urls != null) {
                value.matchUrls = urls;
            }
            ManifestManager.getInstance().addManifest(value);
            if (canGenerate) {
                JsAot.getInstance().generate(value);
            }
        }
        if (canGenerate) {
            ManifestManager.getInstance().onManifestStage(ManifestManager.MANIFEST_STAGE_DL_FINISH, manifest.getName());
        } else {
            ManifestManager.getInstance().onManifestStage(ManifestManager.MANIFEST_STAGE_LOAD_FINISH, manifest.getName());
        }
    }

    /**
     * Private so the Holder instance is the only one, and the ModuleServices listener is
     * registered exactly once.
     */
    private ManifestListener() {
        ModuleServices.addListener(this);
    }
}
