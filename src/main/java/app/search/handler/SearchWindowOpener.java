/*
 * Opens or reuses an SGI search window for the given parameters. It then configures the window,
 * records stats and traces, and pushes it onto a window stack. openSearchWindow drives the flow.
 * It tries createWindowWithReference for an existing window and falls back to openNewWindow when a
 * new one is needed. It then sets the user agent, search text, modality and toolbar state, and
 * finally calls enterWindowStack unless isPreRender is true. Subclasses override the protected
 * factory and hook methods to change which window is built and how it is loaded, while keeping
 * this sequence.
 */
package app.search.handler;

import android.os.Bundle;
import android.text.TextUtils;

import incognito.IncognitoHelper;
import app.search.window.SearchWindowParams;
import web.script.SgiScriptBuilder;
import app.sgi.stat.SgiStatReporter;
import search.trace.WebCoreTiming;
import app.velreria.params.VelreRiaParams;
import web.view.BrowserWebView;
import window.stack.WindowStackManager;
import com.alrivik.feature.searchweb.trace.WebViewTraceIds;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.searchweb.window.SearchWebPresenter;
import com.alrivik.feature.searchweb.window.suggest.SGIWebWindow;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarToolbar;
import com.alrivik.feature.webwindow.addressbar.OblaBexToolBar;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.util.AccountHomeUrlChecker;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 打开搜索窗口 逻辑
 */
public class SearchWindowOpener extends SearchWindowHandler {

    /**
     * Message dispatch does nothing here; the opening flow is entered through openSearchWindow.
     */
    @Override
    void dispatch(int msgId, Object data) {
    }

    protected void openSearchWindow(SearchWindowParams params, Bundle bizArgs) {
        // The reference is handed to the controller's result callback and read later by
        // traceOpenWindow, which accepts a null state.
        AtomicReference<SgiStatReporter.WindowState> windowState = new AtomicReference<>();
        SGIWebWindow sgiWebWindow = createWindowWithReference(params, windowState);
        String finalUrl = params.getUrl();
        int loadFromWhere = params.getLoadFromWhere();
        boolean isSpecialLoad = params.isSpecialLoad();
        String searchText = params.getSearchText();

        // A new window is opened when no existing window came back, or when not pre-rendering and
        // the params describe a web page. Otherwise the existing window is loaded with the URL and
        // its "pre_skeleton" timing is recorded.
        boolean openWindow = (!isPreRender() && params.isWebPage()) || sgiWebWindow == null;

        if (openWindow) {
            sgiWebWindow = openNewWindow(params);
        } else {
            sgiWebWindow.loadWithSource(finalUrl, loadFromWhere, isSpecialLoad, searchText);
            WebCoreTiming.recordUrl(sgiWebWindow.getWebViewId(), "pre_skeleton");
        }
        //设置ua
        if (sgiWebWindow.getWebViewWrapper() != null) {
            BrowserWebView webContainer = sgiWebWindow.getWebViewWrapper().getWebContainer();
            UserAgentManager.getInstance().applyUserAgent(webContainer, finalUrl);
        }

        sgiWebWindow.getPresenter().setSearchText(searchText, true);
        sgiWebWindow.setSearchSource(params.getSearchSource());
        sgiWebWindow.putLorveRexInfo("url", finalUrl);
        sgiWebWindow.setCustomizePageId(params.getCustomizePageId());
        sgiWebWindow.setCustomizePageBizId(params.getCustomizePageBizId());

        // Stats are traced before modality and the stack push, using the search text as passed in
        // and not the q-parameter fallback below.
        SgiLog.log("handleOpenSearchWindow isOpenNew = " + openWindow, true);
        traceOpenWindow(sgiWebWindow, params, openWindow, windowState.get());

        // Source 2 leaves the modality as it was. Other sources set it from the "modality" extra,
        // fall back to "frame_scene", and otherwise use "". For example, extras
        // {"frame_scene":"card"} give modality "card".
        if (2 == params.getSearchSource()) {
            SgiLog.log("updateModality is from history", true);
        } else {
            Map<String, Object> loadUrlParamExtras = params.getUrlLoadParamExtras();
            if (loadUrlParamExtras == null) {
                sgiWebWindow.setModality("");
            } else {
                String frameTemplate = "";
                Object modality = loadUrlParamExtras.get("modality");
                if (modality != null) {
                    frameTemplate = String.valueOf(modality);
                }
                // modality 为空时使用 frame_scene
                if (TextUtils.isEmpty(frameTemplate)) {
                    // If both keys are absent, the modality stays empty.
                    Object frameScene = loadUrlParamExtras.get("frame_scene");
                    frameTemplate = frameScene == null ? "" : String.valueOf(frameScene);
                }
                sgiWebWindow.setModality(frameTemplate);
            }
        }
        //searchText 为空时从 url 的 q 参数获取
        if (TextUtils.isEmpty(searchText)) {
            // For example, an empty search text with a URL containing q=cats records the event
            // with "cats".
            searchText = AccountHomeUrlChecker.getUrlQueryParam(finalUrl, "q");
        }
        sgiController.recordEvent(sgiWebWindow.getWebViewId(), searchText, params.getHistoryItemId());

        AddressBar addressBar = sgiWebWindow.getAddressBar();
        // The toolbar starts at display 0 and running state 1, the same value
        // OblaBexLoadingStateHandler gives to an ongoing status.
        if (addressBar != null) {
            AddressBarToolbar addressToolbar = addressBar.getAddressToolbar();
            if (addressToolbar instanceof OblaBexToolBar) {
                ((OblaBexToolBar) addressToolbar).setLoadingState(0, 1, "");
            }
        }

        // A pre-rendered window stops here: it gets no complete URL, is not pushed onto a stack,
        // and does not trigger onViewDidAppear.
        if (isPreRender()) {
            return;
        }
        sgiWebWindow.setCompleteUrl(finalUrl);
        enterWindowStack(sgiWebWindow, params);

        SgiLog.log((openWindow ? "real" : "pre") + " openWebWindow end ts:" + System.currentTimeMillis(), false);
        sgiController.onViewDidAppear(sgiWebWindow.getWebViewWrapper(), sgiWebWindow.getWebViewId());
    }

