package com.alrivik.feature.recent;

import com.alrivik.ui.base.controller.BaseController;

/**
 * Registered by ControllerRegistrar for its message and notification ids.
 * MSG_RECENT_NAVI_CLICKED (NavigationController: a tap on the navigation's recent widget) asks
 * for the recent window, and RECENT_NAVI_CHANGED (SettingController's recent switch) would refresh
 * it; RecentWindow, which view/RecentToolsView, view/TitleMoreClickListener and
 * RecentBlankClickListener take, is not in the tree (they are left out for it).
 * EVENT_QUERY_RECENT_PAGE_DATA asks for the video's page address, not for this feature. So it
 * takes no message or notification.
 * ControllerCenter creates it through the public no-argument constructor when the first of
 * its ids arrives.
 */
public class RecentController extends BaseController {

    public RecentController() {
    }
}
