/*
 * Lazily loads the AI translate settings from the CMS multi-data key
 * cms_search_page_ai_translate_config and keeps only the first entry of the list. The first call
 * to any public getter triggers that single load and also registers this object as a listener, so
 * later CMS pushes replace the stored entry. Every getter falls back to built-in values when no
 * entry is stored or the needed field is empty, so callers always get a usable language list,
 * label, template or length.
 */
package com.alrivik.feature.searchpage.cms;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import app.placeholder4.TemplateSelectListener;
import app.util5.StringUtils2;
import collectionutil.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AiTranslateCache implements MultiDataConfigListener<AiTranslateData> {

    private AiTranslateData translateConfig;
    /**
     * Set to true before the fetch happens, so the CMS is queried at most once even when that
     * query returns nothing.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * The listener argument is ignored. The holder below passes null.
     */
    AiTranslateCache(TemplateSelectListener unused) {
    }

    /**
     * The holder class is only initialized on the first getInstance call, which gives lazy,
     * thread-safe creation of the singleton.
     */
    private static class AiTranslateCacheHolder {
        static AiTranslateCache INSTANCE = new AiTranslateCache((TemplateSelectListener) null);
    }

    public static AiTranslateCache getInstance() {
        return AiTranslateCacheHolder.INSTANCE;
    }

    private synchronized void loadConfig() {
        // If the fetch finds no data, translateConfig stays null and the defaults are served until
        // onMultiDataChanged delivers an entry.
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<AiTranslateData> translateData = CMSService.getInstance().getMultiDataConfig("cms_search_page_ai_translate_config", AiTranslateData.class);
        if (translateData != null && translateData.getBizDataList() != null && !translateData.getBizDataList().isEmpty()) {
            translateConfig = translateData.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_search_page_ai_translate_config", false, this);
    }

    public String getSourceLanguageName() {
        loadConfig();
        final List<AiTranslateData.LanguageData> sourceLanguages = getSourceLanguages();
        if (!CollectionUtils.isEmpty(sourceLanguages)) {
            final AiTranslateData.LanguageData languageData = sourceLanguages.get(0);
            if (languageData != null) {
                return languageData.langName;
            }
        }
        // Falls back to the same label as the first built-in source language.
        return "自动检测";
    }

    public String getTargetLanguageName() {
        loadConfig();
        final List<AiTranslateData.LanguageData> targetLanguages = getTargetLanguages();
        if (!CollectionUtils.isEmpty(targetLanguages)) {
            final AiTranslateData.LanguageData languageData = targetLanguages.get(0);
            if (languageData != null) {
                return languageData.langName;
            }
        }
        return "英语";
    }

    public int getMaxQueryLength() {
        loadConfig();
        // Zero or negative values count as unset. A configured 500 returns 500, while -1 or 0
        // returns 2000.
        if (translateConfig != null && translateConfig.maxQueryLength > 0) {
            return translateConfig.maxQueryLength;
        }
        return 2000;
    }

    public List<AiTranslateData.LanguageData> getSourceLanguages() {
        loadConfig();
        if (translateConfig != null && !CollectionUtils.isEmpty(translateConfig.sourceLanguages)) {
            // Returns the configured list itself. The fallback list below is rebuilt on every
            // call, so editing it affects nothing.
            return translateConfig.sourceLanguages;
        }
        List<AiTranslateData.LanguageData> list = new ArrayList<>();
        AiTranslateData.LanguageData languageData = new AiTranslateData.LanguageData();
        languageData.langName = "自动检测";
        languageData.langId = "default";
        list.add(languageData);

        languageData = new AiTranslateData.LanguageData();
        languageData.langName = "英语";
        languageData.langId = "english";
        list.add(languageData);

        languageData = new AiTranslateData.LanguageData();
        languageData.langName = "中文";
        languageData.langId = "chinese";
        list.add(languageData);
        return list;
    }

    public String getLanguageSpliceText() {
        loadConfig();
        if (translateConfig != null && StringUtils2.isNotEmpty(translateConfig.languageSpliceText)) {
            return translateConfig.languageSpliceText;
        }
        // The default template holds {S} and {T} markers for the source and target names.
        return "{S}翻译成{T}:";
    }

    /**
     * Checks each target language name in list order and returns the first one for which text
     * starts with that name plus a colon. Null, empty or unmatched text gives an empty string.
     * loadConfig runs through getTargetLanguages.
     */
    public String matchLanguagePrefix(String text) {
        if (StringUtils2.isEmpty(text)) {
            return "";
        }
        List<AiTranslateData.LanguageData> languages = getTargetLanguages();
        for (AiTranslateData.LanguageData language : languages) {
            if (language != null && text.startsWith(language.langName + ":")) {
                return language.langName;
            }
        }
        return "";
    }

    public List<AiTranslateData.LanguageData> getTargetLanguages() {
        loadConfig();
        if (translateConfig != null && !CollectionUtils.isEmpty(translateConfig.targetLanguages)) {
            return translateConfig.targetLanguages;
        }
        List<AiTranslateData.LanguageData> list = new ArrayList<>();

        AiTranslateData.LanguageData languageData = new AiTranslateData.LanguageData();
        languageData.langName = "英语";
        languageData.langId = "english";
        list.add(languageData);

        languageData = new AiTranslateData.LanguageData();
        languageData.langName = "中文";
        languageData.langId = "chinese";
        list.add(languageData);
        return list;
    }

    /**
     * Compares against langName, not langId. A null or empty language counts as a source language.
     */
    public boolean isSourceLanguage(String language) {
        if (StringUtils2.isEmpty(language)) {
            return true;
        }
        List<AiTranslateData.LanguageData> languages = getSourceLanguages();
        for (AiTranslateData.LanguageData languageData : languages) {
            if (languageData != null && StringUtils2.isEqual(language, languageData.langName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMultiDataChanged(String confKey, CMSMultiData<AiTranslateData> cmsMultiData, boolean isFromCache) {
        // An update that is null or has an empty list leaves the previous entry in place. confKey
        // and isFromCache are not used.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            translateConfig = cmsMultiData.getBizDataList().get(0);
        }
    }
}
