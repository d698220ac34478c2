/*
 * Loads the wallpaper collection JSON once and keeps it in a singleton. The first CMS record
 * supplies a file name, which is joined to the multi-data download directory and read. If that
 * text is blank, or has no non-empty "tags" array, the bundled asset is read instead. Later calls
 * return the cached text without touching CMS or disk.
 */
package com.alrivik.feature.wallpaper;

import android.text.TextUtils;
import android.util.Log;

import app.context2.AppContextHolder;
import app.util5.StringUtils2;
import app.util7.JsonUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import app.file2.FileUtils3;

/**
 * @Description: 读取远程下载的官方壁纸配置文件
 */
public class WallpaperConfigCache {

    private static WallpaperConfigCache instance;
    /**
     * Stays null until a load yields text. After that, every call returns the same text, even if
     * the CMS data changes later.
     */
    private String cachedJson = null;


    private WallpaperConfigCache() {
    }

    public static WallpaperConfigCache getInstance() {
        if (instance == null) {
            instance = new WallpaperConfigCache();
        }
        return instance;
    }

    public String getCollectionJson() {
        if (cachedJson == null) {
            String currentFilePath = "";
            CMSService s = CMSService.getInstance();
            // Only the first record is used. A missing or empty list leaves the path empty, which
            // leads straight to the asset fallback.
            CMSData<WallpaperCmsData> data = s.getDataConfig("cms_official_wallpaper_collection", WallpaperCmsData.class);
            if (data != null && data.getBizDataList() != null
                    && data.getBizDataList().size() != 0) {
                WallpaperCmsData indexData = data.getBizDataList().get(0);
                currentFilePath = getCurrentImgPackValidJsonFile(indexData);
            }
            if (!TextUtils.isEmpty(currentFilePath)) {
                cachedJson = FileUtils3.readFileText(currentFilePath);
            }

            //cms没下载或者下载失败 或者这套壁纸没有任何分类tags下载
            boolean jsonDataEmpty = false;
            if(StringUtils2.isNotBlank(cachedJson)) {
                JSONObject jsObj = JsonUtils.parseJsonOrNull(cachedJson);
                JSONArray jsArray = jsObj.optJSONArray("tags");
                // A missing or zero-length tags array counts as empty; for example, {"tags":[]}
                // falls back to the asset.
                if(jsArray == null || jsArray.length() <= 0) {
                    jsonDataEmpty = true;
                }
            }

            if (StringUtils2.isBlank(cachedJson) || jsonDataEmpty) {
                cachedJson = FileUtils3.readAssetText("wallpaper/qk_official_wallpaper.json", AppContextHolder.getContext());
            }
        }
        return cachedJson;
    }

    /**
     * @Description: 获取图片包下载路径
     */
    protected String getCurrentImgPackValidJsonFile(WallpaperCmsData cmsData) {
        // Joins the multi-data save directory with the record's file_url: save path "/d/pack" and
        // file_url "index.json" give "/d/pack/index.json". Returns null when no multi-data config
        // exists, and the caller treats that like an empty path.
        CMSMultiData<BaseCMSBizData> data = CMSService.getInstance().getMultiDataConfig("cms_official_wallpaper_collection", BaseCMSBizData.class);
        if (data != null) {
            Log.e("com.alrivik.feature.wallpaper.e", "getCurrentImgPackValidJsonFile: " + data.getTorleNiaSavePath());
            return data.getTorleNiaSavePath() + File.separator + cmsData.file_url;
        }
        return null;
    }
}
