/*
 * Supplies the main menu header title and subtitle from the "cms_menu_title_config" CMS entry,
 * with string resources as the fallback. The first getter call runs load, which hands the config
 * lookup to ThreadManager.r; once that lookup stores the first list item in menuTitleData, the
 * getters return its fields instead of the resources. onMultiDataChanged replaces the stored item
 * whenever a non-empty list arrives.
 */
package com.alrivik.feature.mainmenu.model;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class MenuTitleManager implements MultiDataConfigListener<MenuTitleCmsData> {

    private static class MenuTitleManagerHolder {
        static MenuTitleManager instance = new MenuTitleManager(null);
    }

    /**
     * Stays null until a lookup or notification stores an item, and null selects the resource
     * fallbacks.
     */
    private volatile MenuTitleCmsData menuTitleData;

    private boolean loaded = false;

    MenuTitleManager(MenuTitleManagerToken token) {
    }

    public static MenuTitleManager getInstance() {
        return MenuTitleManagerHolder.instance;
    }

    public String getMenuSubTitle() {
        load();
        // Read once into a local so the null check and the field access see the same item.
        MenuTitleCmsData data = menuTitleData;
        if (data == null) {
            return ResourceUtil.T(R.string.personal_login_menu_subtitle);
        }
        // Once an item is stored its field is returned even if null or empty; the fallback applies
        // only while no item exists.
        return data.menuSubTitle;
    }

    public String getMenuTitle() {
        load();
        MenuTitleCmsData data = menuTitleData;
        if (data == null) {
            return ResourceUtil.T(R.string.personal_login_menu_title);
        }
        return data.menuTitle;
    }

    public void load() {
        if (loaded) {
            return;
        }
        // Set before the lookup is handed off, so repeated getter calls do not schedule it again.
        loaded = true;
        ThreadManager.r(0, () -> {
            CMSData<MenuTitleCmsData> data = CMSService.getInstance().getMultiDataConfig("cms_menu_title_config",
                    MenuTitleCmsData.class);
            if (data == null) {
                return;
            }
            List<MenuTitleCmsData> dataList = data.getBizDataList();
            if (dataList != null && dataList.size() > 0) {
                menuTitleData = dataList.get(0);
            }
        });
    }

    @Override
    public void onMultiDataChanged(String s, CMSMultiData<MenuTitleCmsData> cmsMultiData, boolean b) {
        if (cmsMultiData == null) {
            return;
        }
        List<MenuTitleCmsData> dataList = cmsMultiData.getBizDataList();
        if (dataList != null && dataList.size() > 0) {
            menuTitleData = dataList.get(0);
        }
    }
}
