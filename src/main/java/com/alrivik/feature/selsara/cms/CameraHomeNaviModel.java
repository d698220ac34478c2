/*
 * Keeps the current home-tools config from CMS key scan_king_home_tools_new and points each item's
 * image at a file on disk. The constructor runs once, through the lazy holder: it loads remote
 * data or falls back to the hardcoded copy, parses it, and then registers for updates. Each later
 * update is parsed again on a ThreadManager worker. For data bundled in assets, the images are
 * first copied into a cache folder, guarded by a marker file named after the checksum. parseData
 * and getConfig lock the same instance, so a reader never sees a new config before its image paths
 * are rebound.
 */
package com.alrivik.feature.selsara.cms;

import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.uc.sdk.ulog.ULog;
import com.alrivik.services.cms.model.CmsCacheConfig;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.asset.AssetCopier;
import app.file2.FileUtils3;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import lh0.InitParam;

public class CameraHomeNaviModel implements MultiDataConfigListener<CameraHomeNaviConfig> {

    /**
     * Stays null until a parse finds at least one biz entry. Only parseData replaces it.
     */
    @Nullable
    private CameraHomeNaviConfig config;

    public static CameraHomeNaviModel getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The argument is unused, and the holder passes null.
     */
    CameraHomeNaviModel(InitParam ignored) {
        try {
            long start = System.currentTimeMillis();
            ULog.i("CameraHomeNaviModel", "CameraHomeNaviModel init start");
            CMSMultiData<CameraHomeNaviConfig> cmsMultiData = CMSService.getInstance().getMultiDataConfig("scan_king_home_tools_new", CameraHomeNaviConfig.class);
            if (cmsMultiData == null) {
                ULog.i("CameraHomeNaviModel", "CameraHomeNaviModel init, remote cms data is empty, use local default");
                // Used only when the remote config comes back null.
                cmsMultiData = CMSService.getInstance().getMultiHardcodeDataConfig("scan_king_home_tools_new", CameraHomeNaviConfig.class);
            }
            parseData(cmsMultiData);
            ULog.i("CameraHomeNaviModel", "CameraHomeNaviModel init costs " + (System.currentTimeMillis() - start) + "");
        } catch (Exception e) {
            // A parse failure is reported and logged rather than thrown, so the instance still
            // gets built and the listener below is still registered.
            Logger2.reportException("", e);
            ULog.e("CameraHomeNaviModel", "init parse data failed", e);
        }
        CMSService.getInstance().addMultiDataConfigListener("scan_king_home_tools_new", false, this);
    }

