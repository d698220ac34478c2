/*
 * Maps the title suffix config: a words list whose entries pair a show_type key with the content
 * text that getTitleSuffix returns for it.
 */
package com.alrivik.feature.utoken.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class UTokenTitleData extends BaseCMSBizData {
    @Keep
    public static class WordsConfig {
        @JSONField(name = "content")
        public String content;
        @JSONField(name = "show_type")
        public String showType;
    }

    @JSONField(name = "words")
    public List<WordsConfig> wordsConfig;
}
