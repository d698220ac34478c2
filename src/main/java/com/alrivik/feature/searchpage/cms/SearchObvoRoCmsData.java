/*
 * Fastjson model for a CMS-driven category picker: titles, default preset text, deep-think
 * settings and three lists of ObvoRoData categories. Categories nest three levels deep, since an
 * ObvoRoData holds an OtherCategoryConfig, whose list holds OtherCategoryData entries, each with
 * its own list of ThirdCategoryData. ObvoRoData also carries mutable fields for the third-level
 * selection. Equality ignores those fields, so a category stays the same key however it is
 * selected.
 */
package com.alrivik.feature.searchpage.cms;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class SearchObvoRoCmsData extends BaseCMSBizData {

    /**
     * PPT 类别标识
     */
    public static final String ID_PPT = "ppt";

    // 功能副标题配置
    @JSONField(name = "func_subtitle")
    public String subtitle;

    // 功能标题配置
    @JSONField(name = "func_title")
    public String title;

    // 离线预设回答
    @JSONField(name = "default_preset_text")
    public String defaultPresetText;

    // 深度思考开关
    @JSONField(name = "deep_think_enable")
    public String deepThinkEnable;

    // 深度思考标题
    @JSONField(name = "deep_think_title")
    public String deepThinkTitle;

    // 深度思考icon
    @JSONField(name = "deep_think_icon")
    public String deepThinkIcon;

    // 类别列表（第一页）
    @JSONField(name = "genre_category_list")
    public List<ObvoRoData> categoryList;

    // 类别列表（第二页）
    @JSONField(name = "genre_category_list_second")
    public List<ObvoRoData> categoryListSecond;

    // 写作任务类别列表
    @JSONField(name = "words_category_list")
    public List<ObvoRoData> textList;

    @Keep
    public static class ObvoRoData {
        @JSONField(name = "category_id")
        public String id; // 类别分类id

        @JSONField(name = "category_title")
        public String title; // 类别title

        /**
         * Mapped from other_attr_list_second, and null when the JSON has no such object.
         */
        @JSONField(name = "other_attr_list_second")
        public OtherCategoryConfig otherCategoryConfig;

        /**
         * Selection state that equals and hashCode do not compare; useThirdCategoryIndex starts at
         * -1, which matches no list index.
         */
        public boolean openThirdCategory = false;
        public boolean showThirdCategoryArrow = false;
        public int useThirdCategoryIndex = -1;
        /** Title of the chosen third-level category. */
        public String selectedThirdTitle;

        /**
         * Two entries are equal when both title and id match by TextUtils.equals, so null equals
         * null. Because the check uses instanceof, an instance of a subclass can also compare
         * equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ObvoRoData)) {
                return false;
            }
            ObvoRoData writeData = (ObvoRoData) o;
            return TextUtils.equals(title, writeData.title)
                && TextUtils.equals(id, writeData.id);
        }

        /**
         * Adds the two hashes, so equal entries hash alike. Id "a" with title "b" and id "b" with
         * title "a" also collide, and equals still tells them apart.
         */
        @Override
        public int hashCode() {
            int result = id == null ? 0 : id.hashCode();
            result += (title == null ? 0 : title.hashCode());
            return result;
        }
    }

    /**
     * 其他属性配置（app侧使用）
     */
    @Keep
    public static class OtherCategoryConfig {
        @JSONField(name = "action_btn_text")
        public String actionText; // 操作按钮文案

        @JSONField(name = "preset_text")
        public String presetText; // 预设回答

        // 固定词 + 用户输入 = 最终问题
        @JSONField(name = "user_query")
        public String userQuery;

        @JSONField(name = "category_link")
        public String categoryLink; // 切类目地址

        /**
         * A string flag rather than a boolean, so callers have to compare its text.
         */
        @JSONField(name = "category_show_tip")
        public String showTip; // 是否显示提示

        @JSONField(name = "primary_category")
        public String primaryCategory; //预接口参数一级分类

        @JSONField(name = "secondary_category")
        public String secondaryCategory; //预接口参数二级分类

        /**
         * Second-level entries, each of which may carry its own third-level list in
         * thirdCategoryDataList.
         */
        @JSONField(name = "other_category_list")
        public List<OtherCategoryData> subAttrDataList; //其他属性列表
    }

    /**
     * 其他属性类目配置，含三级类目列表
     */
    @Keep
    public static class OtherCategoryData {
        @JSONField(name = "category_id")
        public String id; // 类别分类id

        @JSONField(name = "category_title")
        public String title; // 类别title

        @JSONField(name = "use_old_param_key")
        public String useOldParamKey;

        @JSONField(name = "other_category_list_third")
        public List<ThirdCategoryData> thirdCategoryDataList;
    }

    /**
     * 三级类目配置
     */
    @Keep
    public static class ThirdCategoryData {
        @JSONField(name = "category_id")
        public String id; // 类别分类id

        @JSONField(name = "category_title")
        public String title; // 类别title

        @JSONField(name = "category_desc")
        public String desc; // 类别描述
    }

}
