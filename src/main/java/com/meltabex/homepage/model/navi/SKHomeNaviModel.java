/*
 * Loads the head-navigation CMS config and gets its images onto disk. On first use it reads the
 * remote config, falls back to the hardcoded one, then registers for later updates. parseConfig
 * picks an image directory: it uses the data's own save path, or copies the bundled image pack out
 * of the assets into the app data directory, guarded by a checksum-named marker file. It then
 * rewrites every plan item's image name to an absolute path, or to an empty string when the file
 * is missing. The single instance comes from a lazy holder, and initOnce guards init with the
 * shared lock.
 */
package com.meltabex.homepage.model.navi;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.ucweb.common.util.thread.ThreadManager;

import app.asset.AssetCopier;
import app.bridge2.BridgeRegistry;
import app.context2.AppContextHolder;
import app.context2.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.file2.FileUtils3;

public class SKHomeNaviModel implements MultiDataConfigListener<SKHomeNaviConfig> {

    private final Object lock;
    private volatile boolean initialized;

    /**
     * Runs parseConfig on the pushed data for its side effects (asset copy and image path
     * rewrite); the follow-up steps happen only when the config has at least one non-empty plan.
     */
    public static void handleData(SKHomeNaviModel model, CMSMultiData data) {
        model.getClass();
        if (parseConfig(data) != null) {
            synchronized (model.lock) {
            }
            ThreadManager.post(2, () -> model.getClass());
        }
    }


    /**
     * The holder class is initialised by the JVM on first access, so the instance is created
     * lazily and exactly once without explicit locking.
     */
    public static SKHomeNaviModel getInstance() {
        return SKHomeNaviModelHolder.getInstance();
    }

    private static final class SKHomeNaviModelHolder {

        private static final SKHomeNaviModel INSTANCE = new SKHomeNaviModel();

        static SKHomeNaviModel getInstance() {
            return INSTANCE;
        }
    }

    private SKHomeNaviModel() {
        this.lock = new Object();
    }

