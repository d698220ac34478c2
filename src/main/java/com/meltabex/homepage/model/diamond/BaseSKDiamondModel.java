/*
 * Loads a home-page diamond config from CMS for a key chosen by the subclass, makes its item
 * images available as local files, and hands the result to a weakly held view. start runs only
 * once: while holding the lock it reads the remote multi-data, falls back to hardcoded data,
 * parses it, and registers this object as a change listener. setView must be called before start
 * for that first config to be dispatched. Later CMS changes arrive in onMultiDataChanged, are
 * parsed on a ThreadManager.execute worker, stored under the lock, and then dispatched through
 * ThreadManager.post(2, ...).
 */
package com.meltabex.homepage.model.diamond;

import com.meltabex.homepage.view.main.diamond.DiamondConfigCallback;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.asset.AssetCopier;
import app.bridge2.BridgeRegistry;
import app.file2.FileUtils3;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseSKDiamondModel implements MultiDataConfigListener<SKHomeDiamondConfig> {

    /**
     * Guards config. start also holds it for the whole of loadConfig, so a concurrent getConfig
     * waits until the first load finishes.
     */
    private final Object lock = new Object();
    /**
     * loadConfig assigns the parse result directly, so this can be null after a failed first load.
     * applyMultiData only replaces it with a non-null result.
     */
    private SKHomeDiamondConfig config;

    /**
     * Held weakly, so a collected view silently gets no dispatch. Both dispatch paths check for a
     * null reference and for a cleared referent.
     */
    protected WeakReference<DiamondConfigCallback> viewRef;

    /**
     * Only read and written inside the lock in start, where it makes the initial load happen once.
     */
    private volatile boolean started;

    /**
     * Parses outside the lock, so file copying does not block getConfig. A null parse result
     * leaves the previous config in place and sends nothing to the view.
     */
    public static void applyMultiData(BaseSKDiamondModel model, CMSMultiData data) {
        SKHomeDiamondConfig config = model.parseConfig(data);
        if (config != null) {
            synchronized (model.lock) {
                model.config = config;
            }
            ThreadManager.post(2, () -> pushConfigToView(model));
        }
    }

    /**
     * Takes a snapshot of config when it runs and posts the dispatch with that snapshot. It does
     * nothing if no view was set or the view has been collected.
     */
    public static void pushConfigToView(BaseSKDiamondModel model) {
        if (model.viewRef != null) {
            DiamondConfigCallback view = model.viewRef.get();
            if (view != null) {
                SKHomeDiamondConfig config = model.getConfig();
                ThreadManager.post(2, () -> {
                    model.dispatchConfig(view, config);
                });
            }
        }
    }

    /**
     * Runs only from start while the lock is held. If the remote multi-data is null, it falls back
     * to the hardcoded copy bundled for the same key.
     */
    private void loadConfig() {
        try {

            long time = System.currentTimeMillis();

            getCmsKey();
            CMSMultiData<SKHomeDiamondConfig> multiData = CMSService.getInstance().getMultiDataConfig(getCmsKey(), SKHomeDiamondConfig.class);

            if (multiData == null) {
                ULog.i("BaseSKDiamondModel", "CameraHomeNaviModel init, remote cms data is empty, use local default");
                multiData = CMSService.getInstance().getMultiHardcodeDataConfig(getCmsKey(), SKHomeDiamondConfig.class);
            }

            config = parseConfig(multiData);

            time = (System.currentTimeMillis() - time);
            ULog.i("BaseSKDiamondModel", "CameraHomeNaviModel init costs " + time + "");
        } catch (Exception e) {
            Logger2.reportError("", e);
            ULog.e("BaseSKDiamondModel", "init parse data failed", e);
        }
        // This sits outside the try, so later CMS updates still reach onMultiDataChanged even when
        // the initial fetch or parse threw.
        CMSService.getInstance().addMultiDataConfigListener(getCmsKey(), SKHomeDiamondConfig.class, false, this);
    }

    /**
     * Returns null for null or empty multi-data, or when the first entry has no items. Remote data
     * uses its save path as is. Asset data is copied into the storage dir plus getImageDirName,
     * and a marker file named after the checksum records a complete copy.
     */
    private SKHomeDiamondConfig parseConfig(CMSMultiData<SKHomeDiamondConfig> multiData) {
        if (multiData == null
                || multiData.getBizDataList() == null
                || multiData.getBizDataList().size() <= 0) {
            return null;
        }

        boolean success = true;

        String imgSavePath;
        if (!multiData.isInAssets()) {
            imgSavePath = multiData.getTorleNiaSavePath();
        } else {
            // hardcoded image packs are copied out of the assets into a local directory
            String assetImgSavePath = BridgeRegistry.getBrowserBridge().getStorageDir();
            imgSavePath = assetImgSavePath + getImageDirName();
            File imgDir = new File(imgSavePath);
            File validFile = new File(imgDir, multiData.getCheckSum());
            // Copies again when the directory is missing or empty, or when the marker for this
            // checksum is absent. A new pack checksum therefore forces a fresh copy.
            if (!imgDir.exists()
                    || imgDir.list() == null
                    || imgDir.list().length == 0
                    || !validFile.exists()) {
                // Clears out files left from an earlier pack before copying the new one.
                if (imgDir.exists()) {
                    try {
                        ULog.i("BaseSKDiamondModel", "delete local default directory");
                        FileUtils3.delete(imgDir);
                    } catch (Exception ignore) {
                    }
                }
                imgDir = new File(imgSavePath);
                List<File> createdFiles = new ArrayList<>();
                if (!imgDir.exists()) {
                    imgDir.mkdirs();
                }
                validFile = new File(imgSavePath, multiData.getCheckSum());

                String assetPath = multiData.getTorleNiaSavePath();
                try {
                    // Lists the asset directory and copies each entry into the save directory. No
                    // separator is inserted between assetPath and the entry name.
                    String[] assetPaths = AppContextHolder.getContext().getAssets().list(multiData.getTorleNiaSavePath());
                    if (assetPaths == null || assetPaths.length == 0) {
                        ULog.e("BaseSKDiamondModel", "copyHardcodeImgPack assetPaths is null, this should never happen, assetPath: " + assetPath);
                    } else {
                        for (String path : assetPaths) {
                            File outFile = new File(imgSavePath, path);
                            createdFiles.add(outFile);
                            AssetCopier.copyAsset(AppContextHolder.getAppContext().getAssets(), assetPath + "" + path, outFile.getAbsolutePath());
                        }
                        // The marker is written only after every entry has copied, so an
                        // interrupted copy is redone on the next parse.
                        validFile.createNewFile();
                    }
                } catch (Exception e) {
                    ULog.e("BaseSKDiamondModel", "copyHardcodeImgPack exception occurred, clean up data", e);
                    for (File f : createdFiles) {
                        f.delete();
                    }
                    validFile.delete();
                }
            }
        }
        // Only the first biz-data entry is used; any others are ignored.
        SKHomeDiamondConfig config = multiData.getBizDataList().get(0);
        try {
            // Diagnostic only. fileCount is -1 when the directory cannot be listed, and a failure
            // here does not affect the result.
            int fileCount;
            File imgSaveDir = new File(imgSavePath);
            if (imgSaveDir.list() != null) {
                fileCount = imgSaveDir.list().length;
            } else {
                fileCount = -1;
            }
            ULog.i("BaseSKDiamondModel", "parse data: save dir exists: " + imgSaveDir.exists() + ", file count: " + fileCount + " dir: " + imgSaveDir);
        } catch (Exception e) {
            ULog.e("BaseSKDiamondModel", "get image save stat failed!", e);
        }

        // Each item's image name is resolved against the save directory. For example, "a.png"
        // becomes "<imgSavePath>/a.png" if that file exists, and "" if it does not, so the view
        // gets an empty string for a missing image.
        if (config.items == null || config.items.isEmpty()) {
            success = false;
        } else {
            for (SKHomeDiamondConfig.Item item : config.items) {
                File file = new File(imgSavePath, item.image);
                if (file.exists()) {
                    item.image = file.getAbsolutePath();
                } else {
                    item.image = "";
                }
            }
        }
        return success ? config : null;
    }

    public SKHomeDiamondConfig getConfig() {
        synchronized (lock) {
            return config;
        }
    }

    /**
     * Repeat calls return at once. The first call loads synchronously on the caller's thread while
     * holding the lock, then posts the loaded config to the view if one was already set.
     */
    public void start() {
        synchronized (lock) {
            if (started) {
                return;
            }
            started = true;
            loadConfig();
        }

        if (viewRef != null) {
            DiamondConfigCallback view = viewRef.get();
            if (view != null) {
                final SKHomeDiamondConfig config = getConfig();
                ThreadManager.post(2, () -> {
                    dispatchConfig(view, config);
                });
            }
        }
    }

    /**
     * Appended straight onto the storage-dir string to form the local directory for asset image
     * packs.
     */
    abstract String getImageDirName();

    /**
     * The CMS key used for fetching data, for the hardcoded fallback and for listener
     * registration.
     */
    abstract String getCmsKey();

    /**
     * Called on the ThreadManager 2 thread with a snapshot of the config, which may be null after
     * a failed first load.
     */
    abstract void dispatchConfig(DiamondConfigCallback view, SKHomeDiamondConfig config);

    /**
     * Only stores the reference and does not push the current config; start or a later CMS change
     * does that.
     */
    public void setView(WeakReference<DiamondConfigCallback> viewRef) {
        this.viewRef = viewRef;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<SKHomeDiamondConfig> multiData, boolean isFirst) {
        ThreadManager.execute(() -> {
            applyMultiData(BaseSKDiamondModel.this, multiData);
        });
    }
}
