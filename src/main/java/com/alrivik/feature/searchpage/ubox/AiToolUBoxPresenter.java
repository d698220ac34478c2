/*
 * Drives a UBox-rendered AI tool panel for the CMS tool set through setAiToolData. show and
 * onReload resolve the template HTML, from the cache or by one guarded async request, then build
 * template data from the query and create an SADocument whose render callbacks reach the view. Any
 * failure goes through reportError, which marks the tool failed for isToolValid, records a stat
 * and closes the panel. Once a document exists, doSearch and notifyUploadFile push JS events into
 * it. Script actions return through onUBoxAction, and onHide and onDestroy tear everything down
 * through resetState.
 */
package com.alrivik.feature.searchpage.ubox;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.uc.ubox.delegate.IUBoxActionListener;
import com.uc.ubox.delegate.IUBoxRenderListener;
import com.uc.ubox.delegate.IUBoxScriptEngineDelegate;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiToolConfigManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolTemplateCache;
import com.alrivik.feature.searchpage.main.SearchPageAiToolMarker;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.network.URLUtil;

import aipanel.AiPanelCallback;
import app.ai.tool.AiToolJsonBuilder;
import app.ai.tool.AiToolMarker;
import codec.UrlCodec;
import logging.Logger2;
import materials.MaterialsConverter;
import app.util5.StringUtils2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * AI 区域的逻辑控制
 * 包含通过 CMS 下发模板，解析模板，渲染等
 */
public class AiToolUBoxPresenter extends AiPanelCallback implements IUBoxActionListener {
    private final AiToolUBoxView view;
    /**
     * The current tool; show, onReload, isAvailable, getToolId and handleOldGenerate2 all read it.
     */
    private SearchAiToolCmsData.AiToolData aiToolData;
    
    // 通过 cms 数据下发的模板 html 可能会加载失败，记录加载失败的cms数据，过滤掉不展示
    private final Map<String, SearchAiToolCmsData.AiToolData> failedTools = new HashMap<>();
    /**
     * True only while a template request is in flight; resetState also clears it.
     */
    private boolean loading = false;

    /**
     * Null until a prepareDocument callback stores one; resetState destroys and clears it.
     */
    private SADocument document;
    private AiToolUBoxPopupPresenter popup;

    private AiToolJsonBuilder dataProvider;
    private AiToolMarker searchListener;
    /**
     * The last updateSearchUrl action URL; onReload clears it, and handleOldGenerate2 reads its
     * url and query parameters.
     */
    private String searchUrl = "";
    private UBoxSgiObj sgiObj = null;

    public AiToolUBoxPresenter(AiToolUBoxView view) {
        super(view);
        this.view = view;
    }

