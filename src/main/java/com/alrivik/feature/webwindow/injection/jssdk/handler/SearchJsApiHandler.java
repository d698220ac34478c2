/*
 * Serves five search-related JS methods by turning page parameters into a search action or app
 * messages. search.input builds a SearchActionParam and opens the search input on the UI thread.
 * search.query either opens a search or loads a URL, depending on how the text is classified, and
 * then records a stat event. The other three methods forward status bar settings, per-window
 * config or an image-generation template. Every branch returns "", and an unknown name does
 * nothing.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchpage.mellazo.MellaZoTemplateDispatcher;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.obvoro.ObvoRoWindowCache;
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData;
import com.alrivik.feature.searchpage.main.SearchFeatureSwitch;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.util.UrlTypeResolver;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import search.aitool.AiToolHelper;
import app.velreria.params.VelreRiaParams;
import incognito.IncognitoHelper;
import app.jsapi.JsApiExecutor;
import app.jssdk.ResultCallback;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.util5.StringUtils2;
import app.picmode.MainThreadHelper;

public class SearchJsApiHandler implements JsApiExecutor {

    @Override
    public boolean shouldInvokeInMainThread(String method) {
        return false;
    }

    @Override
    public String execute(String name, JSONObject params, int wid, String url, ResultCallback cb) {
        if ("search.input".equals(name)) {
            SearchPageController.SearchActionParam param = new SearchPageController.SearchActionParam();
            // The web view id and "entry" are set even when params is null, so a call without
            // params still opens the input with only these two values.
            param.putParam("web_view_id", String.valueOf(wid));

            String pageId = "";
            if (params != null) {
                String placeHolder = params.optString("placeholder", "");
                // Only target "_blank" switches to page mode 1 with toolbar style 1 and back
                // button style 0; the default "_self" and any other value keep the default mode.
                String target = params.optString("target", "_self");
                boolean decode = params.optBoolean("decode", false);
                // The single-argument decode uses the platform default charset and turns "+" into
                // a space; for example, "a%20b+c" becomes "a b c".
                if (decode) {
                    placeHolder = URLDecoder.decode(placeHolder);
                }
                // On pages that AiToolHelper marks as supplement-translate, the placeholder goes
                // through SearchFeatureSwitch.convertQuery after any decoding.
                if (AiToolHelper.isSupplementTranslate(url)) {
                    placeHolder = SearchFeatureSwitch.convertQuery(placeHolder);
                }
                param.query = placeHolder;
                if (TextUtils.equals(target, "_blank")) {
                    param.pageMode = 1;
                    Map<String, String> extraParams = param.extraParams;
                    extraParams.put("TOOLBAR_STYLE", "1");
                    extraParams.put("BACK_BTN_STYLE", "0");
                }
                String recommendFrom = params.optString("recommend_from", "default");
                String searchQi = params.optString("search_qi", "");
                String searchFrom = params.optString("search_from", "");
                // A non-empty search_from from the page is always kept; an empty one is replaced
                // only when the new frame is enabled.
                if (SearchFeatureSwitch.isNewFrameEnabled() && TextUtils.isEmpty(searchFrom)) {
                    searchFrom = "kkframenew_resultsearch";
                }
                Map<String, String> paramMap = param.params;
                paramMap.put("recommend_from", recommendFrom);
                paramMap.put("search_qi", searchQi);
                paramMap.put("call_biz", "jsapi_input");
                param.putParam("search_from", searchFrom);
                JSONObject obvoRo = params.optJSONObject("ai_write");
                // ai_write takes precedence: when it is present, ai_tool is ignored and tool_id
                // comes from QkEvoSearchAiConfig.AI_WRITE rather than from the page.
                if (obvoRo != null) {
                    paramMap.put("tool_id", QkEvoSearchAiConfig.AI_WRITE.getKey());
                    paramMap.put("default_show", obvoRo.optString("default_show", "0"));
                    paramMap.put("category", obvoRo.optString("category", ""));
                    paramMap.put("text_count", obvoRo.optString("text_count", ""));
                    param.putParam("last_input_text", obvoRo.optString("last_input_text", ""));
                } else {
                    JSONObject aiTool = params.optJSONObject("ai_tool");
                    // Without ai_tool, no tool fields are added; with it, a missing tool_id
                    // defaults to "0".
                    if (aiTool != null) {
                        String toolId = aiTool.optString("tool_id", "0");
                        paramMap.put("tool_id", toolId);
                        paramMap.put("default_show", aiTool.optString("default_show", "0"));
                        paramMap.put("ext_info", aiTool.optString("ext_info", ""));
                        param.putParam("last_input_text", aiTool.optString("last_input_text", ""));
                    }
                }

                // pageId is also passed to SearchActionRunnable apart from param; it stays "" when
                // params is null.
                pageId = params.optString("page_id", "");
                String bizId = params.optString("biz_id", "");
                param.putParam("page_id", pageId);
                param.putParam("biz_id", bizId);

                String isVoiceMode = params.optString("is_voice_mode", "0");
                String isSelectFileState = params.optString("is_select_file_state", "0");
                String pageStyle = params.optString("page_style", "0");
                param.putParam("is_voice_mode", isVoiceMode);
                param.putParam("is_select_file_state", isSelectFileState);
                param.putParam("page_style", pageStyle);
            }
            param.putParam("entry","jsapi");
            // The action is posted to the UI thread, and the stat event is recorded without
            // waiting for it.
            MainThreadHelper.runOnUiThread(new SearchActionRunnable(this, wid, pageId, param));
            StatAgent.onEvent("jsapi", "search_input", "caller", url);
        } else if ("search.query".equals(name)) {
            if (null != params) {
                String query = params.optString("query", "");
                String engine = params.optString("engine", "default");
                boolean decode = params.optBoolean("decode", false);
                String source = params.optString("source", "");
                if (decode) {
                    query = URLDecoder.decode(query);
                }
                CMSService cmsService = CMSService.getInstance();
                // A CMS value for cms_jsapi_search_query_bizparam overrides this default. The
                // resulting string is parsed into the window's bizParams for a search, or appended
                // as uc_biz_str for a URL.
                String defaultBizParam = "OPT%3Aqk_enable_gesture%40false%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%400%7COPT%3ATOOLBAR_STYLE%401";
                String bizParams = cmsService.getParamConfig("cms_jsapi_search_query_bizparam", defaultBizParam);
                String type = null;
                String resolvedQuery = query;
                // Only NOT_URL and URL are handled; any other input type opens nothing and leaves
                // type null, but the stat event is still recorded.
                URLUtil.InputType inputType = UrlTypeResolver.resolveInputType(query);
                if (inputType == URLUtil.InputType.NOT_URL) {
                    WebWindowParams windowParams = new WebWindowParams();
                    windowParams.source = WebWindowParams.SOURCE_DEFAULT;
                    // The query text is carried in chapterId.
                    windowParams.chapterId = query;
                    windowParams.openType = 0;
                    windowParams.bizParams = VelreRiaParams.parseParams(bizParams);
                    windowParams.loadMode = 1;
                    // Only engine "ai" sets a search engine, "ai_cn"; "default" and any other
                    // value leave searchEngine unset.
                    if ("ai".equals(engine)) {
                        windowParams.searchEngine = "ai_cn";
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_SEARCH, 0, 0, windowParams);
                    type = "search";
                } else if (inputType == URLUtil.InputType.URL) {
                    // The original query is kept for the url and hostname stat fields, while the
                    // URL with uc_biz_str appended goes into "query".
                    resolvedQuery = URLUtil.appendParam(query, "uc_biz_str", bizParams, false);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_LOAD_URL, 0, WebWindowParams.SOURCE_URL, resolvedQuery);
                    type = "load";

                }
                // Stat failures are swallowed, so they cannot affect the search or load message
                // already sent.
                try {
                    Map<String, String> paramsMap = new HashMap<>();
                    paramsMap.put("ev_lb", type);
                    if ("load".equals(type)) {
                        paramsMap.put("url", query);
                        // A blank query gives an empty hostname instead of a host lookup.
                        paramsMap.put("hostname", StringUtils2.isBlank(query) ? "" :
                                URLUtil.getHost(query));
                    }
                    paramsMap.put("is_incognito",
                            String.valueOf((IncognitoHelper.getInstance().isIncognito())));
                    paramsMap.put("source", source);
                    paramsMap.put("content", query);
                    paramsMap.put("query", resolvedQuery);
                    StatAgent.trackEvent(19999,
                            StatEvent.build("", "common_quick_search",
                                    SpmUtils.withPrefixAndTwoParts("0",
                                            "0", "0"), "search"), paramsMap);
                } catch (Exception e) {

                }

            }
        } else if ("search.setImmersive".equals(name)) {
            // Without params, nothing is sent.
            if (params == null) {
                return "";
            }
            // Defaults: immersive on, status bar style 2, and an empty color string when
            // statusBarBgColor is absent.
            boolean enable = params.optBoolean("enable", true);
            String statusBarBgColor = params.optString("statusBarBgColor");
            int statusBarStyle = params.optInt("statusBarStyle", 2);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SET_IMMERSIVE, 0, 0, new StatusBarThemeCallback(enable, statusBarStyle, statusBarBgColor));
        } else if ("search.setObvoRoConfig".equals(name)) {
            ObvoRoWindowCache.getInstance();
            // The save happens in the MSG_QUERY_CURRENT_WINDOW callback and pairs wid and the raw
            // params, which may be null, with the window the dispatcher reports.
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_QUERY_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) absWindow -> ObvoRoWindowCache.saveWindowData(wid, params, absWindow));
        } else if ("search.applyImageGenerationTemplate".equals(name)) {
            if (params == null) {
                return "";
            }
            MellaZoTemplateData data = new MellaZoTemplateData();
            // Each missing field defaults to ""; the page's imageUrl is stored in image.
            data.templateId = params.optString("templateId", "");
            data.featureId = params.optString("featureId", "");
            data.sizeId = params.optString("sizeId", "");
            data.clarityId = params.optString("clarityId", "");
            data.polishId = params.optString("polishId", "");
            data.prompt = params.optString("prompt", "");
            data.image = params.optString("imageUrl", "");
            // The template is dispatched at once, and a MellaZoTemplatePostRunnable with the same
            // data is posted again after 100 ms through ThreadManager.postDelayed.
            MellaZoTemplateDispatcher.INSTANCE.dispatchTemplate(data);
            ThreadManager.postDelayed(2, new MellaZoTemplatePostRunnable(data), 100L);
        }
        return "";
    }

    @Override
    public boolean checkAuth(String method, String namespace, String url) {
        return true;
    }
}
