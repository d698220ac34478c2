/*
 * Tab bar appearance and tab items, bound from JSON by fastjson through the JSONField names, and
 * Serializable. Each TabItem describes one tab. parseCustomPageInfo layers a tab's custom_page
 * data over the bound item, and getShadowOption turns box_shadow into a cached ShadowOption on
 * first use.
 */
package com.uc.compass.page.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.uc.compass.base.ShadowOption;
import com.uc.compass.base.trace.TraceEvent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Tab外层配置
 */
public class CompassTabInfo implements Serializable {
    /**
     * Position value for a bottom bar; parseSwiperInfo sets it as the default for tabs, and
     * isBottomBar compares against it.
     */
    public static final String BOTTOM = "bottom";

    @JSONField(name = "initial_index")
    public int initialIndex;

    /**
     * 容器背景色
     */
    @JSONField(name = "background_color")
    public String backgroundColor;

    /**
     * 底部Icon背景色
     */
    @JSONField(name = "background_icon")
    public String backgroundIcon;

    /**
     * Has no JSONField, so fastjson binds it under its own field name, tint_color.
     */
    public String tint_color;

    /**
     * 底部高度
     */
    @JSONField(name = "height")
    public int height;

    /**
     * 图标大小
     */
    @JSONField(name = "icon_size")
    public int iconSize;

    /**
     * 字体大小
     */
    @JSONField(name = "font_size")
    public int fontSize;

    /**
     * Spacing
     */
    @JSONField(name = "spacing")
    public int spacing;

    /**
     * padding
     */
    @JSONField(name = "padding")
    public int padding;

    /**
     * tab颜色
     */
    @JSONField(name = "color")
    public String color;

    /**
     * tab选中颜色
     */
    @JSONField(name = "selected_color")
    public String selectedColor;

    /**
     * tab position
     */
    @JSONField(name = "position")
    public String position;

    /**
     * 投影
     */
    @JSONField(name = "box_shadow")
    public String boxShadow;

    /**
     * Filled lazily by getShadowOption and then kept, even if boxShadow changes later.
     */
    private ShadowOption shadowOption;

    @JSONField(name = "topline")
    public String topLine;

    /**
     * tabItem可以自定义
     */
    public static class TabItem implements Serializable {
        /**
         * 页面URL
         */
        public String url;

        public String scene;

        /**
         * 默认bar图
         */
        public String icon;

        /**
         * 被选中的bar图
         */
        public String selected_icon;

        /**
         * 显示的文字
         */
        public String title;

        public boolean singleton = false;

        public boolean visible = true;
        
        /**
         * Set from custom_page by parseCustomPageInfo; stays false unless that key is true or an
         * object.
         */
        public boolean custom = false;

        // 0-based tab index
        public int index;

        /**
         * Kept out of serialization, so the flag is written only through the public custom field.
         */
        @JSONField(serialize = false)
        public boolean isCustomPage() {
            return custom;
        }

        public void setCustomPage(boolean custom) {
            this.custom = custom;
        }
    }

    /**
     * tab列表
     */
    public ArrayList<TabItem> list = new ArrayList<>();

    /**
     * Overrides only the item fields whose custom values are non-empty: a custom object holding
     * only a title changes the title and keeps the bound url, icons and scene.
     */
    private static void parseCustomItemFields(TabItem tabItem, JSONObject customObj) {
        if (customObj == null || tabItem == null) {
            return;
        }
        String selectedIcon = customObj.getString("selected_icon");
        String icon = customObj.getString("icon");
        String title = customObj.getString("title");
        String url = customObj.getString("url");
        String scene = customObj.getString("scene");

        if (!TextUtils.isEmpty(url)) {
            tabItem.url = url;
        }
        if (!TextUtils.isEmpty(title)) {
            tabItem.title = title;
        }
        if (!TextUtils.isEmpty(icon)) {
            tabItem.icon = icon;
        }
        if (!TextUtils.isEmpty(selectedIcon)) {
            tabItem.selected_icon = selectedIcon;
        }
        if (!TextUtils.isEmpty(scene)) {
            tabItem.scene = scene;
        }
    }

    /**
     * 解析自定义tab的信息
     */
    public static void parseCustomPageInfo(JSONObject tabJson, TabItem tabItem) {
        // A custom_page of true or false sets the flag; an object also sets it true and overrides
        // item fields; any other value or a missing key leaves the flag as it was.
        try (TraceEvent event = TraceEvent.scoped("CompassTabInfo.parseCustomPageInfo")) {
            if (tabJson != null && tabItem != null) {
                Object customPage = tabJson.get("custom_page");
                if (customPage instanceof Boolean) {
                    tabItem.setCustomPage((Boolean) customPage);
                } else if (customPage instanceof JSONObject) {
                    tabItem.setCustomPage(true);
                    parseCustomItemFields(tabItem, (JSONObject) customPage);
                }
            }
        }
    }

    /**
     * 获取shadow
     */
    @JSONField(serialize = false)
    public ShadowOption getShadowOption() {
        // Returns the cached option when present; with an empty boxShadow it returns null and
        // tries again on the next call.
        if (shadowOption != null) {
            return shadowOption;
        }
        if (!TextUtils.isEmpty(boxShadow)) {
            shadowOption = ShadowOption.parse(boxShadow);
        }
        return shadowOption;
    }

    @JSONField(serialize = false)
    public boolean isBottomBar() {
        // Only the exact value bottom counts; a null position is not a bottom bar.
        return BOTTOM.equals(position);
    }
}
