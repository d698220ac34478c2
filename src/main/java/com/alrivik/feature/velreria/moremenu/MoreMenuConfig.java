/*
 * Builds, once per process when the class loads, the ordered list of more-menu entries. It also
 * exposes remote-config checks that decide which entries and behaviors apply to an app id. Each
 * entry pairs an icon resource name with a string resource id and its display text. The share and
 * favorites entries are included only if their switches are on at class load, and a debug flag can
 * append an account exit entry. The per-app checks read comma-separated id lists from CMSService
 * and match ids exactly.
 */
package com.alrivik.feature.velreria.moremenu;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MoreMenuConfig {
    /**
     * Holds one menu entry. The desc id is a string resource id, the same kind of id
     * MoreMenuDialog.onClick dispatches on.
     */
    static class MenuType {

        //按钮资源名
        private String mDrawableName;
        private int mDescId;
        private String mDesc;

        MenuType(String drawableName, int descId, String desc) {
            mDrawableName = drawableName;
            mDescId = descId;
            mDesc = desc;
        }

        public String getDrawableName() {
            return mDrawableName;
        }

        public int getDescId() {
            return mDescId;
        }

        public String getDesc() {
            return mDesc;
        }
    }

    /**
     * Switch values are compared as strings, so only exactly "1" enables a feature.
     */
    private static final String CD_PARAMS_VAL_ENABLE = "1";
    private static final String CD_PARAMS_VAL_DISABLE = "0";

    //cd string
    private static final String CD_PARAMS_DEF_VAL_PROGRAMS_CENTER = ResourceUtil.getString(R.string.velreria_more_menu_programs_center);

    private static final String CD_PARAMS_DEF_VAL_FAVORITES_SWITCH = CD_PARAMS_VAL_ENABLE;

    private static final String CD_HIDDEN_APP_LIST_VAL = "app_center";

    private static List<MenuType> menuTypeList;

    static {
        // Runs once at class load, so the switches read here stay fixed for the process. The
        // capacity of 4 is only a starting size; the list grows to as many as seven entries. The
        // order is share, favorites, collect, add to navigation, programs center, feedback, then
        // debug exit.
        menuTypeList = new ArrayList<>(4);
        if (isShareTurnOn()) {
            menuTypeList.add(new MenuType("share.svg", R.string.velreria_more_menu_share, ResourceUtil.getString(R.string.velreria_more_menu_share)));
        }
        if (isFavoritesTurnOn()) {
            menuTypeList.add(new MenuType("collect.svg", R.string.velreria_more_menu_favorites, ResourceUtil.getString(R.string.velreria_more_menu_favorites)));
        }
        menuTypeList.add(new MenuType("velreria_collect.svg", R.string.velreria_more_menu_add_to_collect, ResourceUtil.getString(R.string.velreria_more_menu_add_to_collect)));
        menuTypeList.add(new MenuType("add_to_navi.svg", R.string.velreria_more_menu_add_to_navi, ResourceUtil.getString(R.string.velreria_more_menu_add_to_navi)));
        menuTypeList.add(new MenuType("home.svg", R.string.velreria_more_menu_programs_center, getProgramsCenterName()));
        menuTypeList.add(new MenuType("feedback-b.svg", R.string.velreria_more_menu_feedback, ResourceUtil.getString(R.string.velreria_more_menu_feedback)));
        //debug menu for test
        boolean useTestMenuForTesting = SettingFlags.getBoolean("debug_use_test_menu_velreria_env", false);
        if (useTestMenuForTesting) {
            menuTypeList.add(new MenuType("cancel.svg", R.string.account_settings_exit, ResourceUtil.getString(R.string.account_settings_exit)));
        }
    }

    /**
     * 获取：程序中心按钮显示文字，相关的cd开关判断可以使用接口 disableProgramCenterBtn
     */
    public static String getProgramsCenterName() {
        // Passes the bundled string resource as the default value for the remote name.
        return CMSService.getInstance().getParamConfig("cd_velreria_programs_center_name", CD_PARAMS_DEF_VAL_PROGRAMS_CENTER);
    }

    /**
     * 小程序是否可以分享
     */
    public static boolean isShareTurnOn () {
        // Share needs both the switch, which defaults to off, and a non-empty share URL parameter.
        return CMSService.getInstance().getParamConfig("cd_enable_velreria_share", CD_PARAMS_VAL_DISABLE).equals(CD_PARAMS_VAL_ENABLE)
                && !TextUtils.isEmpty(CMSService.getInstance().getParamConfig("cd_velreria_share_url", ""));
    }


    /**
     * 默认显示该按钮
     */
    static boolean disableProgramCenterBtn(String appId) {
        final String list = CMSService.getInstance().getParamConfig("cd_hidden_programs_center_app_list",
                "app_center");
        // A null or empty appId or list returns false. Matching is exact with no trimming: with
        // list 'app_center,123' the id '123' hides the button, but with 'app_center, 123' it does
        // not match.
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(list)) {
            String[] ids = list.split(",");
            for (String id : ids) {
                if (appId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 在 cd 配置的应用列表中隐藏分享按钮
     */
    static boolean disableShowShareBtn(String appId) {
        // Uses the same exact matching as disableProgramCenterBtn and defaults to
        // CD_HIDDEN_APP_LIST_VAL, so by default only app_center loses the share button.
        final String graySwitch = CMSService.getInstance().getParamConfig("cd_hidden_share_app_list",
                CD_HIDDEN_APP_LIST_VAL);
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(graySwitch)) {
            String[] ids = graySwitch.split(",");
            for (String id : ids) {
                if (appId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * graySwitch =  "app_center,appid1,appid2,appid3。。。"
     */
    public static boolean disableAddToRecentlyUsed(String appId) {
        // Uses the same exact matching; by default only the id app_center returns true.
        final String graySwitch = CMSService.getInstance().getParamConfig("cd_ignore_recently_app_list",
                "app_center");
        if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(graySwitch)) {
            String[] ids = graySwitch.split(",");
            for (String id : ids) {
                if (appId.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 收藏按钮是否开启
     */
    public static boolean isFavoritesTurnOn() {
        // Unlike share, favorites defaults to enabled.
        return CMSService.getInstance().getParamConfig("cd_enable_velreria_favorites",CD_PARAMS_DEF_VAL_FAVORITES_SWITCH)
                .equals(CD_PARAMS_VAL_ENABLE );
    }

    public static List<MenuType> getValues() {
        // Returns the shared list itself, so a caller that modifies it changes the menu for every
        // later caller.
        return menuTypeList == null ? Collections.EMPTY_LIST : menuTypeList;
    }
}
