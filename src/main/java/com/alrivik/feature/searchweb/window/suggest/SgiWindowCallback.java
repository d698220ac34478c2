package com.alrivik.feature.searchweb.window.suggest;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.WebView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.searchweb.trace.WindowTraceReporter;
import com.alrivik.feature.searchweb.window.BaseSearchWebPresenter;
import com.alrivik.feature.searchweb.window.Contract;
import com.alrivik.feature.searchweb.window.sgi.prerender.PreRenderEnum;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.webturbo.pagejump.EmptyPageJumpListener;
import com.alrivik.feature.webturbo.pagejump.PageJumpListener;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.search.window.SearchWindowParams;
import prefetch.click.SearchPreloadManager;
import app.sgi.stat.SgiStatEvents;
import app.sgi.stat.SgiStatReporter;
import webplugin.ExtraWebPlugin;
import web.script.SgiScriptBuilder;

/**
 * Presenter for sgi windows. When it is created by PreRenderManager, the page lifecycle events
 * update pre-render states through the manager's start listener.
 */
public class SgiWindowCallback extends BaseSearchWebPresenter {

    private boolean shareTakenOver;
    private boolean menuTakenOver;
    private boolean longScreenShot;

    public SgiWindowCallback(WindowManager2 windowManager2) {
        super(windowManager2);
    }


    //如果支持长截屏或者分享蒙层，执行web中关于用户触发分享或者长截屏的事件
    private boolean notifyWebEvent(String eventName) {
        try {
            JSONObject event = new JSONObject();
            //通知web处理该事件
            SgiLog.log("is notified web to handle event, name = " + eventName, true);
            JsSdkManager.getInstance().dispatchEvent(getWebViewId(), eventName, event);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void onLongScreenShotEvent() {
        SgiLog.log("LongScreenShotEvent", true);
        longScreenShot = true;
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // State is only tracked when the listener is a PreRenderWindowAdapter whose manager has a
        // start listener. Other presenters are ignored.
        if (getListener() != null) {
            PreRenderManager manager = ((PreRenderWindowAdapter)getListener()).manager;
            int webViewId = getWebViewId();
            if (PreRenderManager.getStartListener(manager)!= null) {
                SGIController.PreRenderStartCallback startCallback = (SGIController.PreRenderStartCallback) PreRenderManager.getStartListener(manager);
                SgiLog.log("preRender webViewId:" + webViewId + " onStart", false);
                SGIController.getPreRenderManager(startCallback.controller).getPreRenderStates().put(
                    Integer.valueOf(webViewId),
                    PreRenderEnum.START
                );

                if (SgiUtils.isSearchPageUrl(url)) {
                    StatAgent.trackEventWithPriority(19999, SgiStatEvents.PRELOAD_LOAD_BEGIN);
                }
            }
        }
    }

    public void onTakeOverShareEvent() {
        SgiLog.log("takeOverShareEvent", true);
        shareTakenOver = true;
    }

    public void onTakeOverMenu() {
        SgiLog.log("takeOverMenuEvent", true);
        menuTakenOver = true;
    }

    /** The feed page took over the back key: it is told so and redraws its title bar. */
    public void refreshTitleBar() {
        notifyWebEvent("QKEVT_OnTriggerBack");
    }

    @Override
    protected PageJumpListener createPageJumpHandler() {
        return new EmptyPageJumpListener();
    }

    @Override
    public void onReceiveError(String url, int errorCode, String description) {
        if (getListener() != null) {
            PreRenderManager manager = ((PreRenderWindowAdapter)getListener()).manager;
            int webViewId = getWebViewId();
            if (PreRenderManager.getStartListener(manager)!= null) {
                SGIController.PreRenderStartCallback startCallback = (SGIController.PreRenderStartCallback) PreRenderManager.getStartListener(manager);
                SgiLog.info("preRender webViewId:" + webViewId + " onError:" + description);
                SGIController.getPreRenderManager(startCallback.controller).getPreRenderStates().put(
                    Integer.valueOf(webViewId),
                    PreRenderEnum.ERROR
                );
                // Pending tasks waiting on this WebView run after both an error and a successful
                // finish, so they are never left waiting on a failed load.
                SGIController.runPendingTask(startCallback.controller, webViewId);

                if (SgiUtils.isSearchPageUrl(url)) {
                    HashMap<String, String> params = new HashMap<>();
                    // Status 10003 marks a failed preload, while onPageFinished reports 10001 for
                    // success.
                    params.put("preload_status", "10003");
                    params.put("err_code", String.valueOf(errorCode));
                    params.put("err_msg", description);
                    StatAgent.trackEvent(19999, SgiStatEvents.PRELOAD_LOAD_FINISH, params);
                }
            }
        }
    }


    @Override
    public void onReload() {
        if (getView() == null) {
            return;
        }

        if (getView().getAbsWindow() == null) {
            return;
        }

        if (!(getView().getAbsWindow() instanceof SGIWebWindow)) {
            return;
        }

        SGIWebWindow window = (SGIWebWindow) getView().getAbsWindow();
        String defaultUrl = window.getExtJs();
        if (TextUtils.isEmpty(defaultUrl)) {
            return;
        }

        // Extracts the text between "window.sgiApi='" and the following "';". If the marker or
        // the closing quote is missing, nothing is preloaded.
        int index = defaultUrl.indexOf("window.sgiApi='");
        int end = index < 0 ? -1 : defaultUrl.indexOf("';", index + 15);
        if (end < 0) {
            return;
        }
        String newChannel = SgiScriptBuilder.unescapeJs(defaultUrl.substring(index + 15, end));
        if (TextUtils.isEmpty(newChannel)) {
            return;
        }

        WebWindowParams params = new WebWindowParams();
        params.channel = newChannel;
        params.sourceType = WebWindowParams.SOURCE_SEARCH;
        SearchPreloadManager.getInstance().preload(newChannel, params, "web_reload");
    }

    @Override
    public void onWebEvent(WebView view, int event, Object message) {
        super.onWebEvent(view, event, message);
        // Event 14 triggers a T2 trace message in addition to the base handling.
        if (event == 14) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_T2_TRACE, 0, 0, "t2Trace");
        }
    }

