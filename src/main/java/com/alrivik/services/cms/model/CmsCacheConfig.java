package com.alrivik.services.cms.model;

import android.content.Context;

import com.uc.sdk.cms.CMSService;

import java.io.File;

import airship.util.AirShipCmsSelector;
import app.context2.AppContextHolder;

/**
 * Where CMS resources are kept on disk (under the app's files dir) and the cached CMS values by key.
 */
public class CmsCacheConfig {
    private static final String ROOT_DIR_NAME = "cms";
    private static final String CACHE_DIR_NAME = "cache";
    private static final CmsCacheConfig INSTANCE = new CmsCacheConfig();

    public static CmsCacheConfig getInstance() {
        return INSTANCE;
    }

    /** Root of the CMS resources, ending with a separator. */
    public String getRootDir() {
        Context context = AppContextHolder.getAppContext();
        File dir = new File(context.getFilesDir(), ROOT_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public String getRootPath() {
        return getRootDir();
    }

    public String getBaseUrl() {
        return getRootDir();
    }

    /** Directory that downloaded CMS files are saved in, ending with a separator. */
    public String getCacheDir() {
        File dir = new File(getRootDir(), CACHE_DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The CMS value stored for key, or null when none is. */
    public String getString(String key) {
        return CMSService.getInstance().getParamConfig(key, null);
    }

    public String getCacheData(String key) {
        return getString(key);
    }

    /** The CMS link chosen for the current scene. */
    public String getValue() {
        return AirShipCmsSelector.getCmsValue();
    }
}
