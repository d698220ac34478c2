package com.alrivik.perception.base.data;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Payload bound by fastjson: "data" holds the UI content and "show_scene" says where it may be
 * shown.
 */
public class CustomExtra {

    @JSONField(name = "data")
    public String mUIData;

    @JSONField(name = "show_scene")
    public ShowScene mShowScene;

    public static class ShowScene {

        public static final String PAGE_WEB = "page_web";
        public static final String PAGE_HOME = "page_home";
        public static final String PAGE_ALL = "*";

        public static final String HOST_RULE_REGULAR = "regular";
        public static final String HOST_RULE_START_WITH = "start_with";

        @JSONField(name = "page")
        public String page;
        @JSONField(name = "host")
        public String host;

        @JSONField(name = "host_rule")
        public String host_rule;

        @JSONField(name = "navi_count_limit")
        public int navi_count_limit = -1;

        /**
         * Appends ids by plain concatenation with no separator, so "a" then "b" gives "ab". Once
         * "*" is set, later ids are ignored.
         */
        public void addPage(String pageId) {
            if (PAGE_ALL.equals(pageId)) {
                page = PAGE_ALL;
                return;
            }
            if (PAGE_ALL.equals(page)) {
                return;
            }
            if (page == null) {
                // Starts from empty so the first append does not produce "null" plus the id.
                page = "";
            }
            page += pageId;
        }
    }
}