    /**
     * Closes the popup, which was opened with this document, before destroying the document, then
     * clears the loading flag and view content. If an sgi object was set, it then calls
     * setFileEnable(true, "", "").
     */
    private void resetState() {
        if (popup != null) {
            popup.closePopup();
        }
        if (document != null) {
            document.destroy();
        }
        loading = false;
        document = null;
        view.clearContent();
        if (sgiObj != null) {
            sgiObj.setFileEnable(true, "", "");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    @Override
    public void onHide() {
        super.onHide();
        resetState();
    }

    @Override
    public void onAppear() {
        // Forwards only when a document exists, so appearing before the first build does nothing.
        if (document != null) {
            document.onAppear();
        }
    }

    @Override
    public void onReload() {
        super.onReload();
        // Cleared so a search URL from the previous document is not reused. Unlike show, the
        // success callback refreshes the view's content instead of calling dismissAiTool.
        searchUrl = "";
        prepareDocument(aiToolData, document -> {
            this.document = document;
            view.updateContentView();
        });
    }
    
    /***************************** document 创建 ************************************/
    /**
     * 准备 document ，
     * 如果没有模板缓存，从 cms 获取模板地址，然后异步加载模板html内容，
     * 后续有的话，可以直接通过模板id加载 html
     * @param aiTool ai tool 配置
     * @param callback 回调 sadocument
     */
    private void prepareDocument(SearchAiToolCmsData.AiToolData aiTool, ValueCallback<SADocument> callback) {
        // With no tool data the callback is never invoked, so the caller's document stays
        // unchanged.
        if (aiTool == null) {
            Logger2.log("AiToolUBoxPresenter", "createDocument error: no ai tool data!");
            return;
        }

        SearchAiToolTemplateCache cache = SearchAiToolTemplateCache.INSTANCE;
        String html = cache.getTemplateContent(aiTool.templateId);
        // On a cache hit the document is built synchronously, and the callback runs before this
        // method returns.
        if (!TextUtils.isEmpty(html)) {
            createDocument2(aiTool, html, callback);
            return;
        }

        Logger2.log("AiToolUBoxPresenter", "createDocument() called with: " + "aiTool = [" + aiTool.title + "], templateUrl = [" + aiTool.templateUrl + "]");

        // 第一次需要从 cms 获取，然后缓存 html 模板内容
        if (loading) {
            Logger2.log("AiToolUBoxPresenter", "createDocument: loading");
            return;
        }

        // Set before the request, so further prepareDocument calls during the fetch return without
        // running their callbacks. It is cleared first thing in the reply, so a failed fetch can
        // be retried.
        loading = true;
        cache.requestTemplate(aiTool, aiTool.templateId, html1 -> {
            loading = false;
            // An empty reply is reported with code 2, the same code createDocument2 uses for
            // missing HTML.
            if (TextUtils.isEmpty(html1)) {
                reportError(aiTool, 2, "createDocument error: cannot find html");
                return;
            }
            createDocument2(aiTool, html1, callback);
        });
    }

    /**
     * 通过模板的html内容，生成 document
     * @param aiTool cms 下发的配置数据
     * @param html 模板的 html 内容
     * @param callback document 加载完回调
     */
    private void createDocument2(final SearchAiToolCmsData.AiToolData aiTool, String html, ValueCallback<SADocument> callback) {
        // Error codes: 2 for no HTML, 3 for no template data, 4 for a render error, and -1 for no
        // document or any exception. The try block turns every exception into reportError instead
        // of letting it escape.
        try {
            if (TextUtils.isEmpty(html)) {
                reportError(aiTool, 2, "createDocument error: no template html");
                return;
            }

            SearchAiToolTemplateCache cache = SearchAiToolTemplateCache.INSTANCE;
            // getQuery and extraParams come from the inherited AiPanelCallback state.
            final String data = cache.buildTemplateData(aiTool, getQuery(), extraParams);
            if (TextUtils.isEmpty(data)) {
                reportError(aiTool, 3, "createDocument error: no template data");
                return;
            }

            Logger2.log("AiToolUBoxPresenter", "createDocument() called with: aiToolData = [" + aiTool.key + "], templateUrl = [" + aiTool.templateUrl + "], html length = [" + html.length() + "], templateData = [" + data + "]");

            // This presenter is passed as the action listener, so script actions arrive in
            // onUBoxAction. Render errors are reported with code 4, and render completion marks
            // the view's layout ready.
            SADocument doc = UBoxDocumentFactory.createDocument(view.getContext(), html, data,
                    this, new IUBoxRenderListener() {
                        @Override
                        public void onRenderError(String reason) {
                            String msg = "onRenderError: " + reason;
                            reportError(aiTool, 4, msg);
                        }

                        @Override
                        public void onRenderFinish() {
                            view.markLayoutReady();
                        }
                    });
            // A null document is reported through reportError, so the tool is marked failed.
            if (doc == null) {
                reportError(aiTool, -1, "createDocument error: no document");
                return;
            }
            // Reached only on success, so callers never receive a null document.
            callback.onReceiveValue(doc);
        } catch (Exception ex) {
            Log.e("AiToolUBoxPresenter", "createDocument error: ", ex);
            reportError(aiTool, -1, "createDocument error: " + ex);
        }
    }


    /**************************** 外部调用的方法 **********************************************/
    public SADocument getDocument() {
        return document;
    }

    @Override
    public SearchAiToolCmsData.AiToolData getAiToolData() {
        return aiToolData;
    }

    @Override
    public String getToolId() {
        return aiToolData != null ? aiToolData.key : "";
    }

    public void setSearchListener(AiToolMarker listener) {
        this.searchListener = listener;
    }

    public void setDataProvider(AiToolJsonBuilder dataProvider) {
        this.dataProvider = dataProvider;
    }

    /**
     * 设置 cms 数据
     * @param aiToolData cms 模板配置数据
     */
    public void setAiToolData(SearchAiToolCmsData.AiToolData aiToolData) {
        this.aiToolData = aiToolData;
    }

    /**
     * 设置 ubox 的 sgi 对象
     * @param sgiObj ubox sgi 对象
     */
    public void setSgiObj(UBoxSgiObj sgiObj) {
        this.sgiObj = sgiObj;
    }

    /**
     * 外部的搜索请求
     * @param query 用户输入的 query
     */
    public void doSearch(String query) {
        // Without a data provider an empty JSON object is sent; dispatchEvent drops the event if
        // no document exists yet.
        JSONObject data = dataProvider != null ? dataProvider.buildJson(query, aiToolData) : new JSONObject();
        dispatchEvent("onDoSearch", data);
    }

    /**
     * 文件上传完成回调
     */
    public void notifyUploadFile() {
        dispatchEvent("onUploadFile", new JSONObject());
    }

    void reportError(SearchAiToolCmsData.AiToolData tool, int code, String reason) {
        // The tool is recorded under its key, so a later failure for the same key replaces the
        // entry. A null tool still produces the stat, onLoadFailed and closePanel, but nothing is
        // recorded.
        if (tool != null) {
            Logger2.log("AiToolUBoxPresenter", reason + ", toolId: " + tool.key + ", template id: " + tool.templateId);
            failedTools.put(tool.key, tool);
        } else {
            Logger2.log("AiToolUBoxPresenter", reason);
        }
        AiToolUBoxStatHelper.INSTANCE.statRenderFailure(tool, code, reason);
        onLoadFailed();
        closePanel();
    }

    public void hidePopup() {
        if (popup != null) {
            popup.closePopup();
        }
    }

    public void closePopup() {
        if (popup != null) {
            popup.closePopup();
        }
    }

    /**
     * 展示工具区域
     */
    @Override
    public void show() {
        // On success the new document is stored and view.dismissAiTool is called; on any failure
        // reportError closes the panel instead.
        prepareDocument(aiToolData, document -> {
            this.document = document;
            view.dismissAiTool();
        });
    }

    @Override
    public boolean isAvailable() {
        // Checked in order: the tool must be a UBox tool; then a deep-link match on currentUrl
        // wins. Otherwise actionParam must name this tool in tool_id with default_show "1"; for
        // example, tool_id matching but default_show "0" returns false.
        if (aiToolData == null || !aiToolData.isUBox()) {
            return false;
        }

        BaseAiToolData aiTool = SearchAiToolConfigManager.getInstance().findToolByDeeplink(currentUrl);
        if (aiTool != null && TextUtils.equals(aiTool.key, aiToolData.key)) {
            // 和当前需要的 AI 工具匹配
            return true;
        }

        // 透出 参数中是否有 出聊天工具
        if (actionParam != null) {
            HashMap<String, String> params = actionParam.params;
            return params != null && StringUtils2.equals(params.get("tool_id"), aiToolData.key)
                    && StringUtils2.equals(actionParam.params.get("default_show"), "1");
        }
        return false;
    }

    public boolean isToolValid(SearchAiToolCmsData.AiToolData tool) {
        // A null tool is never valid, and a tool stays invalid for this presenter's lifetime once
        // reportError has recorded its key.
        if (tool == null) {
            return false;
        }
        // 是否未失败过
        return !failedTools.containsKey(tool.key);
    }

    @Override
    public boolean handleOldGenerate2(WebWindowParams webWindowParams) {
        String text = webWindowParams.chapterId;

        // The url parameter of the last updateSearchUrl action is preferred when it decodes to a
        // valid URL. Otherwise the tool's deep link is used, which needs aiToolData to be set.
        String actionUrl = URLUtil.getQueryParam(searchUrl, "url");
        String actionUrlDecodeStr = UrlCodec.decode(actionUrl);

        String targetUrl = actionUrlDecodeStr;
        //如果目标链接为空，或非法，直接使用当前的链接
        if (TextUtils.isEmpty(actionUrlDecodeStr) || !URLUtil.isValidUrl(actionUrlDecodeStr)) {
            targetUrl = aiToolData.getDeeplink();
            String queryKeyValue = UrlCodec.decode(URLUtil.getQueryParam(searchUrl, "query"));
            try {
                JSONObject jsonObject = new JSONObject(queryKeyValue);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String v;
                    Object rawValue = jsonObject.get(key);
                    // Only string and JSON-object values are copied. For example,
                    // {"mode":"draft","n":3,"opt":{"a":1}} adds mode=draft and an encoded opt, and
                    // skips n.
                    if (rawValue instanceof String) {
                        v = (String) rawValue;
                    } else if (rawValue instanceof JSONObject) {
                        v = rawValue.toString();
                    } else {
                        continue;
                    }
                    v = TextUtils.isEmpty(v) ? "" : UrlCodec.encode(v);

                    targetUrl = URLUtil.addOrReplaceParam(targetUrl, key, v, true);
                }
            } catch (Exception ignore) {
                // 如果 query 不是 map 形式，忽略这个报错即可。
            }
        }


        Logger2.log("AiToolUBoxPresenter", "handleOldGenerate() called with: " + "text = [" + text + "], url = [" + targetUrl + "]");
        // An empty target leaves the window unopened, and the false return tells the caller it was
        // not handled.
        if (TextUtils.isEmpty(targetUrl)) {
            return false;
        }
        text = TextUtils.isEmpty(text) ? "" : UrlCodec.encode(text);
        String configuration = MaterialsConverter.INSTANCE.toMaterials(webWindowParams.statusConfig);

        // The same encoded text goes into both q and query; materials is added only for the
        // ai_write tool and only when the converted status configuration is non-empty.
        targetUrl = URLUtil.addOrReplaceParam(targetUrl, "q", text, true);
        targetUrl = URLUtil.addOrReplaceParam(targetUrl, "query", text, true);
        if (StringUtils2.isNotEmpty(configuration) && StringUtils2.equals(getToolId(), "ai_write")) {
            targetUrl = URLUtil.addOrReplaceParam(targetUrl, "materials", configuration, true);
        }

        webWindowParams.channel = targetUrl;
        Logger2.log("AiToolUBoxPresenter", "handleOldGenerate() called with: url = [" + targetUrl + "]");
        openWebWindow(webWindowParams);
        return true;
    }

    /**
     * 分发 event 事件
     */
    private void dispatchEvent(String type, JSONObject data) {
        // Events are dropped when there is no document or script engine. For example, doSearch
        // runs document.dispatchEvent({"type": "onDoSearch", "data": {...}}) with the built JSON.
        if (document == null) return;
        IUBoxScriptEngineDelegate scriptEngine = document.getScriptEngine();
        if (scriptEngine == null) return;
        final String js = "document.dispatchEvent({\"type\": \"" + type + "\", \"data\": " + data.toString() + "});";
        scriptEngine.executeJs(js, new EventCallback(type, data));
    }

    @Override
    public boolean onUBoxAction(String url, Object obj) {
        // True is returned for each of the five known action prefixes, even when nothing could be
        // done, such as a popup request with no document; null or unknown URLs return false.
        if (url == null) return false;
        if (url.startsWith("falcon://www.vendor.example/search/closePanel")) {
            closePanel();
            return true;
        }

        if (url.startsWith("falcon://www.vendor.example/search/showPoplayer")) {
            if (document != null && aiToolData != null) {
                Objects.toString(aiToolData);
                String templateUrl = aiToolData.templateUrl;
                // The popup presenter is created on first use and reused for later popup actions;
                // resetState only closes it.
                if (popup == null) {
                    popup = new AiToolUBoxPopupPresenter(view.getContext());
                }
                popup.openPanel(document, aiToolData, url);
            }
            return true;
        }

        if (url.startsWith("falcon://www.vendor.example/search/refreshData")) {
            if (document != null) {
                IUBoxScriptEngineDelegate scriptEngine = document.getScriptEngine();
                // Reads the script's _global_state as a JSON string and reloads the document's
                // data with it.
                final String js = "JSON.stringify(_global_state)";
                if (scriptEngine != null) {
                    scriptEngine.executeJs(js, (value) -> document.reloadData(value));
                }
            }
            return true;
        }

        if (url.startsWith("falcon://www.vendor.example/search/fillInputText")) {
            String text = URLUtil.getQueryParam(url, "text");
            if (searchListener != null) {
                // The cast requires the search listener to be a SearchPageAiToolMarker.
                SearchPageAiToolMarker searchListener1 = (SearchPageAiToolMarker) searchListener;
                SearchPagePresenter.fillInputText(searchListener1.presenter, text);
            }
            return true;
        }

        if (url.startsWith("falcon://www.vendor.example/search/updateSearchUrl")) {
            Logger2.log("AiToolUBoxPresenter", "updateSearch() called with: action = [" + url + "]");
            // The whole action URL is stored; its url and query parameters are decoded later in
            // handleOldGenerate2.
            searchUrl = url;
            return true;
        }
        
        return false;
    }
}
