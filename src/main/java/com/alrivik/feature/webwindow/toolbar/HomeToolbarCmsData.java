package com.alrivik.feature.webwindow.toolbar;

import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * One entry of the "cms_home_toolbar" config: the toolbar item type, its light and dark icon file
 * names inside the config's image pack, the icon size, the deeplink it opens and whether it is
 * enabled (1).
 */
public class HomeToolbarCmsData extends BaseCMSBizData {
    public String toolbar;
    public String icon;
    public String iconDark;
    public String iconSize;
    public String deeplink;
    public int enable;

    public String getIcon() {
        return icon;
    }

    public String getIconDark() {
        return iconDark;
    }

    public String getDeeplink() {
        return deeplink;
    }
}
