/*
 * Hosts one result page in a pop-up. A content container stacks the web view from a WebViewHolder,
 * a retry error overlay and a shimmer loading placeholder, and a state field decides which of them
 * is visible. onPageStart shows the loading view, onCameraError shows the web view and
 * onPageDestroy shows the error overlay, and the wrapper methods further down map onto these
 * three. destroy() frees the holder and enters a final state in which most entry points return
 * early. A long press starts text selection and a free-copy menu, and onItemSelected handles what
 * the user picks from that menu.
 */
package com.alrivik.feature.study.main.universal.result.widget.webview;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import study.result.StudyBottomBarView;

import clipboard.ClipboardManager2;

import cms.CmsUtil;

import com.bririlin.browser.R;
import com.bririlin.scank.DefaultMeltaBexHost;
import com.bririlin.scank.SKHostHolder;
import com.uc.webview.export.WebView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.study.result.pop.CameraResultPopView;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.freecopy.function.WebMenu;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.sysinfo.DimenUtil;

import app.jssdk.ResultCallback;

import message.EventDispatcher;
import message.MessageIds;

import app.keyboard2.HeightProvider;

import app.util5.StringUtils2;

import webmenu.WebMenuData;
import webmenu.WebMenuItems;
import webmenu.WebMenuListener;
import webmenu.WebMenuView;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebViewResultLayout extends FrameLayout implements CameraResultPopView,
        View.OnLongClickListener, WebMenuListener {

    /**
     * Parent of the web view and both overlays. The web view is added first, so the error view and
     * the loading view draw above it.
     */
    private final FrameLayout contentContainer;
    private final LoadingErrorView errorView;
    private final FrameLayout menuContainer;
    private final WebViewLoadingView loadingView;
    private HeightProvider anchorInfo;
    private WebViewHolder webViewHolder;
    private boolean webViewReady = false;
    /**
     * Fixed at construction. It decides whether a selection client is installed and whether a long
     * press does anything beyond being consumed.
     */
    private final boolean enableFreeCopy;
    /**
     * Each of onPageStart, onCameraError and onPageDestroy returns early when already in its own
     * state, so repeated calls change nothing. STATE_DESTROY_BUT_USING is set only by destroy()
     * and never left, so it silences every guarded method. STATE_DESTROY comes from onPageDestroy
     * while the web view still exists.
     */
    private final static int STATE_NONE = 0;
    private final static int STATE_LOADING = 1;
    private final static int STATE_ERROR = 2;
    private final static int STATE_DESTROY = 3;
    private final static int STATE_DESTROY_BUT_USING = 4;
    private int state = STATE_NONE;
    /**
     * Public, and also settable through setOnRetryLoadListener. It is called with null after a
     * retry click has restarted the load.
     */
    public ValueCallback<Void> retryLoadCallback;
    private ValueCallback<String> copyValueCallback;
    private boolean disableWebMenu;
    /**
     * Created lazily by getFreeCopyMenu and reused after that.
     */
    private WebMenuView freeCopyMenu;

    public WebViewResultLayout(
            @NonNull Context context,
            String url,
            FrameLayout menuContainer,
            boolean enableFreeCopy,
            int webViewHeight,
            int bottomMargin,
            HeightProvider anchorInfo) {
        super(context);
        this.enableFreeCopy = enableFreeCopy;
        this.menuContainer = menuContainer;
        this.anchorInfo = anchorInfo;
        this.contentContainer = new FrameLayout(context);
        errorView = new LoadingErrorView(context);
        this.addView(contentContainer);
        FrameLayout.LayoutParams frameLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, webViewHeight);
        frameLayoutParams.bottomMargin = bottomMargin;
        // getWebView() reads the web view through this holder, so it returns null once destroy()
        // has cleared the holder.
        webViewHolder = new WebViewHolder(context, url);
        contentContainer.addView(webViewHolder.getWebView(), frameLayoutParams);
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            // The long-click listener is installed even with free copy off; onLongClick checks the
            // flag itself.
            webView.setLongClickListener(this);
            if (this.enableFreeCopy) {
                webView.setTextSelectionClient(new SelectionMenuClient(this));
            }
        }
        contentContainer.addView(errorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorView.setVisibility(View.GONE);
        // Retry moves to the loading state before reloading, so the placeholder covers the reload.
        // If a load is already in progress, onPageStart returns early, but the reload and the
        // callback still run.
        errorView.setRetryClickListener(v -> {
            WebViewWrapper webView2 = getWebView();
            if (webView2 != null) {
                onPageStart();
                webView2.reloadPage();
                if (retryLoadCallback != null) {
                    retryLoadCallback.onReceiveValue(null);
                }
            }
        });
        loadingView = new WebViewLoadingView(context);
        FrameLayout.LayoutParams loadingParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The loading placeholder is inset 24 dp on each side, while the error view fills the
        // container edge to edge.
        loadingParams.leftMargin = loadingParams.rightMargin = DimenUtil.dpToPx(24);
        // Hidden before it is added, so the layout starts with only the web view visible and in
        // STATE_NONE.
        loadingView.hide();
        contentContainer.addView(loadingView.getView(), loadingParams);
    }

    public void setOnRetryLoadListener(ValueCallback<Void> retryLoadCallback) {
        this.retryLoadCallback = retryLoadCallback;
    }

    public void setCopyValueCallBack(ValueCallback<String> copyValueCallback) {
        this.copyValueCallback = copyValueCallback;
    }

    @Override
    public void setResultContext(CameraResultBuilder builder) {

    }

    @Override
    public void setCameraResultPageVModel(CameraResultPopLiveData cameraResultPageVModel) {

    }

    @Override
    public void setCropBitmap64(String cropBitmap64) {

    }

    @Override
    public void onCameraError() {
        // Repeated calls are ignored until another transition changes the state. webViewReady
        // becomes true only when a web view exists.
        if (state == STATE_ERROR || state == STATE_DESTROY_BUT_USING) {
            return;
        }
        state = STATE_ERROR;
        loadingView.hide();
        errorView.setVisibility(GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(VISIBLE);
            webViewReady = true;
        }
    }

    @Override
    public void onPageStart() {
        // A second call while loading does not restart the shimmer delay or hide the views again.
        if (state == STATE_LOADING || state == STATE_DESTROY_BUT_USING) {
            return;
        }
        state = STATE_LOADING;
        loadingView.show();
        errorView.setVisibility(GONE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(GONE);
        }
        webViewReady = false;
    }

    @Override
    public void onPageDestroy() {
        // Only switches to the error overlay and hides the web view. The holder and web view stay
        // alive; freeing them is done by destroy().
        if (state == STATE_DESTROY || state == STATE_DESTROY_BUT_USING) {
            return;
        }
        state = STATE_DESTROY;
        loadingView.hide();
        errorView.setVisibility(VISIBLE);
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(GONE);
        }
        webViewReady = false;
    }

    @Override
    public MelriLioLayer getMelriLioLayer() {
        // Always null here; the layer is handed to the holder instead.
        return null;
    }

    @Override
    public void setMelriLioLayer(MelriLioLayer layer) {
        if (state == STATE_DESTROY_BUT_USING) {
            return;
        }
        // The holder keeps the layer; the UC client built by ResultWebViewClientProvider reads the
        // holder's layer reference to report overscroll.
        webViewHolder.setMelriLioLayer(layer);
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return getWebView();
    }

    @Override
    public int getJSDispatcherID() {
        WebViewWrapper webView = getWebView();
        // -1 means there is no web view, for example after destroy().
        return webView == null ? -1 : webView.getJsCallBackId();
    }

    @Override
    public boolean handleRequest(String name, JSONObject params, int callbackId, String jsMethodName, ResultCallback resultCallBack) {
        return false;
    }

    @Override
    public void dispatchEvent(String name, JSONObject param) {
        WebViewWrapper webView = getWebView();
        // Events sent to a destroyed wrapper are dropped.
        if (webView != null && !webView.isDestroyed()) {
            webView.sendEvent(name, param);
        }
    }

    @Override
    public void sendResultData(JSONObject data, int id) {

    }

    @Override
    public void sendMessage(String key, JSONObject data) {

    }

    @Override
    public void setScrollState(int state) {

    }

    public void scrollToTop() {
        if (state == STATE_DESTROY_BUT_USING) {
            return;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            View v = webView.getBrowserWebView();
            if (v != null) {
                // Scrolls the underlying browser view, not the wrapper.
                v.setScrollY(0);
            }
        }
    }

    @Override
    public int checkTouchTarget(MotionEvent ev) {
        if (state == STATE_DESTROY_BUT_USING) {
            // Returns -1 when destroyed or without a web view; otherwise returns the page's
            // vertical scroll offset.
            return -1;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            return webView.getPageScrollY();
        }
        return -1;
    }

    public void onResultShow() {

    }

    public void onResultHide() {

    }

    public void onResultExit() {

    }

    @Override
    public void sendEvent2(String key, Map map) {

    }

    public void release() {
        // The same as destroy().
        destroy();
    }

    @Override
    public boolean isWebViewReady() {
        // True only after onCameraError found a web view; onPageStart, onPageDestroy, dismiss and
        // resetWebView all clear it.
        return webViewReady;
    }

    /** As the other pop contents do, a drag of the layer starts with the page scrolled to its top. */
    @Override
    public void onDragStarted() {
        if (state == STATE_DESTROY_BUT_USING) {
            return;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null && webView.getBrowserWebView() != null) {
            webView.getBrowserWebView().setScrollY(0);
        }
    }

    @Nullable
    public StudyBottomBarView getBottomBar() {
        return null;
    }

    @NonNull
    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public boolean onLongClick(View v) {
        // With free copy off, returning true swallows the press, so the web view starts no
        // selection of its own.
        if (!enableFreeCopy) {
            return true;
        }
        WebViewWrapper webView = getWebView();
        if (webView != null) {
            if (!disableWebMenu) {
                // Building the menu here, before any selection, attaches it to menuContainer ahead
                // of the moment showFreeCopyMenu needs it.
                getFreeCopyMenu();
            }
            WebView.HitTestResult result = webView.getHitTestResult();
            if (result != null) {
                // Text selection starts only for this hit type, after the delay read from CMS (100
                // ms by default). The lambda fetches the web view again because it may have been
                // destroyed in the meantime.
                if (result.getType() == 9) {
                    long delay = CmsUtil.getLong("cms_select_text_delay_ms", 100L);
                    ThreadManager.postDelayed(2, () -> {
                        WebViewWrapper current = getWebView();
                        if (current != null) {
                            current.startTextSelection();
                        }
                    }, delay);
                }
                // Any non-null hit result consumes the press; a missing web view or hit result
                // returns false.
                return true;
            }
        }
        return false;
    }

    /**
     * Static accessor for code outside this class.
     */
    static boolean isWebMenuDisabled(WebViewResultLayout layout) {
        return layout.disableWebMenu;
    }

    /**
     * Places the menu above the selection at y = start.y + anchor height − offset − 120 dp, where
     * offset is the height of whichever bound has the larger top (the end bound on a tie). For
     * example, start.y 900, anchor 200, offset 40 and 120 dp = 360 px gives 700.
     */
    static void showFreeCopyMenu(WebViewResultLayout layout, Point start, Point end, Rect startBound, Rect endBound) {
        if (start == null || end == null || startBound == null || endBound == null) {
            return;
        }
        WebViewWrapper webView = layout.getWebView();
        if (webView == null) {
            return;
        }
        int offset = startBound.top > endBound.top ? startBound.height() : endBound.height();
        String text = layout.getWebView().getSelection();
        // Items are rebuilt only when selected text exists, with the URL flag set when that text
        // is a URL. Otherwise the previous items stay.
        if (text != null) {
            boolean isUrl = URLUtil.isUrl(text);
            layout.getFreeCopyMenu().setItems(WebMenuItems.getFreeCopyMenuItems("", isUrl));
        }

        ((WebMenu) layout.getFreeCopyMenu()).showAtPosition(
                (int) (start.y + (layout.anchorInfo != null ? layout.anchorInfo.getHeight() : 0) - offset - DimenUtil.dpToPx(120)),
                0, WebMenu.Gravity.TOP);
    }

    public void setDisableWebMenu(boolean disable) {
        disableWebMenu = disable;
    }

    @Override
    public void onItemSelected(WebMenuData webMenuData, List<WebMenuData> list) {
        WebViewWrapper webView = getWebView();
        if (webView == null) {
            return;
        }
        int menuId = webMenuData.getItemId();
        String selection = webView.getSelection();
        WebPageStats.reportContextMenuStat(menuId);
        WebPageStats.reportLongpressTextClick(webView.getUrl(), webView.getTitle(), webMenuData, selection);
        // Every item except select-all ends the selection before acting; select-all needs the
        // selection to stay open.
        if (40022 != menuId) {
            webView.exitTextSelection();
        }
        // Stats are reported even for an empty selection; only the action is skipped.
        if (selection == null || selection.length() == 0) {
            return;
        }
        String content = StringUtils2.replaceNbsp(selection);
        switch (menuId) {
            case 40001:
                // When a copy callback is set, it receives the text in place of the clipboard, and
                // no toast appears.
                if (copyValueCallback != null) {
                    copyValueCallback.onReceiveValue(content);
                } else {
                    ClipboardManager2.getInstance().setText(content);
                    PictureSniffManager.checkSaveNote(webView.getTitle(), content, isSaveOrSplit -> {
                        // The toast shows only when checkSaveNote reports false.
                        if (!isSaveOrSplit) {
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), Toast.LENGTH_SHORT);
                        }
                    });
                }
                break;
            case 40004:
                // Whitespace-only text opens nothing. This branch sends its message synchronously,
                // while the next one sends asynchronously.
                if (!TextUtils.isEmpty(content.trim())) {
                    WebWindowParams params = new WebWindowParams();
                    params.sourceType = WebWindowParams.SOURCE_LONG_PRESS_READ;
                    params.chapterId = content;
                    EventDispatcher.getInstance()
                            .sendMessageSync(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                }
                break;
            case 40007:
                WebWindowParams wp = new WebWindowParams();
                wp.channel = content;
                wp.sourceType = WebWindowParams.SOURCE_LONG_PRESS_SEARCH;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, wp);
                break;
            case 40022:
                webView.selectAllText();
                break;
            case 40025:
                // The selected text, page url and title are sent together as one string array.
                String[] params = new String[]{content, webView.getUrl(), webView.getTitle()};
                EventDispatcher.getInstance().sendMessage(MessageIds.HANDLE_SELECTED_TEXT, 0, 0, params);
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized and runs only once. The first call with a holder sets the final state, destroys
     * the holder and nulls it, after which getWebView() returns null and later calls do nothing.
     */
    @Override
    public synchronized void destroy() {
        if (webViewHolder != null) {
            state = STATE_DESTROY_BUT_USING;
            StudyLog.logInfo("CameraResultWindow", "destroy pop WebView");
            webViewHolder.destroy();
            webViewHolder = null;
        }
    }

    public void setWebViewHeight(int height) {
        // No-op after destroy().
        if (webViewHolder == null) {
            return;
        }
        final View webViewRoot = webViewHolder.getWebView();
        if (webViewRoot != null && webViewRoot.getLayoutParams() != null) {
            // The cast to FrameLayout.LayoutParams holds because the web view was added to
            // contentContainer, which is a FrameLayout.
            final LayoutParams layoutParams = (LayoutParams) webViewRoot.getLayoutParams();
            layoutParams.height = height;
            webViewRoot.setLayoutParams(layoutParams);
        }
    }

    /*简单的桥接，返回WebView对象*/
    public WebViewWrapper getWebView() {
        return webViewHolder != null ? webViewHolder.getWebView() : null;
    }

    public void preloadPage(@NonNull String url, WebViewHolder.PageLoadCallback preloadHandler) {
        // Empty urls and a destroyed layout are ignored. The holder is also null after destroy(),
        // so the inner check covers the same case.
        if (TextUtils.isEmpty(url) || state == STATE_DESTROY_BUT_USING) {
            return;
        }
        if (webViewHolder != null) {
            WebViewWrapper webView = webViewHolder.getWebView();
            // The pre-render manager prepares the web view for the url (scripts, night mode) before the load starts, and the
            // callback is set only after loadPageUrl.
            CameraWebPreRenderManager.getInstance().prepareWrapper(webView, url);
            webView.loadPageUrl(url);
            webViewHolder.setListener(preloadHandler);
        }
    }

    /** Loads the url into the layout's web view; the callback hears whether the page loaded. */
    public void loadUrl(@NonNull String url, WebViewHolder.PageLoadCallback loadCallback) {
        preloadPage(url, loadCallback);
    }

    /** Before a load: the loading view shows and the web view is hidden (the page-start state). */
    public void prepareLoad() {
        onPageStart();
    }

    /**
     * After a successful load: hides the loading and error views and shows the web view, marking
     * it ready (what onCameraError does for the pop controller).
     */
    public void showContent() {
        onCameraError();
    }

    public void showWebView() {
        showContent();
    }

    /** Hides the web view only; the loading and error views keep their state. */
    public void hideWebView() {
        View webView = getWebView();
        if (webView != null) {
            webView.setVisibility(GONE);
        }
    }

    /** A failed load shows the retry error overlay (the page-destroy state). */
    public void showError() {
        onPageDestroy();
    }

    public void onLoadFailed() {
        // Same path as showError, and so as onPageDestroy.
        showError();
    }

    /** The pager's current page is ready (web view and data): the content shows. */
    public void onPageReady() {
        showContent();
    }

    /** The page did not get ready: the retry error overlay shows, as after a failed load. */
    public void onPageNotReady() {
        onLoadFailed();
    }

    /**
     * Takes the page out of view when it has nothing to show (a failed goods preload, or the goods
     * result dismissed): the loading, error and web views are all hidden.
     */
    public void dismiss() {
        if (state == STATE_DESTROY_BUT_USING) {
            return;
        }
        // The state is left unchanged here. If dismiss comes while loading, a following
        // onPageStart still returns early and shows no placeholder.
        loadingView.hide();
        errorView.setVisibility(GONE);
        hideWebView();
        webViewReady = false;
    }

    /**
     * Back to the state before any load: overlays hidden, the page scrolled to its top and the
     * web view not ready, so the next load starts over with the loading view.
     */
    public void resetWebView() {
        if (state == STATE_DESTROY_BUT_USING) {
            return;
        }
        // Going back to STATE_NONE lets the next transition run even if it repeats the last one.
        state = STATE_NONE;
        loadingView.hide();
        errorView.setVisibility(GONE);
        scrollToTop();
        webViewReady = false;
    }

    public WebMenuView getFreeCopyMenu() {
        // Built once. menuContainer must be non-null at this point, because the menu view is added
        // to it.
        if (freeCopyMenu == null) {
            // The same free-copy WebMenu the content web views build for themselves.
            freeCopyMenu = new WebMenu(getContext());
            freeCopyMenu.setWebMenuListener(this);
            freeCopyMenu.setItems(WebMenuItems.getFreeCopyMenuItems("", false));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ((WebMenu) freeCopyMenu).setVisibility(INVISIBLE);
            View menuView = freeCopyMenu.getContentView();
            menuContainer.addView(menuView, params);
        }
        return freeCopyMenu;
    }
}