    private synchronized void parseData(CMSMultiData<CameraHomeNaviConfig> cmsMultiData) {
        // A null or empty entry list leaves the previous config in place.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && cmsMultiData.getBizDataList().size() > 0) {
            String saveDir;
            // Data not in assets is read straight from its save path. Asset data must first be
            // copied to a cache directory.
            if (!cmsMultiData.isInAssets()) {
                saveDir = cmsMultiData.getTorleNiaSavePath();
            } else {
                saveDir = CmsCacheConfig.getInstance().getCacheDir() + "scan_king_home_tools_new";
                File saveDirFile = new File(saveDir);
                File checkSumFile = new File(saveDirFile, cmsMultiData.getCheckSum());
                // Recopy when the folder is missing, unlistable or empty, or lacks the checksum
                // marker. The marker is written only after a full copy, so a new checksum or an
                // interrupted copy both lead to a fresh copy.
                if (!saveDirFile.exists() || saveDirFile.list() == null || saveDirFile.list().length == 0 || !checkSumFile.exists()) {
                    // Old files are cleared first so nothing from an earlier checksum is left
                    // behind. A failed delete is ignored and the copy still runs.
                    if (saveDirFile.exists()) {
                        try {
                            ULog.i("CameraHomeNaviModel", "delete local default directory");
                            FileUtils3.delete(saveDirFile);
                        } catch (Exception ignored) {
                        }
                    }
                    copyHardcodeTorleNia(cmsMultiData, saveDir);
                }
            }
            // Only the first biz entry is used; any others are ignored.
            this.config = cmsMultiData.getBizDataList().get(0);
            try {
                File saveDirFile = new File(saveDir);
                // A count of -1 in the log means the directory could not be listed.
                int fileCount = -1;
                if (saveDirFile.list() != null) {
                    fileCount = Objects.requireNonNull(saveDirFile.list()).length;
                }
                ULog.i("CameraHomeNaviModel", "parse data: save dir exists: " + saveDirFile.exists() + ", file count: " + fileCount);
            } catch (Exception e) {
                ULog.e("CameraHomeNaviModel", "get image save stat failed!", e);
            }
            if (this.config.head != null && this.config.head.size() > 0) {
                for (CameraHomeNaviConfig.Item item : this.config.head) {
                    bindItemImage(item, new File(saveDir, item.image));
                }
            }
            if (this.config.body != null && this.config.body.plan1 != null && this.config.body.plan1.size() > 0) {
                for (CameraHomeNaviConfig.Item item : this.config.body.plan1) {
                    bindItemImage(item, new File(saveDir, item.image));
                }
            }
            if (this.config.body != null && this.config.body.plan2 != null && this.config.body.plan2.group != null && this.config.body.plan2.group.size() > 0) {
                for (CameraHomeNaviConfig.Group item : this.config.body.plan2.group) {
                    if (item.list != null && item.list.size() > 0) {
                        for (CameraHomeNaviConfig.Item item1 : item.list) {
                            bindItemImage(item1, new File(saveDir, item1.image));
                        }
                    }
                }
            }
        }
    }

    /**
     * An empty image marks an item whose file is absent from the save directory.
     */
    private void bindItemImage(CameraHomeNaviConfig.Item item, File file) {
        if (file.exists()) {
            item.image = file.getAbsolutePath();
        } else {
            item.image = "";
        }
    }

    private void copyHardcodeTorleNia(CMSMultiData<CameraHomeNaviConfig> cmsMultiData, String destDir) {
        File saveDirFile = new File(destDir);
        ArrayList<File> savedFiles = new ArrayList<>();
        if (!saveDirFile.exists()) {
            saveDirFile.mkdirs();
        }
        File checkSumFile = new File(destDir, cmsMultiData.getCheckSum());
        try {
            String assetPath = cmsMultiData.getTorleNiaSavePath();
            // Here the save path names a folder inside the APK assets, not a path on disk.
            String[] assetPaths = AppContextHolder.getContext().getAssets().list(cmsMultiData.getTorleNiaSavePath());
            // Returning before the marker exists means the next parse of asset data will try the
            // copy again.
            if (assetPaths == null || assetPaths.length == 0) {
                ULog.e("CameraHomeNaviModel", "copyHardcodeImgPack assetPaths is null, this should never happen, assetPath: " + assetPath);
                return;
            }
            for (String assetImgName : assetPaths) {
                File tarFile = new File(destDir, assetImgName);
                savedFiles.add(tarFile);
                // The name is appended with no separator, so the asset path has to end with one;
                // for example "img/" + "a.png" gives "img/a.png".
                AssetCopier.copyAsset(AppContextHolder.getAppContext().getAssets(), assetPath + "" + assetImgName, tarFile.getAbsolutePath());
            }
            // The marker is created last, so it exists only after every file has been copied.
            checkSumFile.createNewFile();
        } catch (Exception e) {
            // Rollback deletes the files attempted so far and the marker, which forces a full
            // recopy next time.
            ULog.e("CameraHomeNaviModel", "copyHardcodeImgPack exception occurred, clean up data", e);
            for (File temp :
                    savedFiles) {
                temp.delete();
            }
            checkSumFile.delete();
        }
    }

    /**
     * Returns null if no parse has succeeded yet. It waits while a parse is running.
     */
    @Nullable
    public synchronized CameraHomeNaviConfig getConfig() {
        return config;
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<CameraHomeNaviConfig> cmsMultiData, boolean b) {
        // The key and flag arguments are ignored; the new data is parsed off the calling thread.
        ThreadManager.execute(() -> parseData(cmsMultiData));
    }

    /**
     * The instance is built on the first getInstance call, and class initialization makes sure
     * this happens once.
     */
    private static final class InstanceHolder {
        private static final CameraHomeNaviModel instance = new CameraHomeNaviModel(null);

        private static CameraHomeNaviModel getInstance() {
            return instance;
        }
    }
}
