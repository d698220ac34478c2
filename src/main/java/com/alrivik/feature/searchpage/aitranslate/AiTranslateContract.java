/*
 * Extends the search AI view with a hook for translation changes and getters for the chosen source
 * and target languages.
 */
package com.alrivik.feature.searchpage.aitranslate;

import zenmetro.SearchAiView;

import com.alrivik.feature.searchpage.cms.AiTranslateData;

interface AiTranslateContract extends SearchAiView {

    void notifyTranslateChanged();

    AiTranslateData.LanguageData getOriginLanguage();

    AiTranslateData.LanguageData getTargetLanguage();
}