    /**
     * Places the window on a stack chosen from the params, falling back to the first stack. If no
     * stack exists yet, it simply shows the window. Recovered windows are inserted under the top
     * window instead of pushed on top. Null window, presenter or params return without doing
     * anything.
     */
    void enterWindowStack(BaseSearchWebWindow webWindow, SearchWindowParams searchWindowParams) {
        if (webWindow == null) {
            return;
        }
        SearchWebPresenter presenter = webWindow.getPresenter();
        if (presenter == null) {
            return;
        }
        if (searchWindowParams == null) {
            return;
        }
        Map<String, String> extras = presenter.getExtras();
        // The enter animation is enabled only when the presenter's extras set "W_ENTER_ANI" to
        // true; it defaults to false.
        boolean enterAni = VelreRiaParams.getBooleanParam(extras, "W_ENTER_ANI", false);
        int stackIndex = searchWindowParams.getWindowStackIndex();
        if (stackIndex == -1) {
            // 如果没有指定的 stackIndex，那么直接存放在第一个栈中
            stackIndex = windowManager.getFirstStackIndex();
        }
        // A second -1 means the stack list is not ready yet, so the window is shown directly and
        // traceless mode and recovery info are skipped.
        if (stackIndex == -1) {
            // 栈列表都还没有准备好
            windowManager.showWindow(webWindow, enterAni);
            return;
        }
        boolean isRecovery = presenter.hasRecoveryInfo();
        HashMap<String, String> recoveryInfo = searchWindowParams.getRecoveryInfo();
        if (isRecovery) {
            //  获取其栈中 top 端实例，插到它下面
            int winCount = windowManager.getStack(stackIndex).getWindowCount();
            // Inserting at count-1 puts the window just below the current top; for example, 3
            // windows give index 2, and an empty stack gives index 0.
            int insertAt = winCount == 0 ? 0 : winCount - 1;
            windowManager.insertWindowAt(stackIndex, insertAt, webWindow, enterAni);
            applyTracelessMode(recoveryInfo, webWindow, stackIndex);
        } else {
            windowManager.pushWindowAt(stackIndex, webWindow, enterAni);
            applyTracelessMode(recoveryInfo, webWindow, stackIndex);
        }
        if (recoveryInfo == null) {
            return;
        }
        // Recovery info is handed to the presenter only when it carries a "delayLoadUrl" entry.
        if (recoveryInfo.containsKey("delayLoadUrl")) {
            webWindow.getPresenter().setRecoveryInfo(recoveryInfo);
        }
    }

    /**
     * Applies the "traceless" flag to the window and to the whole stack at winStackIndex.
     * Boolean.parseBoolean treats anything other than a case-insensitive "true", including a null
     * value, as false. With no recoveryInfo, or no "traceless" key, nothing changes.
     */
    private void applyTracelessMode(HashMap<String, String> recoveryInfo, AbsWindow webWindow, int winStackIndex) {
        if (recoveryInfo != null && recoveryInfo.containsKey("traceless")) {
            String traceless = recoveryInfo.get("traceless");
            boolean tracelessMode = Boolean.parseBoolean(traceless);
            webWindow.setWindowStackModel(tracelessMode);
            webWindow.setTracelessModel(tracelessMode);
            ((WindowStackManager) delegate).setWindowTraceless(winStackIndex, tracelessMode);
        }
    }

    /**
     * Returns false, so the base flow always runs the full open. Subclasses return true to stop
     * after setup.
     */
    protected boolean isPreRender() {
        return false;
    }

