/*
 * Loads the rating-prompt CMS record once, unpacks its animation zip under the getTorleNiaSavePath
 * folder, and keeps the latest record for callers. The first getCmsData call pulls the current
 * data and registers for change callbacks. Later changes arrive through onMultiDataChanged, and
 * both routes go through updateFromData.
 */
package com.alrivik.feature.appcomment;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import fileutil.FileUtils;
import util.zip.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AppCommentConfigLoader implements MultiDataConfigListener<AppCommentCmsData> {

    static class LoaderHolder {
        static AppCommentConfigLoader instance = new AppCommentConfigLoader();
    }

    private AppCommentCmsData cmsData;

    private boolean loaded = false;

    private AppCommentConfigLoader() {
    }

    /**
     * Only the first record is used, and a null or empty list leaves the previous record in place.
     * An already-extracted folder is reused; otherwise it is wiped and re-extracted. lottiePath
     * stays unset unless a day entry is found, which makes the dialog fall back to its bundled
     * animation.
     */
    private void updateFromData(CMSMultiData<AppCommentCmsData> cmsMultiData) {
        List<AppCommentCmsData> dataList = cmsMultiData != null ? cmsMultiData.getBizDataList() : null;
        if(dataList != null && !dataList.isEmpty()) {
            cmsData = dataList.get(0);
            String dataPath = cmsMultiData.getTorleNiaSavePath();
            File zip = new File(dataPath, cmsData.getLottieUrl());
            File unzipDir = new File(dataPath, "appcomment_" + cmsData.getMid());
            boolean ready = hasDayResources(unzipDir);
            if(!ready) {
                FileUtils.delete(unzipDir);
                try {
                    ZipUtil.extractZip(zip.getAbsolutePath(), unzipDir.getAbsolutePath());
                    ready = hasDayResources(unzipDir);
                } catch (IOException e) {
                    FileUtils.delete(unzipDir);
                }
            }
            if(ready) {
                cmsData.lottiePath = unzipDir.getAbsolutePath();
            }
        }
    }

    /**
     * Scans top-level entries only, skipping names that begin with __ or a dot, and succeeds at
     * the first entry named exactly day.
     */
    private boolean hasDayResources(File unzipDir) {
        if(unzipDir.isDirectory() && unzipDir.exists()) {
            for (File file : unzipDir.listFiles()) {
                String name = file.getName();
                if (file.getPath().endsWith(File.separator)) {
                    continue;
                } else if (name.startsWith("__")) {
                    continue;
                } else if (name.startsWith(".")) {
                    continue;
                } else if(file.getName().equals("day")) {
                    return true;
                }
            }
        }
        return false;
    }

    public AppCommentCmsData getCmsData() {
        synchronized (this) {
            // loaded is set even when no data came back, so the fetch and the listener
            // registration each happen once.
            if(!loaded) {
                CMSMultiData<AppCommentCmsData> multiData = CMSService.getInstance().getMultiDataConfig("cms_appstore_comment", AppCommentCmsData.class);
                updateFromData(multiData);
                CMSService.getInstance().addMultiDataConfigListener("cms_appstore_comment", false, this);
                loaded = true;
            }
        }
        return cmsData;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AppCommentCmsData> cmsMultiData, boolean isFirstUpdate) {
        updateFromData(cmsMultiData);
    }
}
