/*
 * Turns a typed query into an AI translation search and hands it to loadSearch. onSearch reads the
 * source and target languages from the view and stops on a missing or identical pair. It can strip
 * an earlier "X翻译成Y:" prefix, then prepends a new one from the cache's splice template, truncates
 * to the configured length and tags the params as a translate search. The view passed to the
 * constructor supplies the languages and gets refresh notifications. isDefaultShow picks whether
 * this tool shows first, from the input text or the entry action's params.
 */
package com.alrivik.feature.searchpage.aitranslate;

import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import app.util5.StringUtils2;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiTranslateData;
import com.alrivik.feature.searchpage.cms.AiTranslateCache;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import zenmetro.SearchAiView;

import aipanel.AiPanelCallback;

import search.aitool.AiToolHelper;

import java.net.URLEncoder;
import java.util.HashMap;

public class AiTranslateSearchTool extends AiPanelCallback {

    /**
     * Set only when the constructor's view implements AiTranslateContract; refresh and onSearch go
     * through it.
     */
    private AiTranslateContract translateView;

    public AiTranslateSearchTool(SearchAiView view) {
        super(view);
        if (view instanceof AiTranslateContract) {
            translateView = (AiTranslateContract) view;
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        translateView.notifyTranslateChanged();
    }

    @Override
    public void reportShow() {
        SearchStatReporter.reportUploadShow("ai_translate");
    }

    @Override
    public boolean onSearch(WebWindowParams webWindowParams) {
        // chapterId carries the search text here; the rewritten query is written back into it
        // before loading.
        String query = webWindowParams.chapterId;
        try {
            AiTranslateData.LanguageData originLanguage = translateView.getOriginLanguage();
            AiTranslateData.LanguageData targetLanguage = translateView.getTargetLanguage();
            if (originLanguage == null || targetLanguage == null) {
                return false;
            }
            // The click is reported before the same-language check, so a rejected identical pair
            // is still counted.
            SearchStatReporter.reportTranslateSearchClick(originLanguage.langName, targetLanguage.langName, getStatEntry(), getStatScene());
            if (StringUtils2.equalsNullSafe(originLanguage.langName, targetLanguage.langName)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.search_ai_translate_language_toast), 0);
                return false;
            }
            // 去掉查询词中已有的"源语言翻译成目标语言:"前缀
            try {
                // 检查查询词中是否包含特定模式
                String pattern = "翻译成";
                // Example: for "英语翻译成中文:hello", prefix is "英语" and suffix "中文:hello"; if 英语 is a
                // known source language and matchLanguagePrefix returns "中文", the replace below
                // leaves "hello".
                int index = query.indexOf(pattern);
                if (index >= 0) {
                    String prefix = query.substring(0, index);
                    String suffix = query.substring(index + pattern.length());
                    // 检查prefix是否在已知语言列表中
                    if (AiTranslateCache.getInstance().isSourceLanguage(prefix)) {
                        if (StringUtils2.isNotBlank(suffix)) {
                            String matchedLanguage = AiTranslateCache.getInstance().matchLanguagePrefix(suffix);
                            if (StringUtils2.isNotBlank(matchedLanguage)) {
                                // Removes every occurrence, and only one followed by an ASCII
                                // colon; any exception in this block keeps the query as it was.
                                query = query.replace(prefix + "翻译成" + matchedLanguage + ":", "");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // 解析失败时保留原查询词
            }

            // Blank ids become empty strings, so fy_from and fy_to are always present in the
            // supplement.
            String originLanguageId = StringUtils2.isBlank(originLanguage.langId) ? "" : originLanguage.langId;
            String targetLanguageId = StringUtils2.isBlank(targetLanguage.langId) ? "" : targetLanguage.langId;
            JSONObject supplement = new JSONObject();
            supplement.put("fy_from", originLanguageId);
            supplement.put("fy_to", targetLanguageId);

            // The template's {S} and {T} take the language names; for a template such as
            // "{S}翻译成{T}:" with 英语, 中文 and "hello" the query becomes "英语翻译成中文:hello". A source id
            // of "default" blanks {S}.
            String spliceText = AiTranslateCache.getInstance().getLanguageSpliceText();
            if (StringUtils2.isNotBlank(spliceText)) {
                if (StringUtils2.equalsNullSafe(originLanguage.langId, "default")) {
                    query = spliceText.replace("{S}", "").replace("{T}", StringUtils2.isBlank(targetLanguage.langName) ? "" : targetLanguage.langName) + query;
                } else {
                    query = spliceText.replace("{S}", StringUtils2.isBlank(originLanguage.langName) ? "" : originLanguage.langName).replace("{T}", StringUtils2.isBlank(targetLanguage.langName) ? "" : targetLanguage.langName) + query;
                }
            }


            // 按配置的最大长度截断查询词
            int maxLength = AiTranslateCache.getInstance().getMaxQueryLength();
            // Truncation runs after the prefix is added, so the prefix counts toward the limit;
            // with a limit of 10, a 7-character prefix leaves 3 query characters.
            if (query.length() > maxLength) {
                query = query.substring(0, maxLength);
            }

            webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_AI_SEARCH;
            webWindowParams.chapterId = query;
            webWindowParams.isAnimated = false;
            // The supplement JSON is URL-encoded as UTF-8 before being passed as a param.
            webWindowParams.putParam("u_supplement", URLEncoder.encode(supplement.toJSONString(), "utf-8"));
            // The same translate marker goes under a different param key depending on whether AI
            // search is on.
            if (SgiSearchUrlHelper.isAiSearchEnabled()) {
                webWindowParams.putParam("modality", "translate");
            } else {
                webWindowParams.putParam("frame_scene", "translate");
            }
            loadSearch(webWindowParams);
            // true tells the caller the search was handled; any exception above falls through to
            // false.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public String getToolKey() {
        return QkEvoSearchAiConfig.AI_TRANSLATE.getKey();
    }

    @Override
    public boolean isDefaultShow() {
        // inputText and actionParam come from the superclass.
        if (AiToolHelper.isSupplementTranslate(inputText)) {
            return true;
        }
        // 入口参数指定为翻译工具时，由 default_show 决定是否默认展示
        if (actionParam != null && actionParam.params != null && StringUtils2.equalsNullSafe(actionParam.params.get("tool_id"), QkEvoSearchAiConfig.AI_TRANSLATE.getKey())) {
            // When the entry names this tool, only default_show "1" shows it; entries naming
            // another tool fall to false.
            return StringUtils2.equalsNullSafe(actionParam.params.get("default_show"), "1");
        }
        return false;
    }
}
