/*
 * Maps a CMS type and item to a per-item directory and zip path under the store's cache directory,
 * creating that directory on every lookup. isCached checks whether the zip named after the item's
 * checksum exists there.
 */
package com.uc.sdk.cms.core;

import com.uc.sdk.cms.model.bean.CMSDataItem;
import com.uc.sdk.cms.model.store.CMSFileStore;

import cmsutil.FileUtils2;
import util.StringUtils;

import java.io.File;

/**
 * Cache files.
 */
public class CmsFileCache {

    static class InstanceHolder {
        static final CmsFileCache INSTANCE = new CmsFileCache();
    }

    public static CmsFileCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private CmsFileCache() {
    }

    /**
     * Returns false for an empty type or a null item; otherwise the lookup itself creates the item
     * directory even when no zip exists.
     */
    public boolean isCached(String type, CMSDataItem dataItem) {
        if (StringUtils.isEmpty(type) || dataItem == null) {
            return false;
        }

        // check whether there's cached files.
        String zipPath = getZipPath(type, dataItem);
        return new File(zipPath).exists();
    }

    public String getDataDir(String type, String dataId) {
        // The layout is cacheDir/dataId, and ensureDir runs on every call, so path queries also
        // create directories.
        String dataDir = CMSFileStore.getCacheDir(type) + File.separator + dataId;
        FileUtils2.ensureDir(dataDir);
        return dataDir;
    }

    public String getZipPath(String type, CMSDataItem item) {
        String dataDir = getDataDir(type, item.dataId);
        // Example: dataId 42 with chkSum abc gives the absolute path of cacheDir/42/abc.zip.
        return new File(dataDir, item.chkSum + ".zip").getAbsolutePath();
    }

    public String getItemDir(String type, CMSDataItem item) {
        if (StringUtils.isEmpty(type) || item == null) {
            return null;
        }
        return getDataDir(type, item.dataId);
    }
}
