/*
 * Maps "ai_tool_recommend_words" to a list of per-tool configs. Each ToolConfig carries colours,
 * an enable string, its tool id from "func_id" and its recommended words. TagWord.toolId has no
 * @JSONField, so unlike ToolConfig.toolId it is not mapped from "func_id".
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiToolTagData extends BaseCMSBizData {

    @JSONField(name = "ai_tool_recommend_words")
    public List<ToolConfig> toolConfigs;

    @Keep
    public static class ToolConfig {

        @JSONField(name = "text_color")
        public String textColor;

        @JSONField(name = "backgroud_color")
        public String backgroundColor;

        /**
         * Kept as a string, not a boolean.
         */
        @JSONField(name = "enable")
        public String enable;

        @JSONField(name = "func_id")
        public String toolId;

        @JSONField(name = "recommend_words")
        public List<TagWord> recommendWords;
    }

    @Keep
    public static class TagWord {
        @JSONField(name = "title")
        public String title;

        @JSONField(name = "query")
        public String query;

        public String toolId;
    }
}