    protected ExtraWebPlugin getJsInterface() {
        Contract.View view = getView();
        if (view == null) {
            return null;
        }

        if (!(view instanceof SGIWebWindow)) {
            return null;
        }

        WebViewWrapper webViewWrapper = ((SGIWebWindow) view).getWebViewWrapper();
        if (webViewWrapper == null) {
            return null;
        }

        return webViewWrapper.getPlugin(ExtraWebPlugin.class);
    }

    @Override
    public void onPageFinished(String url) {
        super.onPageFinished(url);
        if (getListener() != null) {
            PreRenderManager manager = ((PreRenderWindowAdapter)getListener()).manager;
            int webViewId = getWebViewId();
            if (PreRenderManager.getStartListener(manager)!= null) {
                SGIController.PreRenderStartCallback startCallback = (SGIController.PreRenderStartCallback) PreRenderManager.getStartListener(manager);
                SgiLog.log("preRender webViewId:" + webViewId + " onCommit:" + url, false);
                SGIController.getPreRenderManager(startCallback.controller).getPreRenderStates().put(
                    Integer.valueOf(webViewId),
                    PreRenderEnum.SUCCESS
                );
                // Injection after load is off unless the pref is set, because it defaults to
                // false.
                if (PrefsUtil.getBoolean("cms_sgi_prerender_window_inject_enable", false)) {
                    startCallback.controller.injectSgiInfo();
                }

                SGIController.runPendingTask(startCallback.controller, webViewId);
                if (SgiUtils.isSearchPageUrl(url)) {
                    Map<String,String> params = new HashMap<>();
                    params.put("preload_status", "10001");
                    StatAgent.trackEvent(19999, SgiStatEvents.PRELOAD_LOAD_FINISH, params);
                }
            }
        }
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowEvent) {
        super.onWindowStateChange(window, windowEvent);
        // On window event 13, the pop trace is posted to another thread with values captured now,
        // while the window state still holds them.
        if (windowEvent == 13) {
            final String traceId = getTraceId();
            final int webViewId = getWebViewId();
            final String query = getAddressBarUrl();

            ThreadManager.post(() -> {
                WindowTraceReporter.reportWinPop(traceId, webViewId, query);
            });

            SgiStatReporter.reportWindowPopAsync(getTraceId());
        }
    }

    //如果支持长截屏或者分享蒙层，执行web中关于用户触发分享或者长截屏的事件
    public boolean tryShareLongPic() {
        // Sharing is delegated to the web page only after it has registered for the long
        // screenshot event. Otherwise false lets the caller handle sharing itself.
        if (!longScreenShot) {
            return false;
        }
        return notifyWebEvent("QKEVT_OnTriggerShareWebLongPic");
    }

    @Override
    public void loadWindow(Contract.View view, SearchWindowParams params, String scriptJS, String defaultJS) {
        if (!(view instanceof SGIWebWindow)) {
            return;
        }
        SGIWebWindow window = (SGIWebWindow) view;
        WebJsInjector injector = window.getContentContainer().getJSTOInjector();
        if (injector != null && !TextUtils.isEmpty(scriptJS)) {
            injector.injectJs(null, window.getWebViewWrapper(), scriptJS);
        }
        ExtraWebPlugin plugin = getJsInterface();
        if (plugin == null) {
            return;
        }

        if (!TextUtils.isEmpty(defaultJS)) {
            plugin.setDefaultJs(defaultJS);
        }
        plugin.setTraceId(this.getTraceId());
        plugin.setPageId(this.getPageId());
        if (params == null) {
            return;
        }

        int webViewId = params.getWebViewId();

        // Feed windows adopt their own WebView id when the params carry the unset value -1.
        if (window instanceof OblaBexWebWindow && webViewId == -1) {
            params.setWebViewId(window.getWebViewId());
        }

        plugin.setSearchParams(params);

        RobotTracer.getInstance().logInjectData(window.getWebViewId(), params.getUrl(), params.getProcessedUrl());
    }

    //如果支持长截屏或者分享蒙层，执行web中关于用户触发分享或者长截屏的事件
    public boolean tryShare() {
        if (!shareTakenOver) {
            return false;
        }
        return notifyWebEvent("QKEVT_OnTriggerShare");
    }

    @Override
    public void setDefaultUrl(String defaultUrl) {
        ExtraWebPlugin plugin = getJsInterface();
        if (plugin == null) {
            return;
        }

        plugin.appendJs(defaultUrl);
    }
}
