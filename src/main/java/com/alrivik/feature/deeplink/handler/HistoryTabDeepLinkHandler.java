/*
 * Routes history deep links by template id. AI-search and plain history open the history page and
 * then a specific tab. Video history opens the page and, if a CMS switch allows, switches to the
 * video tab. Unknown ids do nothing, yet the handler always returns true.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;
import app.adrequest.ToastHelper;
import cms.PelreTo;
import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

/**
 * @description: 历史记录 tab 入口 deeplink
 */
public class HistoryTabDeepLinkHandler implements CachedAdMatcher {
    @Override
    public boolean matches(AdRequestParams params) {
        // The success toast for cache-preferred requests comes before routing, so it shows even
        // for unknown template ids.
        if (params.isPreferCache()) {
            ToastHelper.showSuccess(ResourceUtil.getString(R.string.skill_tip_open_success));
        }
        switch (params.getTemplateId()) {
            case "history_ai_search":
                openHistoryTab(params, "search");
                break;
            case "history":
                openHistoryTab(params, "");
                break;
            case "history_video":
                EventDispatcher.getInstance().send(MessageIds.OPEN_HISTORY, 0,0, 1);
                // The CMS switch defaults to true, so the video tab is switched unless it is
                // configured off.
                if (PelreTo.getBoolean("cms_video_history_tab_change_switch", true)) {
                    EventDispatcher.getInstance().send(MessageIds.SWITCH_VIDEO_HISTORY);
                }
                break;
            default:

                break;
        }
        return true;
    }

    private void openHistoryTab(AdRequestParams params, String tab) {
        try {
            EventDispatcher.getInstance().send(MessageIds.OPEN_HISTORY, 0,0, 1);
            // The extra JSON becomes the tab payload, with "tab" added only when non-empty.
            // Invalid JSON throws after OPEN_HISTORY, leaving the history page open with no tab
            // message.
            JSONObject json = new JSONObject(params.getExtraJson());
            if (!TextUtils.isEmpty(tab)) {
                json.put("tab", tab);
            }
            EventDispatcher.getInstance().send(MessageIds.OPEN_HISTORY_TAB, 0, 0, json);
        } catch (Exception ignore) {
        }
    }

}
