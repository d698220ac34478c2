/*
 * Per-window state shared by the home window's parts: the entry params that opened it, the page
 * config, an optional asset source, two flags and a string parameter map. The map starts with
 * entry, page_entry and ev_ct, and getParams adds the current camera_member value before returning
 * a copy. findMatchingCard picks the page whose type equals the entry's pageType and falls back to
 * the config's home page.
 */
package com.meltabex.homepage;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meltabex.homepage.model.page.SKHomePageConfig;
import com.meltabex.homepage.view.HomePageModel;
import com.meltabex.homepage.view.main.asset.AssetDataSource;
import com.meltabex.homepage.view.main.asset.AssetListListener;

import app.bridge2.BridgeRegistry;
import app.bridge2.ScanMemberBridge;

import java.util.HashMap;

/**
 * 承载首页数据模型以及状态
 */
public class SKHomeWindowContext implements AssetListListener {

    public enum ActiveTag {
        WINDOW,
        FOREGROUND;
    }

    public enum FDrawMode {
        SPEED_MODE,
        SYNC_MODE,
    }

    private boolean cameraOnly = false;
    private boolean needsRefresh = false;
    @Nullable
    private AssetDataSource asset;
    private String entrySource = "visual";
    private final SKHomePageConfig pageConfig = new SKHomePageConfig();
    private final HashMap<String, String> params = new HashMap<>();
    private HomePageParams entryInfo;

    public SKHomeWindowContext() {
        putParam("entry", entrySource);
        putParam("page_entry", "home");
        putParam("ev_ct", "visual");
    }

    public void reset() {
    }

    @NonNull
    public HashMap<String, String> getParams() {
        putParam("camera_member", String.valueOf(BridgeRegistry.getBridge(ScanMemberBridge.class).isMember()));
        return new HashMap<>(params);
    }

    public HomePageModel findMatchingCard() {
        // Returns the first page, in config order, whose type equals entryInfo.pageType. With no
        // entry info, an empty type or no match, the home page is returned.
        if (entryInfo != null && !TextUtils.isEmpty(entryInfo.pageType)) {
            for (HomePageModel model : pageConfig.getPages()) {
                if (TextUtils.equals(model.getPageType(), entryInfo.pageType)) {
                    return model;
                }
            }
        }
        return pageConfig.getHomePage();
    }

    public HomePageParams getEntryInfo() {
        return entryInfo;
    }

    public boolean isNeedsRefresh() {
        return needsRefresh;
    }

    public boolean isCameraOnly() {
        return cameraOnly;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    @Nullable
    public AssetDataSource getAsset() {
        return asset;
    }

    public SKHomePageConfig getPageConfig() {
        return pageConfig;
    }

    public String getEntrySource() {
        return entrySource;
    }

    public void setAsset(@Nullable AssetDataSource asset) {
        this.asset = asset;
    }

    public void setNeedsRefresh(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    public void setEntryInfo(HomePageParams entryInfo) {
        this.entryInfo = entryInfo;
    }

    public void setCameraOnly(boolean cameraOnly) {
        this.cameraOnly = cameraOnly;
    }
}