    /**
     * Prefers the remote config and uses the hardcoded one only when the remote lookup returns
     * null. Any exception from parsing is logged and swallowed, so the listener below is still
     * registered even if the first parse fails.
     */
    private void init() {
        try {
            long currentTimeMillis = System.currentTimeMillis();
            ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init start");
            CMSMultiData multiDataConfig = CMSService.getInstance().getMultiDataConfig("cms_head_navi", SKHomeNaviConfig.class);
            if (multiDataConfig == null) {
                ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init, remote cms data is empty, use local default");
                multiDataConfig = CMSService.getInstance().getMultiHardcodeDataConfig("cms_head_navi", SKHomeNaviConfig.class);
            }
            parseConfig(multiDataConfig);
            ULog.i("SKHomeNaviModel", "CameraHomeNaviModel init costs " + (System.currentTimeMillis() - currentTimeMillis) + "");
        } catch (Exception e) {
            Logger2.logException("", e);
            ULog.e("SKHomeNaviModel", "init parse data failed", e);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_head_navi", false, this);
    }

    /**
     * Returns the first biz entry only when some body has a non-empty plan, otherwise null; null,
     * missing or empty data also yields null without touching the disk.
     */
    private static SKHomeNaviConfig parseConfig(CMSMultiData<SKHomeNaviConfig> data) {
        String saveDir;
        SKHomeNaviConfig result = null;
        if (data != null && data.getBizDataList() != null && data.getBizDataList().size() > 0) {
            if (!data.isInAssets()) {
                saveDir = data.getTorleNiaSavePath();
            } else {
                // Asset-backed data is copied into a fixed directory under the app data path,
                // because image files must be real files for the absolute paths set below.
                saveDir = BridgeRegistry.getBrowserBridge().getDataDirPath() + "cms_head_navi";
                File dir = new File(saveDir);
                File checksumFile = new File(dir, data.getCheckSum());
                // copy the bundled image pack out of the assets unless a complete copy is already present
                if (!dir.exists() || dir.list() == null || dir.list().length == 0 || !checksumFile.exists()) {
                    if (dir.exists()) {
                        try {
                            ULog.i("SKHomeNaviModel", "delete local default directory");
                            // Old contents are wiped first so files from a previous pack cannot
                            // mix with the new one; a failed delete is ignored and the copy still
                            // proceeds.
                            FileUtils3.deleteRecursively(dir);
                        } catch (Exception ignored) {
                        }
                    }
                    File targetDir = new File(saveDir);
                    ArrayList<File> copiedFiles = new ArrayList<>();
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    File doneMarker = new File(saveDir, data.getCheckSum());
                    try {
                        String torleNiaSavePath = data.getTorleNiaSavePath();
                        // Assets are listed under the data's save path and each entry is copied
                        // flat into saveDir under the same name, e.g. asset dir/a.png becomes
                        // saveDir/a.png.
                        String[] assetNames = AppContextHolder.getContext().getAssets().list(data.getTorleNiaSavePath());
                        if (assetNames != null && assetNames.length != 0) {
                            for (String assetName : assetNames) {
                                File target = new File(saveDir, assetName);
                                copiedFiles.add(target);
                                AssetCopier.copyAsset(AppContextHolder.getApplicationContext().getAssets(), torleNiaSavePath + "" + assetName, target.getAbsolutePath());
                            }
                            // The marker is written only after every copy has succeeded, so an
                            // interrupted or partial copy leaves no marker and the next run copies
                            // again.
                            doneMarker.createNewFile();
                        } else {
                            ULog.e("SKHomeNaviModel", "copyHardcodeImgPack assetPaths is null, this should never happen, assetPath: " + torleNiaSavePath);
                        }
                    } catch (Exception e) {
                        // On failure every file already copied and the marker are removed,
                        // returning the directory to a state that the check above will redo.
                        ULog.e("SKHomeNaviModel", "copyHardcodeImgPack exception occurred, clean up data", e);
                        for (File copied : copiedFiles) {
                            copied.delete();
                        }
                        doneMarker.delete();
                    }
                }
            }
            boolean hasItems = false;
            // Only the first biz entry is used; the others in the list are ignored.
            SKHomeNaviConfig config = data.getBizDataList().get(0);
            try {
                File saveDirFile = new File(saveDir);
                // Logs the directory state for diagnosis only, with -1 as the file count when the
                // directory cannot be listed; errors here never stop parsing.
                ULog.i("SKHomeNaviModel", "parse data: save dir exists: " + saveDirFile.exists() + ", file count: " + (saveDirFile.list() != null ? saveDirFile.list().length : -1) + " dir: " + saveDirFile);
            } catch (Exception e) {
                ULog.e("SKHomeNaviModel", "get image save stat failed!", e);
            }
            if (config.body != null && !config.body.isEmpty()) {
                Iterator<SKHomeNaviConfig.Body> it = config.body.iterator();
                boolean foundPlan = false;
                while (it.hasNext()) {
                    SKHomeNaviConfig.Body body = it.next();
                    if (body.plan != null && !body.plan.isEmpty()) {
                        for (SKHomeNaviConfig.Item item : body.plan) {
                            // Each image name is resolved against saveDir. For example, "a.png"
                            // becomes the absolute path of saveDir/a.png when that file exists,
                            // and "" when it does not, so views never get a bare name.
                            File imageFile = new File(saveDir, item.image);
                            if (imageFile.exists()) {
                                item.image = imageFile.getAbsolutePath();
                            } else {
                                item.image = "";
                            }
                        }
                        // Being set by any one body with items is enough to accept the whole
                        // config; bodies with null or empty plans are left untouched.
                        foundPlan = true;
                    }
                }
                hasItems = foundPlan;
            }
            if (hasItems) {
                result = config;
            }
        }
        return result;
    }

    @Override // com.uc.sdk.cms.listener.MultiDataConfigListener
    public void onMultiDataChanged(String key, CMSMultiData<SKHomeNaviConfig> data, boolean changed) {
        ThreadManager.execute(() -> {
            handleData(this, data);
        });
    }

    /**
     * The flag is set before init runs, so later calls return at once even if that single init
     * logged a failure; holding the lock makes concurrent callers wait for the first init to
     * finish.
     */
    public void initOnce() {
        synchronized (this.lock) {
            if (this.initialized) {
                return;
            }
            this.initialized = true;
            init();
        }
    }
}
