/*
 * Window callback for the feed web window. By default it suppresses the base page-finished and
 * visited-history handling, keeps the address bar and URL in sync itself, and registers each
 * window in ApiRegistry under its web view id when setWindow runs. Once enableBackEventTakeover is
 * called, back presses go to page script through JsSdkManager instead of the base goBack. Reloads
 * trigger a search prefetch plus a TTS reload event.
 */
package feedcache;

import android.text.TextUtils;

import com.uc.base.jssdk.JsSdkManager;
import com.uc.webview.export.WebView;
import com.alrivik.feature.livechat.tts.TTSMessage;
import com.alrivik.feature.livechat.tts.TtsWindowHelper;
import com.alrivik.feature.searchweb.window.Contract;
import com.alrivik.feature.searchweb.window.suggest.SgiLog;
import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.feature.searchweb.window.sgi.robot.RobotTracer;
import com.alrivik.feature.searchweb.window.sigfeed.OblaBexWebWindow;
import com.alrivik.feature.webturbo.pagejump.NoOpPageJumpListener;
import com.alrivik.feature.webturbo.pagejump.PageJumpListener;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.util.AccountHomeUrlChecker;

import app.oblabex.info.OblaBexInfo;
import app.oblabex.info.SgiPage;

import webplugin.ExtraWebPlugin;

import org.json.JSONObject;

import prefetch.click.SearchPreloadManager;

import message.EventDispatcher;
import message.MessageIds;

public class FeedWindowController extends SgiWindowCallback {


    public FeedWindowController(WindowManager2 windowManager2) {
        super(windowManager2);
    }

    /**
     * Protected so subclasses can clear it; while true, onPageFinished and the tail of
     * handleVisitedHistory skip the base class.
     */
    protected boolean skipWebCallbacks = true;

    private boolean backTakenOver = false;
    private long lastBackTimeMillis = 0;

    @Override
    public void goBack() {
        if (!backTakenOver) {
            super.goBack();
            return;
        }
        // Debounce of 200 ms, using abs so a clock set backwards still counts: a press at 1000 ms
        // is sent, one at 1150 is dropped, and one at 1250 is sent.
        if (Math.abs(System.currentTimeMillis() - lastBackTimeMillis) < 200) {
            return;
        }
        // The time is stored before sending, so a send that throws still starts the 200 ms window.
        lastBackTimeMillis = System.currentTimeMillis();
        try {
            SgiLog.log("notifyPageGoBackEvent", true);
            JSONObject params = new JSONObject();
            // Only the event name carries meaning; the payload is empty and any failure is
            // swallowed, so back then has no effect.
            JsSdkManager.getInstance().sendEvent(getWebViewId(), "QKEVT_OnTriggerGoBack", params);
        } catch (Exception ignore) {

        }
    }

    @Override
    public void onPageFinished(final String url) {
        if (skipWebCallbacks) {
            return;
        }
        super.onPageFinished(url);
    }

    @Override
    protected PageJumpListener createPageJumpHandler() {
        return new NoOpPageJumpListener();
    }

    @Override
    public void handleVisitedHistory(final WebView webView, final String url, final boolean lostResult) {
        SgiLog.log("handleOnUpdateVisitedHistory, url=" + url, true);
        Contract.View window = getView();
        if (!(window instanceof OblaBexWebWindow)) {
            return;
        }
        OblaBexWebWindow sgiWindow = (OblaBexWebWindow) window;

        {
            // The q query parameter of the new URL becomes the address bar text.
            String exactUrl = AccountHomeUrlChecker.getUrlQueryParam(url, "q");
            sgiWindow.setAddressBarSearchText(exactUrl);
        }
        {
            sgiWindow.onUrlUpdated(url);
        }
        {
            // Runs synchronously, so the feed-window-updated broadcast, if any, is sent before the
            // base handling below.
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_GET_CURRENT_WINDOW, 0, 0, new FeedWindowCallback(sgiWindow));
        }
        {
            if (skipWebCallbacks) {
                return;
            }
            super.handleVisitedHistory(webView, url, lostResult);
        }
    }


    @Override
    public void setWindow(Contract.View contract$View) {
        super.setWindow(contract$View);
        final OblaBexInfo info = new OblaBexInfo();

        // The web view id is the registry key; calling setWindow again for the same id replaces
        // the stored info.
        final int position = getWebViewId();
        SgiLog.log("putNewOblaBexInfo , webViewId = " + position, true);
        final SgiPage page = new SgiPage("", position);
        info.setInfo(page);
        if (contract$View instanceof OblaBexWebWindow) {
            info.setWindow((OblaBexWebWindow) contract$View);
        }
        ApiRegistry.getInstance().putInfo(position, info);
    }

    /**
     * 开启接管back事件
     */
    public void enableBackEventTakeover() {
        // One-way switch: no method here clears backTakenOver, so the takeover lasts for the life
        // of the controller.
        SgiLog.log("takeOverBackEvent", true);
        backTakenOver = true;
    }


    @Override
    public void onExit() {
        RobotTracer.getInstance().onWindowExit(getWebViewId());
        // onExit is also the base teardown (onDestroy); the trace is dropped first, while the
        // web view id can still be read.
        super.onExit();
    }

    @Override
    public void onReload() {
        if (getView() != null && getView().getAbsWindow() != null
                && getView().getAbsWindow() instanceof OblaBexWebWindow) {
            final ExtraWebPlugin plugin = getJsInterface();
            if (plugin != null) {
                // The plugin's URL is refreshed from the window before the reload URL is read from
                // it.
                plugin.updateUrl(getView().getAbsWindow().getUrl(), true);
            }
            String url = plugin != null ? plugin.getReloadUrl() : null;
            // With no plugin or no reload URL, the reload stops here, with neither a prefetch nor
            // a TTS event.
            if (TextUtils.isEmpty(url)) {
                return;
            }

            WebWindowParams params = new WebWindowParams();
            params.channel = url;
            params.sourceType = WebWindowParams.SOURCE_SEARCH;

            SearchPreloadManager.getInstance().prefetch(url, params, "web_reload");
            int windowId = getWebViewId();

            final int windowTypeHash = TtsWindowHelper.DEFAULT_ID;
            // The TTS reload event carries the web view id as the window id.
            TTSMessage message = TTSMessage.create(TTSMessage.SCENE.aiSearchWindow, windowId, TTSMessage.EVENT.reload);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_TTS_EVENT, 0, 0, message);
        }
    }
}
