/*
 * Translation CMS config: an integer query length limit plus source and target language lists,
 * each holding name and id pairs.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

import java.util.List;

@Keep
public class AiTranslateData  extends BaseCMSBizData {

    @JSONField(name = "max_query_length")
    public int maxQueryLength;

    @JSONField(name = "language_splice_text")
    public String languageSpliceText;

    @JSONField(name = "support_source_lang_list")
    public List<LanguageData> sourceLanguages;

    @JSONField(name = "support_target_lang_list")
    public List<LanguageData> targetLanguages;

    @Keep
    public static class LanguageData {
        @JSONField(name = "lang_name")
        public String langName;

        @JSONField(name = "lang_id")
        public String langId;
    }
}
