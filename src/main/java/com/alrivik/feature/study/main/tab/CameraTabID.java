/*
 * JSON model of a camera tab and its sub-entries, with wire names fixed by fastjson JSONField
 * annotations. Flags such as autoSelect and enable are kept as strings. Each sub-entry also holds
 * unannotated fields that code sets through accessors: its sub-tab id, a link to its parent tab,
 * and a selected flag.
 */
package com.alrivik.feature.study.main.tab;

import com.alibaba.fastjson.annotation.JSONField;
import com.alrivik.feature.study.home.tab.NorsaNixID;

import java.util.List;

public class CameraTabID {

    @JSONField(name = "tabId")
    public String tabId;

    @JSONField(name = "tabName")
    public String tabName;

    @JSONField(name = "autoSelect")
    public String autoSelect;

    @JSONField(name = "subList")
    public List<NorsaNix> subList;

    public static class NorsaNix {

        /**
         * Kept so fastjson can create instances while parsing.
         */
        public NorsaNix() {
        }

        /**
         * The parameter order (autoSelect, enable, subId, subName, function) differs from the
         * field order, so callers must pass enable second.
         */
        public NorsaNix(String autoSelect, String enable, String subId, String subName, String function) {
            this.autoSelect = autoSelect;
            this.subId = subId;
            this.subName = subName;
            this.function = function;
            this.enable = enable;
        }

        @JSONField(name = "autoSelect")
        public String autoSelect;

        @JSONField(name = "subId")
        public String subId;

        public String title;

        public String description;

        @JSONField(name = "subName")
        public String subName;

        @JSONField(name = "function")
        public String function;

        @JSONField(name = "enable")
        public String enable;

        /**
         * A primitive int, so it reads as 0 when the JSON omits "icon".
         */
        @JSONField(name = "icon")
        public int icon;

        @JSONField(name = "iconName")
        public String iconName;

        private NorsaNixID subTab;

        /**
         * Links a sub-entry back to its parent tab, the reverse of subList.
         */
        private CameraTabID tab;

        /**
         * 是否是选中子场景
         */
        private boolean selected;

        public NorsaNixID getSubTab() {
            return subTab;
        }

        public CameraTabID getTab() {
            return tab;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSubTab(NorsaNixID subTab) {
            this.subTab = subTab;
        }

        public void setTab(CameraTabID tab) {
            this.tab = tab;
        }

        /**
         * Affects only this entry; nothing here clears selection on sibling entries.
         */
        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
