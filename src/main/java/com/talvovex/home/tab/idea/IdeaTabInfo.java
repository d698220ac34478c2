package com.talvovex.home.tab.idea;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData;

/**
 * One category tab of the idea (template) page: the tab data the server listed it with; id and name are read
 * from it. Sent as the payload of "as_home_category_changed" and handed to the tab's list widget.
 */
public class IdeaTabInfo {
    private final ASHomeIdeaTabData tabData;

    public IdeaTabInfo(ASHomeIdeaTabData tabData) {
        this.tabData = tabData;
    }

    public ASHomeIdeaTabData getTabData() {
        return tabData;
    }

    public Long getTabId() {
        return tabData == null ? null : tabData.getTabId();
    }

    public String getTabName() {
        return tabData == null ? null : tabData.getTabName();
    }
}
