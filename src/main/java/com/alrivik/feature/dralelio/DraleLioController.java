package com.alrivik.feature.dralelio;

import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowFinder;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.thread.ThreadManager;
import message.EventDispatcher;
import message.MessageIds;
import window.stack.WindowStackManager;

import java.util.HashMap;

/**
 * 输入法劫持防护逻辑控制器
 */
public class DraleLioController extends BaseController {

    // 等待静默访问页面解析出搜索词的拦截数据，按拦截id索引
    private final HashMap<Long, ImeInterceptData> imeInterceptDatas = new HashMap<>();

    /**
     * smUrl must hold exactly one %s for the encoded keyword; a bad format string makes this
     * return null, and the load methods then do nothing.
     */
    private String buildSMSearchUrl(String smUrl, String keyword) {
        try {
            return String.format(smUrl, Uri.encode(keyword));
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     *  处理通过静默打开页面后解析到的搜索词
     */
    private void handleImeHtmlKeyword(ImeInterceptData.HtmlKeywordResult htmlKeywordResult) {
        // Removing the entry means a result for the same id is handled at most once; a result with
        // no pending entry, or one already handled, is dropped.
        ImeInterceptData interceptData = imeInterceptDatas.remove(htmlKeywordResult.id);
        if(interceptData == null) {
            return;
        }
        // 上报
        ImeInterceptStat.reportIntercept(interceptData.referrer, interceptData.url, interceptData.queryType,
                htmlKeywordResult.queryType, htmlKeywordResult.url, htmlKeywordResult.keyword, htmlKeywordResult.costTime);
        String targetUrl;
        // A timeout reports an empty keyword, so that case also falls back to the original url.
        if(TextUtils.isEmpty(htmlKeywordResult.keyword)){
            // 如果通过页面静默交互没有获取到搜索词,那么跳转到原url
            targetUrl = interceptData.url;
        } else {
            targetUrl = buildSMSearchUrl(interceptData.smUrl, htmlKeywordResult.keyword);
        }
        loadUrlInFakePage(targetUrl);
    }

    /**
     *  处理收到输入法的搜索拦截请求
     */
    private void handleImeSearchIntercept(ImeInterceptData interceptData) {
        // queryType 1 already has its keyword from the url, so the search page opens at once.
        // queryType 2 waits for handleImeHtmlKeyword to get a keyword for the same id.
        if(interceptData.queryType == 1) { // 如果是通过输入法上报的url匹配获取到关键字则直接打开搜索页展示
            handleQueryByUrl(interceptData);
        } else if(interceptData.queryType == 2) {// 如果是通过请求原始url解析到的关键字，则保存起来，不立即跳转，等请求搜索页面解析到关键字后合并展示
            imeInterceptDatas.put(interceptData.id, interceptData);
        }
    }

    private void handleQueryByUrl(ImeInterceptData interceptData) {
        // The type is reported as -1 and the cost as 0 because no page was visited for this
        // keyword.
        ImeInterceptStat.reportIntercept(interceptData.referrer, interceptData.url, interceptData.queryType, -1
                , interceptData.queryParameter, interceptData.queryParameter, 0);
        final ImeInterceptData data = interceptData;
        ValueCallback callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                // A null answer means no decision was made, so nothing is opened.
                if(aBoolean == null) {
                    return;
                }
                EventDispatcher.getInstance().sendEmptyMessageSync(MessageIds.MSG_PREPARE_OPEN_PAGE);
                String url = buildSMSearchUrl(data.smUrl, data.queryParameter);
                // True loads into the current window. False opens a new fullscreen window.
                if(aBoolean) {
                    loadUrlInCurrentWindow(url);
                } else {
                    loadUrlInNewWindow(url);
                }
            }
        };
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_LOAD_IN_CURRENT_WINDOW, 0, 0, callback);
    }

    @Override
    public void onNotification(int msgId, Message msg) {
    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // Each branch also checks msg.obj's type, so a message with the wrong payload is ignored.
        if(MessageIds.MSG_IME_SEARCH_INTERCEPT == msg.what && msg.obj instanceof ImeInterceptData) {
            // 收到输入的搜索拦截消息
            handleImeSearchIntercept((ImeInterceptData) msg.obj);
        } else if(MessageIds.MSG_IME_HTML_KEYWORD == msg.what && msg.obj instanceof ImeInterceptData.HtmlKeywordResult) {
            // 收到了通过浏览原url后解析到了搜索关键字
            handleImeHtmlKeyword((ImeInterceptData.HtmlKeywordResult) msg.obj);
        } else if(MessageIds.MSG_OPEN_FAKE_SEARCH_PAGE == msg.what) {
            openFakeSearchWebPage();
        }
    }

    /**
     * This opens the placeholder page at once, so the user sees a search page while the keyword is
     * still being parsed.
     */
    public void openFakeSearchWebPage() {
        ValueCallback callback = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean aBoolean) {
                if(aBoolean == null) {
                    return;
                }
                EventDispatcher.getInstance().sendEmptyMessageSync(MessageIds.MSG_PREPARE_OPEN_PAGE);
                // The placeholder is opened fullscreen only when it cannot reuse the current
                // window.
                openFakeSearchPageInWindow(!aBoolean);
            }
        };
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_CHECK_LOAD_IN_CURRENT_WINDOW, 0, 0, callback);
    }

    private boolean isFakePage(String url) {
        return ImeHijackConstants.SM_SEARCH_ABOUT_URL.equals(url);
    }

    private void loadUrlInCurrentWindow(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
    }

    /**
     * The result is loaded only where the placeholder page is showing. If no window shows it, for
     * example because the user moved away, the url is dropped.
     */
    private void loadUrlInFakePage(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        WebWindow defaultWebWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
        if(defaultWebWindow != null && isFakePage(defaultWebWindow.getUrl())) {
            // The placeholder window is reset before the real url loads into it.
            defaultWebWindow.resetBeforeLoad();
            WebWindowParams params = new WebWindowParams();
            params.channel = url;
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        } else {
            // This loop counts windows from the stack manager but reads them from the window
            // manager, so both must list the same windows in the same order.
            int size = ((WindowStackManager)getWindowStackManager()).getWindowCount();
            for(int i = 0; i < size; i++) {
                AbsWindow window = getWindowManager().getWindowAt(i);
                if(window instanceof WebWindow) {
                    WebWindow webWindow = (WebWindow)window;
                    if(webWindow != null && isFakePage(webWindow.getUrl())) {
                        webWindow.resetBeforeLoad();
                        webWindow.loadUrl(url);
                        return;
                    }
                }
            }
        }
    }

    private void loadUrlInNewWindow(String url) {
        if(TextUtils.isEmpty(url)) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = url;
        params.isFullscreen = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
    }

    private void openFakeSearchPageInWindow(boolean isFullScreen) {
        WebWindowParams params = new WebWindowParams();
        params.channel = ImeHijackConstants.SM_SEARCH_ABOUT_URL;
        params.title = ImeHijackConstants.FAKE_PAGE_CONTENT;
        params.isFullscreen = isFullScreen;
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
        // The 300 ms delay gives the window opened above time to show before it is activated. It
        // is activated only if the current window still shows the placeholder by then.
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                WebWindow webWindow = WebWindowFinder.getCurrentWebWindow(getWindowManager());
                if(webWindow != null) {
                    if(isFakePage(webWindow.getUrl())) {
                        webWindow.activateFakePage();
                    }
                }
            }
        }, 300);
    }
}
