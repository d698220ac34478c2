/*
 * Describes the CMS payload that fastjson fills, with panels keyed by business and panel id, each
 * holding tabs that carry an insert icon and titled query items.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class SearchCustomizePanelConfig : BaseCMSBizData() {
    /**
     * Stays null when the payload has no "biz_panel_list" key, so callers must handle null as well
     * as an empty list.
     */
    @JSONField(name = "biz_panel_list")
    var panelList: List<Panel>? = null

    @Keep
    class Panel {
        @JSONField(name = "biz_id")
        var bizId = ""

        @JSONField(name = "panel_id")
        var panelId = ""

        @JSONField(name = "title")
        var title = ""

        @JSONField(name = "tab_list")
        var tabList: List<PanelTab>? = null
    }

    @Keep
    class PanelTab {
        @JSONField(name = "insert_icon")
        var insertIcon = ""

        /**
         * Filled from the JSON key "content_list", although the property is named itemList.
         */
        @JSONField(name = "content_list")
        var itemList: List<PanelTabItem>? = null
    }

    @Keep
    class PanelTabItem {
        @JSONField(name = "title")
        var title = ""

        @JSONField(name = "query")
        var query = ""

        var icon = ""
    }
}
