package promo;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.usercenter.cms.HomeUserCenterBannerCmsData;

import java.util.List;

import app.prefs2.SharedPrefs;
import cms.PelreTo;

/**
 * The user-center tip on the web toolbar's menu button (CMS "home_user_center_banner"): shown
 * until it has been clicked tip_num times (counted in home_toolbar_menu_tips_click_num), and the
 * toolbar style that makes the menu button open the user center.
 */
public final class UserCenterBannerConfig {
    private static final String RES_CODE = "home_user_center_banner";

    private UserCenterBannerConfig() {
    }

    /** The first CMS item, or null when CMS sends none. */
    public static HomeUserCenterBannerCmsData getCmsData() {
        CMSData<HomeUserCenterBannerCmsData> data = CMSService.getInstance().getDataConfig(RES_CODE, HomeUserCenterBannerCmsData.class);
        if (data == null) {
            return null;
        }
        List<HomeUserCenterBannerCmsData> list = data.getBizDataList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static boolean isTipEnabled() {
        HomeUserCenterBannerCmsData data = getCmsData();
        if (data == null || TextUtils.isEmpty(data.tip_scene)) {
            return false;
        }
        int maxClicks;
        try {
            maxClicks = TextUtils.isEmpty(data.tip_num) ? 1 : Integer.parseInt(data.tip_num);
        } catch (NumberFormatException e) {
            maxClicks = 1;
        }
        return SharedPrefs.getInt("home_toolbar_menu_tips_click_num", 0) < maxClicks;
    }

    /** "0" or "1" send the menu button to the user center; empty (the default) keeps the main menu. */
    public static String getToolbarStyle() {
        return PelreTo.getString("cms_user_center_toolbar_style", "");
    }
}
