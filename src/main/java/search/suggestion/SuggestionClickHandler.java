/*
 * Base handler for suggestion clicks: onItemClick reports the click, delegates to handleClickItem,
 * which subclasses supply, and adds a modality statistic for query-type items. The static helpers
 * turn a click into web-window parameters or an OPEN_QUERY message. Callers set query and
 * suggestionParam first, because the helpers read suggestionParam to choose the load source.
 */
package search.suggestion;

import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.searchpage.main.SearchStatReporter;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionItem;
import com.alrivik.feature.searchpage.model.suggestion.SuggestionParam;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import app.zalbetro.PrefetchHelper2;
import app.evrano.EvraNoFacade;
import message.EventDispatcher;
import message.MessageIds;

public class SuggestionClickHandler {
    /**
     * Original query text that subclasses report in statistics; it starts empty rather than null.
     */
    protected String query = "";
    protected SuggestionParam suggestionParam;

    public static void openSuggestion(SuggestionClickHandler clickHandler, WebWindowParams params, boolean needSendQuery, CharSequence title, String query, String navUrl) {
        // A nav URL takes priority, then a title-only click, and both only set the channel; a
        // query click alone fills source type, chapter id and load source and then prefetches the
        // main resource.
        if (navUrl != null) {
            params.channel = SearchFeatureSwitch.buildChannel(URLUtil.normalizeInput(navUrl), 5);
        } else if (!needSendQuery) {
            params.channel = SearchFeatureSwitch.buildChannel(URLUtil.normalizeInput(title.toString()), 5);
        } else {
            // 属性配置
            int sourceType = WebWindowParams.SUGGESTION_SOURCE_TYPE;
            // Load source is 10 for input-search clicks and 1 otherwise, including when no
            // suggestionParam is set.
            int loadFromWhere = clickHandler.suggestionParam != null && clickHandler.suggestionParam.isInputSearch() ? 10 : 1;
            params.sourceType = sourceType;
            params.chapterId = query;
            params.loadFromWhere = loadFromWhere;
            PrefetchHelper2.prefetchOnlineMainResource(params);
        }
    }

    public static void sendClickMessage(SuggestionClickHandler clickHandler, boolean needSendQuery, String query, CharSequence title, String navUrl) {
        // With no nav URL and needSendQuery set, a web window opens for the query and the match is
        // reported; with no nav URL otherwise, the normalized title is sent as OPEN_QUERY; a nav
        // URL is sent as OPEN_QUERY with first argument -1.
        if (navUrl == null) {
            if (needSendQuery) {
                WebWindowParams params = new WebWindowParams();
                // 属性配置
                params.sourceType = WebWindowParams.SUGGESTION_SOURCE_TYPE;
                params.chapterId = query;
                params.loadFromWhere = clickHandler.suggestionParam != null && clickHandler.suggestionParam.isInputSearch() ? 10 : 1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                EvraNoFacade.getInstance().onQueryMatch(query);
            } else {
                String realQuery = URLUtil.normalizeInput(title.toString());
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_QUERY, 0, 0, realQuery);
            }
        } else {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_QUERY, -1, 0, navUrl);
        }
    }

    public void onItemClick(CharSequence query, CharSequence title, boolean needSendQuery, SuggestionItem item) {
        // 统计
        String lastQuery = query.toString();
        SearchStatReporter.reportSuggestionClick(item, lastQuery, needSendQuery);
        handleClickItem(title, needSendQuery, lastQuery);

        if (item != null && item.type == SuggestionItem.Type.TYPE_SGS_QUERY) {
            SearchStatReporter.reportModalityClick(item);
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setSuggestionParam(SuggestionParam suggestionParam) {
        this.suggestionParam = suggestionParam;
    }

    protected void handleClickItem(CharSequence title, boolean needSendQuery, String lastQuery) {
        throw null;
    }

    public void sendAnswerQuery(CharSequence query, CharSequence title) {
        throw null;
    }
}
