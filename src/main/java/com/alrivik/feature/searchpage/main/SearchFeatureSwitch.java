package com.alrivik.feature.searchpage.main;

import android.text.TextUtils;

import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.feature.searchpage.cms.AiTranslateCache;
import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;

import java.util.regex.Pattern;

/**
 * Switches of the search page (the search turbo cloud switch, the new search frame) and the small
 * helpers its entry points share: the url a typed text or url opens, the modality of a history
 * request, the user's query behind a translate query.
 */
public final class SearchFeatureSwitch {

    private SearchFeatureSwitch() {
    }

    /** The search turbo cloud switch ("search_turbo", on by default). */
    public static boolean isEnabled() {
        return CDParamsService.getInstance().getIntValue("search_turbo", 1) == 1;
    }

    /** Same as {@link #isEnabled()}: the search speed reports belong to the turbo. */
    public static boolean isTalraNorEnabled() {
        return isEnabled();
    }

    /** The new search frame is the AI search frame (its pages carry "modality", old ones "frame_scene"). */
    public static boolean isNewFrameEnabled() {
        return SgiSearchUrlHelper.isAiSearchEnabled();
    }

    /** Pages that never go into the history: empty urls and about:, javascript: and data: pages. */
    public static boolean isExcludedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String lower = url.trim().toLowerCase(java.util.Locale.ROOT);
        return lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:");
    }

    /**
     * The url a window opens for this input: a url stays as it is, any other text becomes the
     * current engine's search url. The load origin (loadFromWhere) is set on the window params by
     * the callers themselves.
     */
    public static String buildSearchUrl(String input, int loadFrom) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        if (UrlTypeResolver.resolveInputType(input) == URLUtil.InputType.URL) {
            return input;
        }
        return SearchEngineManager.INSTANCE.buildSearchUrl(input);
    }

    /** Same as {@link #buildSearchUrl(String, int)}. */
    public static String buildChannel(String input, int loadFrom) {
        return buildSearchUrl(input, loadFrom);
    }

    /** Same as {@link #buildSearchUrl(String, int)}. */
    public static String getChannel(String input, int loadFrom) {
        return buildSearchUrl(input, loadFrom);
    }

    /**
     * Puts the history entry's modality on the request the way the AI tools do: as "modality" in
     * the AI search frame, as "frame_scene" otherwise.
     */
    public static void applyModality(WebWindowParams request, String modality) {
        if (request == null || TextUtils.isEmpty(modality)) {
            return;
        }
        if (SgiSearchUrlHelper.isAiSearchEnabled()) {
            request.putParam("modality", modality);
        } else {
            request.putParam("frame_scene", modality);
        }
    }

    /**
     * The user's own text behind a translate query: the translate tool sends the configured splice
     * text (with {S} and {T} replaced by the language names) followed by the query, so that prefix
     * is taken off again. Text without the prefix is returned as it is.
     */
    public static String convertQuery(String query) {
        if (TextUtils.isEmpty(query)) {
            return query;
        }
        String spliceText = AiTranslateCache.getInstance().getLanguageSpliceText();
        if (TextUtils.isEmpty(spliceText)) {
            return query;
        }
        StringBuilder regex = new StringBuilder("^");
        int start = 0;
        while (start < spliceText.length()) {
            int s = spliceText.indexOf("{S}", start);
            int t = spliceText.indexOf("{T}", start);
            int next = s < 0 ? t : (t < 0 ? s : Math.min(s, t));
            if (next < 0) {
                regex.append(Pattern.quote(spliceText.substring(start)));
                break;
            }
            if (next > start) {
                regex.append(Pattern.quote(spliceText.substring(start, next)));
            }
            regex.append(".*?");
            start = next + 3;
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(query).replaceFirst("");
    }
}
