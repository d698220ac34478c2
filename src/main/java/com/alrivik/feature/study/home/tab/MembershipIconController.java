/*
 * Drives a toolbar icon from the CMS config cms_camera_membership_value. bind reads the first
 * config entry, hides the icon if that entry lacks an icon URL, deep link or tab list, and checks
 * show and click caps against counters in SharedPrefs. It then observes the current sub tab
 * forever and makes the icon visible only on tabs the config lists. The first time a controller
 * makes it visible, the show counter goes up. A click opens a web window for the deep link and
 * bumps the click counter.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.context2.AppContextHolder;
import imageloader.ImageLoader;
import app.prefs2.SharedPrefs;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.List;

import message.EventDispatcher;
import message.MessageIds;

class MembershipIconController {
    private final HomeCameraTopToolBar.ActionIcon icon;
    /**
     * Set once the icon has been visible, so the show counter rises at most once per controller.
     */
    private boolean hasShown;

    public MembershipIconController(Context context) {
        icon = new HomeCameraTopToolBar.ActionIcon(context);
        // Hidden until bind and the tab observer decide otherwise.
        icon.setVisibility(View.GONE);
    }

    public HomeCameraTopToolBar.ActionIcon getIcon() {
        return icon;
    }

    public void bind(ExtendedViewModelHub hub) {
        CMSService cmsService = CMSService.getInstance();
        CMSData<CmsMemberShipConfig> dataConfig = cmsService.getDataConfig("cms_camera_membership_value", CmsMemberShipConfig.class);
        // With no config, visibility is left unchanged, hidden after construction.
        if (dataConfig == null || dataConfig.getBizDataList() == null || dataConfig.getBizDataList().size() == 0) {
            return;
        }
        List<CmsMemberShipConfig> bizDataList = dataConfig.getBizDataList();
        final CmsMemberShipConfig config = bizDataList.get(0);
        if (config == null) {
            return;
        }
        if (TextUtils.isEmpty(config.iconUrl)
                || TextUtils.isEmpty(config.deeplink)
                || config.tabList == null
                || config.tabList.isEmpty()) {
            icon.setVisibility(View.GONE);
            return;
        }

        int showCount = SharedPrefs.getInt2("key_camera_ship_show_count", 0);
        int clickCount = SharedPrefs.getInt2("key_camera_ship_click_count", 0);
        boolean shouldShow = true;
        // A cap of 0 or less means no limit; a cap of 3 with 3 recorded shows hides the icon.
        if (config.showCount > 0 && config.showCount <= showCount) {
            icon.setVisibility(View.GONE);
            shouldShow = false;
        }
        if (config.clickDismissCount > 0 && config.clickDismissCount <= clickCount) {
            icon.setVisibility(View.GONE);
            shouldShow = false;
        }
        // shouldShow is reassigned above, so the lambda needs this effectively final copy.
        final boolean shouldShowFinal = shouldShow;
        // observeForever is not tied to a lifecycle; every bind call registers one more observer,
        // each holding the caps and showCount as read at that call.
        hub.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().observeForever(subTabID -> updateVisibility(MembershipIconController.this, config, shouldShowFinal, showCount, subTabID));
        if (!TextUtils.isEmpty(config.iconUrl)) {
            ImageLoader.with(AppContextHolder.getContext()).load(config.iconUrl).into(icon.getIcon());
        }
        icon.setOnClickListener(v -> onIconClick(MembershipIconController.this, config, v));
    }

    public static void updateVisibility(MembershipIconController controller, CmsMemberShipConfig config, boolean shouldShow, int showCount, NorsaNixID subTabID) {
        if (subTabID == null) {
            return;
        }

        // Visible only if the tab's unique id is listed and the caps allowed showing.
        boolean b = config.tabList.contains(subTabID.getUniqueTabId());
        boolean finalShow = b && shouldShow;
        controller.icon.setVisibility(finalShow ? View.VISIBLE : View.GONE);
        if (!controller.hasShown && finalShow) {
            // Writes showCount + 1 using the value read at bind time, not a fresh read.
            SharedPrefs.putInt("key_camera_ship_show_count", showCount + 1);
        }
        if (finalShow) {
            controller.hasShown = true;
        }
    }

    public static void onIconClick(MembershipIconController membershipIconController, CmsMemberShipConfig config, View view) {
        WebWindowParams params = new WebWindowParams();
        params.channel = config.deeplink;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        int clickCount = SharedPrefs.getInt2("key_camera_ship_click_count", 0);
        // The new click count only matters at the next bind, because the current observer keeps
        // its own shouldShow.
        SharedPrefs.putInt("key_camera_ship_click_count", clickCount + 1);
    }
}
