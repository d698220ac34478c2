/*
 * Parses the CMS list "ai_tool_list" into AiModelItem entries. Each entry carries a tool key,
 * texts, images, a URL and two flags sent as strings, which the two helper methods read as
 * booleans. Fields without @JSONField, such as isSelected and isExpand, start at false unless set
 * after parsing.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.searchpage.guide.SearchGuideInfo;

import java.util.List;

@Keep
public class AiSearchModelConfig extends BaseCMSBizData {

    @JSONField(name = "ai_tool_list")
    public List<AiModelItem> modelList;

    /**
     * Extends SearchGuideInfo and adds per-tool CMS fields plus UI state used by the search page.
     */
    @Keep
    public static class AiModelItem extends SearchGuideInfo {

        /**
         * Values compared against isTab; isCanShowInTab also accepts "true" in place of
         * TAB_TYPE_ON.
         */
        public static final String TAB_TYPE_OFF = "0";
        public static final String TAB_TYPE_ON = "1";

        /**
         * key 标识
         */
        @JSONField(name = "key")
        public String toolId;

        @JSONField(name = "subtitle")
        public String subtitle;

        @JSONField(name = "title")
        public String title;

        @JSONField(name = "selected_title")
        public String selectedTitle;

        /**
         * 是否可在顶部的 tab 上展示的标识
         */
        @JSONField(name = "is_tab")
        public String isTab = TAB_TYPE_ON;

        /**
         * true/1:直接展开搜索框，false/0：需要点击展开按钮展开搜索框
         */
        @JSONField(name = "is_open_search_direct")
        public String isOpenTalvaBex = "1";

        @JSONField(name = "input_bar_placeholder")
        public String inputBarPlaceholder;

        @JSONField(name = "search_button_title")
        public String searchBtnTitle;

        @JSONField(name = "url")
        public String url;

        @JSONField(name = "icon")
        public String icon;

        @JSONField(name = "home_search_bar_placeholder")
        public String homeSearchBarPlaceholder;

        /**
         * 图片地址
         */
        @JSONField(name = "item_large_image")
        public String itemLargeImage;

        @JSONField(name = "item_large_image_wallpaper_dark")
        public String itemLargeImageWallpaperDark;

        @JSONField(name = "item_large_image_wallpaper_light")
        public String itemLargeImageWallpaperLight;

        @JSONField(name = "wallpaper_selected_icon")
        public String wallpaperSelectedIcon;

        @JSONField(name = "modality")
        public String modality;

        /**
         * UI上使用的对应drawable资源文件的ID
         */
        public String drawableRes;

        /**
         * 浮层气泡中间部位的图片显示
         */
        @JSONField(name = "popover_item_image")
        public String popMiddleImage;

        /**
         * 当前是否被选中
         */
        public boolean isSelected = false;

        public boolean isExpand = false;

        @JSONField(name = "enable")
        public boolean isEnable = true;


        /**
         * True only for "1" or "true", compared exactly. "0", "false", "TRUE" and null all give
         * false.
         */
        public boolean isCanShowInTab() {
            return TextUtils.equals(isTab, TAB_TYPE_ON) || TextUtils.equals(isTab, "true");
        }

        /**
         * 直接点击tab是否可以搜索
         *
         * @return true:点tab可以直接搜索，false：点tab之后需要点击展开按钮展开搜索框。
         */
        public boolean isOpenTalvaBex() {
            // Reads the field of the same name; only "1" or "true", compared exactly, give true,
            // so null or "0" gives false.
            return TextUtils.equals(isOpenTalvaBex, "1") || TextUtils.equals(isOpenTalvaBex, "true");
        }
    }
}