    /**
     * Creates a fresh window, injects the built script, and loads it. Params are disabled while
     * the presenter loads the window and re-enabled after the URL load starts.
     */
    protected SGIWebWindow openNewWindow(SearchWindowParams params) {
        SGIWebWindow webWindow = createSgiWindow(params);
        webWindow.updatePageUrl(params.getBaseUrl());
        webWindow.setExtJs(SgiScriptBuilder.buildScript(params));
        SearchWebPresenter presenter = webWindow.getPresenter();
        if (presenter != null) {
            params.setEnabled(false);

            presenter.loadWindow(webWindow, params, params.getUrl(), params.getT0Js());

            sgiController.hasRenderedWebView(webWindow.getWebViewId());
        }
        // The base URL gets "_dp_=n" appended, the same URL used when newSgiWindow constructs the
        // window.
        String srcUrl = URLUtil.addParam(params.getBaseUrl(), "_dp_", "n", false);
        webWindow.loadUrlWithOptions(srcUrl, params.getLoadFromWhere(), params.isSpecialLoad(),
                params.getSearchText(), !params.isGrowth());
        params.setEnabled(true);
        HashMap<String, String> statOptions = new HashMap<>();
        statOptions.put("wv_pt", "0");
        // The "wv_pt"=0 stat option is set only when the whole wrapper, web view and extension
        // chain is present.
        if (webWindow.getWebViewWrapper() != null
                && webWindow.getWebViewWrapper().getBrowserWebView() != null
                && webWindow.getWebViewWrapper().getBrowserWebView().getUCExtension() != null) {
            webWindow.getWebViewWrapper().getBrowserWebView().getUCExtension().setStatOptions(2, statOptions);
        }
        return webWindow;
    }

    /**
     * Asks the controller for an existing window. A null return makes openSearchWindow open a new
     * one instead.
     */
    protected SGIWebWindow createWindowWithReference(SearchWindowParams params, AtomicReference<SgiStatReporter.WindowState> windowState) {
        return sgiController.openSgiWindow(params, params.getBizArgs(),
                new ResultCallback(windowState));
    }

    protected SgiWindowCallback createSgiController() {
        return new SgiWindowCallback(windowManager);
    }

    protected SGIWebWindow newSgiWindow(SearchWindowParams params, SgiWindowCallback sgiWindowCallback) {
        return new SGIWebWindow(context, sgiWindowCallback,
                params.getLoadFromWhere(), URLUtil.addParam(params.getBaseUrl(), "_dp_", "n", false), params.isGrowth());
    }

    /**
     * Wires the callback and the window to each other before use. In incognito mode the window
     * goes to the top stack; otherwise it goes to the first stack.
     */
    protected SGIWebWindow createSgiWindow(SearchWindowParams params) {
        SgiWindowCallback sgiWindowCallback = createSgiController();
        SGIWebWindow webWindow = newSgiWindow(params, sgiWindowCallback);
        sgiWindowCallback.setWindow(webWindow);
        webWindow.setWindowCallBacks(sgiWindowCallback);
        boolean isIncognitoMode = IncognitoHelper.getInstance().isIncognito();
        int firstStackIndex = isIncognitoMode
                ? windowManager.getTopStackIndex()
                : ((WindowStackManager) delegate).getFirstStackIndex();
        webWindow.setStackIndex(firstStackIndex);
        sgiWindowCallback.setExtras(params.getBizArgs());
        return webWindow;
    }

    /**
     * Records the page start and pause times on the params and reports the open. The page-open and
     * will-display stats are sent only when the presenter has a non-empty trace id, and the
     * will-display report runs on a background thread only when a window state is known. Frame id,
     * push trace and core timing are recorded in every case. A null window is only logged.
     */
    void traceOpenWindow(BaseSearchWebWindow searchWebWindow,
                         SearchWindowParams searchWindowParams, boolean openWindow,
                         SgiStatReporter.WindowState windowState) {
        if (searchWebWindow == null) {
            SgiLog.info("onStatAndTrace webWindow=[null]");
            return;
        }
        searchWindowParams.setPageStartTime(searchWebWindow.getWinCreateTimeStamp());
        searchWindowParams.setPauseTime(System.currentTimeMillis());

        long msgTs = System.currentTimeMillis();

        SgiLog.info((openWindow ? "real" : "pre") + " openWebWindow ts:"
                + msgTs);
        int webViewId = searchWebWindow.getWebViewId();
        String templatePath = searchWebWindow.getPresenter().getTraceId();
        String pageId = searchWebWindow.getPresenter().getPageId();
        String url = searchWindowParams.getUrl();
        if (!TextUtils.isEmpty(templatePath)) {
            // A window counts as appearing directly unless the params forced a new window.
            boolean appearDirect = !searchWindowParams.isForceOpenNewWindow();
            SgiStatReporter.reportOpenWebPage(
                    templatePath,
                    searchWindowParams.isSigOpen(),
                    searchWindowParams.getUrl(),
                    searchWindowParams.getStatusCode(),
                    false,
                    appearDirect
            );
            if (windowState != null) {
                ThreadManager.execute(() -> SgiStatReporter.reportWindowWillDisplay(templatePath, windowState, appearDirect));
            }
        }
        WebViewTraceIds.putFrmId(webViewId, url);
        WindowTraceReporter.reportWinPushAsync(templatePath, pageId, searchWindowParams, openWindow, windowState);

        WebCoreTiming.recordTime(webViewId, msgTs);
    }
}
