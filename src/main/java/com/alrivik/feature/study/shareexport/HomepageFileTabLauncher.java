/*
 * Switches to the home page by sending an open-homepage message with page params. The target is
 * either the file tab, with the tab source passed in the extras, or a page type chosen by the
 * caller.
 */
package com.alrivik.feature.study.shareexport;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.HomePageParams;

import account.ids.ToolbarItemIds;
import message.EventDispatcher;

public class HomepageFileTabLauncher implements ShareExportListener {

    public HomepageFileTabLauncher(String source) {
    }

    public void openFileTab(String source) {
        HomePageParams params = new HomePageParams();
        params.pageType = "file";
        JSONObject object = new JSONObject();
        // Stored under "tabSource" in the extras JSON, which is the only extra sent.
        object.put("tabSource", source);
        params.extras = object;
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_HOMEPAGE, 0, 0, params);
    }

    /**
     * Switches the home page to the given page type ("main" for the home tab itself), with no
     * extras.
     */
    public void openHomePage(String pageType) {
        HomePageParams params = new HomePageParams();
        params.pageType = pageType;
        EventDispatcher.getInstance().sendMessage(ToolbarItemIds.OPEN_HOMEPAGE, 0, 0, params);
    }

}
