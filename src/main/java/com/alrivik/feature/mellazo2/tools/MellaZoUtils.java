/*
 * Small static helpers for the feature: reading the deep-think switch, spotting links with a
 * template id, telling whether a view sits inside one of two AI container views, and cleaning
 * returned text.
 */
package com.alrivik.feature.mellazo2.tools;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.alrivik.feature.mellazo2.dialog.MellaZoViewNew;
import com.alrivik.feature.aipicvideo.AiVideoViewNew;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkConfig;
import com.alrivik.feature.searchpage.main.view.SearchPage;

import urlutil.UrlUtils;
import app.util5.StringUtils2;

public class MellaZoUtils {

    public static boolean isDeepThinkEnabled() {
        return MellaZoDeepThinkConfig.INSTANCE.isFuncEnabled();
    }

    public static boolean isDeepThinkChecked() {
        // Checked only counts while the function itself is enabled.
        return isDeepThinkEnabled() && MellaZoDeepThinkBtn.getCheckedState();
    }

    /**
     * True only for a valid URL whose templateId query parameter is non-empty.
     */
    public static boolean isTemplateLink(String link) {
        if (!UrlUtils.isValidUrl(link)) {
            return false;
        }
        return StringUtils2.isNotEmpty(UrlUtils.getParam(link, "templateId"));
    }

    public static boolean isInAiContainer(View v) {
        if (v == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        // Walks up the parent chain and stops at the first AI container (true), at a SearchPage
        // (false), or at the first parent that is not a ViewGroup (false).
        while (parent instanceof ViewGroup) {
            if ((parent instanceof MellaZoViewNew) || (parent instanceof AiVideoViewNew)) {
                return true;
            }
            if (parent instanceof SearchPage) {
                return false;
            }
            parent = parent.getParent();
        }
        return false;
    }

    public static String sanitizeText(String input) {
        // Null and empty input both give an empty string.
        if (!TextUtils.isEmpty(input)) {
            // Decodes a few entities, in this order: "&amp;lt;" first becomes "&lt;" and then "<".
            return input.trim()
                    .replaceAll("&amp;", "&")
                    .replaceAll("&lt;", "<")
                    .replaceAll("&quot;", "\"")
                    .replaceAll("&nbsp;", " ")
                    .replaceAll("</think&gt;", "")
                    .replaceAll("</think>", "");
        } else {
            return "";
        }
    }
}
