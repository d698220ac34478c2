/*
 * CMS config holding a title, subtitle, icon and switch string, plus two option lists. RangeList
 * extends ListData and nests its own libraryList of ListData, which gives a two-level
 * range/library choice.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class GalvoVikData extends BaseCMSBizData {
    @JSONField(name = "func_title")
    public String title;

    @JSONField(name = "func_subtitle")
    public String subtitle;

    @JSONField(name = "icon")
    public String icon;

    @JSONField(name = "durationList")
    public List<ListData> durationList;

    @JSONField(name = "rangeList")
    public List<RangeList> rangeList;

    @JSONField(name = "func_switch")
    public String funcSwitch;

    @Keep
    public static class ListData{
        @JSONField(name = "id")
        public String id;
        @JSONField(name = "subtitle")
        public String subtitle;
        @JSONField(name = "title")
        public String title;
        public String parentId;
        public boolean disable;
        public boolean selected;
    }

    @Keep
    public static class RangeList extends ListData {
        @JSONField(name = "libraryList")
        public List<ListData> libraryList;
    }
}
