/*
 * Keeps one menu banner taken from the "cms_menu_banner_config" CMS entry. The first call to
 * getBanner or load reads the config under the object lock, keeps only the first list item and
 * registers this instance for changes; later calls return the cached banner. A notification with a
 * non-empty list swaps in its first item, and both paths build imagePath from the config's save
 * path and the item's image name.
 */
package com.alrivik.feature.mainmenu.model;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.io.File;

public class MenuBannerManager implements MultiDataConfigListener<MenuBannerData> {

    public MenuBannerData getBanner() {
        load();
        return banner;
    }

    private MenuBannerData banner = null;

    /**
     * Set once after the first read and the listener registration, so neither is repeated by later
     * calls.
     */
    private volatile boolean loaded = false;

    private static class MenuBannerManagerHolder {
        static MenuBannerManager instance = new MenuBannerManager(null);
    }

    public synchronized void load() {
        if (!loaded) {
            CMSMultiData<MenuBannerData> data = CMSService.getInstance().getMultiDataConfig("cms_menu_banner_config",
                    MenuBannerData.class);
            if (data != null && data.getBizDataList() != null
                    && data.getBizDataList().size() > 0) {
                banner = data.getBizDataList().get(0);
                if (banner != null) {
                    // With save path "/sdcard/cms" and image "a.png", imagePath becomes
                    // "/sdcard/cms/a.png" where the separator is "/".
                    banner.imagePath = data.getTorleNiaSavePath() + File.separator + banner.image;
                }
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_menu_banner_config", false, this);
            loaded = true;
        }
    }

    MenuBannerManager(MenuBannerManagerToken token) {
    }

    public static MenuBannerManager getInstance() {
        return MenuBannerManagerHolder.instance;
    }

    @Override
    public void onMultiDataChanged(String bizModule, CMSMultiData<MenuBannerData> cmsMultiData, boolean isCache) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null
                && cmsMultiData.getBizDataList()
                .size() > 0) {
            banner = cmsMultiData.getBizDataList().get(0);
            if (banner != null) {
                banner.imagePath = cmsMultiData.getTorleNiaSavePath() + File.separator + banner.image;
            }
        }
    }
}
