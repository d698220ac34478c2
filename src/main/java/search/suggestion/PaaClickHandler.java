/*
 * Routes clicks on Paa suggestion items. When fill-content is enabled in PaaConfigManager, a click
 * becomes an answer query through sendAnswerQuery. Otherwise it either sends an AI search message
 * or resolves a direct link through SearchRequestManager and hands the result to the inherited
 * sendClickMessage; suggestionParam decides which path runs.
 */
package search.suggestion;

import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.ucweb.common.util.network.URLUtil;

import app.search2.PaaConfigManager;

import talvabex.SearchRequestManager;

import history.QueryHistory;

import message.EventDispatcher;
import message.MessageIds;

import java.util.Map;

public class PaaClickHandler extends SuggestionClickHandler {

    @Override
    public void sendAnswerQuery(CharSequence query, CharSequence title) {
        String lastQuery;
        // A non-empty title wins over the query for both the rewrite statistic and the
        // SEND_ANSWER_QUERY payload, while the base class's query field is reported as the
        // original query.
        if (!TextUtils.isEmpty(title)) {
            lastQuery = title.toString();
        } else {
            lastQuery = query.toString();
        }
        // 统计
        String fromQuery = QueryHistory.getInstance().getFromQuery();
        SearchStatReporter.reportQueryRewrite(lastQuery, super.query, fromQuery);
        if (!TextUtils.isEmpty(title)) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SEND_ANSWER_QUERY, 0, 0, title.toString());
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.SEND_ANSWER_QUERY, 0, 0, query.toString());
        }
    }

    @Override
    protected void handleClickItem(CharSequence title, boolean needSendQuery, String lastQuery) {
        if (suggestionParam == null) {
            ULog.e("PaaItemCallback", "handleClickItem suggestionParam is null");
        } else {
            ULog.e("PaaItemCallback", "handleClickItem  mIsBtnDeepThinkPaa = " + suggestionParam.isHistoryEnabled() + "mIsAiProModeCanShowPaa = " + suggestionParam.isCloudEnabled());
        }
        if (PaaConfigManager.getInstance().isFillContentEnabled()) {
            // Only one of the two arguments is filled, the typed query when needSendQuery is set
            // and otherwise the normalized title, so sendAnswerQuery sends whichever one is
            // present.
            if (needSendQuery) {
                sendAnswerQuery(lastQuery, "");
            } else {
                sendAnswerQuery("", URLUtil.normalizeInput(title.toString()));
            }
        } else {
            if (suggestionParam == null) {
                SearchRequestManager.getInstance().queryDirectLink(lastQuery, null, (searchRequest) -> {
                    sendClickMessage(this, needSendQuery, lastQuery, title, searchRequest);
                });
            } else {
                // Clicks outside input search go straight to direct-link lookup; scene reporting
                // and AI search apply only to input-search clicks.
                if (!suggestionParam.isInputSearch()) {
                    SearchRequestManager.getInstance().queryDirectLink(lastQuery, null, (searchRequest) -> {
                        sendClickMessage(this, needSendQuery, lastQuery, title, searchRequest);
                    });
                    return;
                }

                Map<String, String> modeParams = suggestionParam.getModeParams();
                //query场景上报
                if (modeParams != null) {
                    SearchStatReporter.reportQueryScene(lastQuery, modeParams.get("mode_type"));
                }

                // In AI pro mode the history route takes precedence over the cloud route, and
                // either one ends handling, so no direct-link lookup follows.
                boolean aiSearch = false;
                if (suggestionParam != null && suggestionParam.isAiProMode()) {
                    if (suggestionParam.isHistoryEnabled()) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.HISTORY_AI_SEARCH, 0, 0, needSendQuery ? lastQuery : URLUtil.normalizeInput(title.toString()));
                        aiSearch = true;
                    } else if (suggestionParam.isCloudEnabled()) {
                        EventDispatcher.getInstance().sendMessage(MessageIds.CLOUD_AI_SEARCH, 0, 0, needSendQuery ? lastQuery : URLUtil.normalizeInput(title.toString()));
                        aiSearch = true;
                    }
                }

                if (aiSearch) {
                    return;
                }

                // The lambda's argument becomes navUrl in sendClickMessage, which opens it when
                // non-null and otherwise falls back to the query or the title.
                SearchRequestManager.getInstance().queryDirectLink(lastQuery, null, (searchRequest) -> {
                    sendClickMessage(this, needSendQuery, lastQuery, title, searchRequest);
                });
            }

        }
    }
}
