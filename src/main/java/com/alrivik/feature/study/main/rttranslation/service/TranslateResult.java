/*
 * Holds one word's translation. fastjson fills it from the online data object using the JSONField
 * names, or WordTranslateService fills it from a local dictionary row.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;

public class TranslateResult {
    @JSONField(name = "query")
    @NonNull
    public String query = "";

    /**
     * Has no JSONField, so callers set it to the word that was looked up; query may hold the
     * dictionary's own form of that word.
     */
    public String sourceQuery = "";

    @JSONField(name = "word")
    @NonNull
    public String word = "";

    @JSONField(name = "translation")
    @Nullable
    public String translation;

    @JSONField(name = "phoneticYin")
    @Nullable
    public String phoneticYin;

    @JSONField(name = "phoneticMei")
    @Nullable
    public String phoneticMei;

    @JSONField(name = "phoneticYinUrl")
    @Nullable
    public String phoneticYinUrl;

    @JSONField(name = "phoneticMeiUrl")
    @Nullable
    public String phoneticMeiUrl;

    @NonNull
    @Override
    public String toString() {
        // Leaves out the phonetics, the URLs and sourceQuery.
        return "query: " + this.query + ", word: " + this.word + ", translation: " + this.translation;
    }
}
