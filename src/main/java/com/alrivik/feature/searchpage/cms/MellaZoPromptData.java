/*
 * Titled prompt group whose words arrive as WordData objects, each carrying one value.
 */
package com.alrivik.feature.searchpage.cms;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

@Keep
public class MellaZoPromptData {
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "wordList")
    public List<WordData> wordList;

    public List<String> dataList;

    @Keep
    public static class WordData {
        @JSONField(name = "value")
        public String value;
    }
}
