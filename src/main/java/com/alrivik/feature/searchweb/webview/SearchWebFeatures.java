package com.alrivik.feature.searchweb.webview;

import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.jssdk.JSSdkContext;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.feature.searchweb.webview.features.ContextMenuHelper;
import com.alrivik.feature.searchweb.webview.features.DownloadFeature;
import com.alrivik.feature.searchweb.webview.features.HttpAuthFeature;
import com.alrivik.feature.searchweb.webview.features.InterceptFeature;
import com.alrivik.feature.searchweb.webview.features.JsFeature;
import com.alrivik.feature.searchweb.webview.features.NavigationFeature;
import com.alrivik.feature.searchweb.webview.features.PictureViewFeature;
import com.alrivik.feature.searchweb.webview.features.TextSelectionFeature;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import clipboard.ClipboardManager2;

import searchwindow.HtmlResultCallback;
import searchwindow.SaveNoteCallback;
import searchwindow.SearchWebDelayTask;
import searchwindow.SearchWebFeatureSet;
import webcontract.WebViewHost;

import java.util.List;

import webwindow.longclick.WebToolLongClickConfig;

import webmenu.WebMenuData;

import message.MessageIds;
import message.EventDispatcher;

import textaction.TextActionParams;

import app.util5.StringUtils2;

public class SearchWebFeatures implements SearchWebFeatureSet {

    private WebViewHost webWindow;
    private InterceptFeature interceptFeature;
    private HttpAuthFeature httpAuthFeature;
    private NavigationFeature navigationFeature;
    private DownloadFeature downloadListener;
    private JsFeature jsFeature;
    private TextSelectionFeature textSelectionClient;
    private PictureViewFeature pictureViewFeature;
    private ContextMenuHelper dataFeature;

    /**
     * Sends the page HTML together with the URL of the current page.
     */
    public static void reportPageHtml(SearchWebFeatures features, String html) {
        // The array layout is fixed by the receiver of SHOW_PAGE_HTML: index 0 holds the HTML and
        // index 1 the page URL.
        String[] oa = new String[2];
        oa[0] = html;
        oa[1] = features.webWindow.getUrl();
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PAGE_HTML, 0, 0, oa);
    }

    /**
     * Must run before any getter is used, because every feature field stays null until then. Each
     * feature is bound to the window passed in here.
     */
    public void init(WebViewHost webWindow) {
        this.webWindow = webWindow;
        this.httpAuthFeature = new HttpAuthFeature(webWindow.getContext(), webWindow);
        this.navigationFeature = new NavigationFeature(webWindow);

        this.interceptFeature = new InterceptFeature();
        this.jsFeature = new JsFeature();
        this.dataFeature=new ContextMenuHelper(this.webWindow);
        this.textSelectionClient = new TextSelectionFeature(this.webWindow);
        this.downloadListener = new DownloadFeature(webWindow);
        // The picture feature takes the window's own picture callback, so the window must be able
        // to supply it at init time.
        this.pictureViewFeature = new PictureViewFeature(webWindow, webWindow.getPictureViewCallback());
    }

    @Override
    public NavigationFeature getNavigationFeature() {
        return navigationFeature;
    }

    @Override
    public InterceptFeature getInterceptFeature() {
        return interceptFeature;
    }

    @Override
    public JsFeature getJsFeature() {
        return jsFeature;
    }

    @Override
    public ContextMenuHelper getDataFeature() {
        return dataFeature;
    }

    @Override
    public HttpAuthFeature getHttpAuthFeature() {
        return httpAuthFeature;
    }

    @Override
    public TextSelectionExtension.TextSelectionClient getTextSelectionClient() {
        return textSelectionClient;
    }

    @Override
    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    /**
     * Looked up on every call rather than cached, so it follows whichever web view the window
     * holds at that moment.
     */
    @Override
    public JSSdkContext getJsApiManager3() {
        return webWindow.getWebView().getJsApiManager();
    }

    @Override
    public SearchWebHost.PictureViewListener getPictureViewFeature() {
        return pictureViewFeature;
    }

    @Override
    public SearchWebHost.PictureViewListener getPictureViewListener() {
        return pictureViewFeature;
    }

    @Override
    public ContextMenuHelper getMenuDelegate() {
        return dataFeature;
    }

    @Override
    public void onItemSelected(WebMenuData webMenuData, List<WebMenuData> context) {
        int menuId = webMenuData.getItemId();


        String selectionText = webWindow.getWebView().getSelection();
        WebPageStats.reportContextMenuStat(menuId);
        WebPageStats.reportLongpressTextClick(webWindow.getUrl(), webWindow.getTitle(), webMenuData, selectionText);
        // Every action except 40022 ends the selection first. 40022 keeps it open, because it
        // widens the selection to the whole page.
        if (40022 != menuId) {
            ((ContentWebView)this.webWindow).selectionDone();
        }
        // A null or empty selection stops here, so none of the text actions below, nor the closing
        // copy-menu stat, run for it.
        if (selectionText == null || selectionText.length() == 0) {
            return;
        }
        selectionText = StringUtils2.replaceNbsp(selectionText);

        switch (menuId) {
            case 40001:
                ClipboardManager2.getInstance().setText(selectionText);
                PictureSniffManager.checkSaveNote(this.webWindow.getTitle(), selectionText, new SaveNoteCallback());
                break;
            case 40004:
                // A selection made only of whitespace opens no window.
                if (!TextUtils.isEmpty(selectionText.trim())) {
                    WebWindowParams params = new WebWindowParams();
                    params.sourceType = WebWindowParams.SOURCE_TEXT_SELECTION;
                    params.chapterId = selectionText;
                    EventDispatcher.getInstance().dispatchMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                }
                break;
            case 40007:
                WebWindowParams params = new WebWindowParams();
                params.channel = selectionText;
                params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
                break;
            case 40025:
                String meaningQueryKey = selectionText;
                // The selected word itself is sent in the URL slot. The array order is word, page
                // URL, page title.
                String url = meaningQueryKey;
                String title = webWindow.getTitle();
                String[] sa = new String[3];
                sa[0] = url;
                sa[1] = webWindow.getUrl();
                sa[2] = title;
                EventDispatcher.getInstance().sendMessage(MessageIds.LOOKUP_WORD, 0, 0, sa);
                break;
            case 40022:
                webWindow.getWebView().selectAll();
                break;
            case 40028:
                // reads the whole page HTML and hands it on together with the page URL
                final ValueCallback<String> htmlCallback = new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {
                        reportPageHtml(SearchWebFeatures.this, value);
                    }
                };

                // The script wraps the inner HTML of the root element in html tags again, since
                // innerHTML leaves out the element's own tag.
                webWindow.getWebView().executeJavascript("(function() { " +
                        "return ('<html>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</html>'); " +
                        "})();", new HtmlResultCallback(htmlCallback));
                break;
            case 40029: {
                TextActionParams textParams = new TextActionParams();
                textParams.setText(selectionText);
                if (webWindow.getWebView() != null) {
                    textParams.setTitle(webWindow.getWebView().getTitle());
                    textParams.setType(0);
                    // The page URL is used only when it is a network URL. Otherwise the original
                    // URL is used instead.
                    textParams.setUrl(URLUtil.isNetworkUrl(webWindow.getWebView().getUrl()) ? webWindow.getWebView().getUrl()
                            : webWindow.getWebView().getOriginalUrl());
                }
                EventDispatcher.getInstance().dispatchMessage(MessageIds.TEXT_ACTION_WITH_PAGE, 0, 0, textParams);
                break;
            }
            case 40030: {
                TextActionParams textParams = new TextActionParams();
                textParams.setText(selectionText);
                textParams.setType(0);
                // An empty title is sent when there is no web view, so the receiver never gets a
                // null title.
                textParams.setTitle(webWindow.getWebView() != null ? webWindow.getWebView().getTitle() : "");
                EventDispatcher.getInstance().dispatchMessage(MessageIds.TEXT_ACTION, 0, 0, textParams);
                break;
            }
            case 20109:
                EventDispatcher.getInstance().sendMessageWithArg(MessageIds.REALTIME_PIC_TRANSLATE, 1);
                break;
            case 20110:
                EventDispatcher.getInstance().dispatchMessage(MessageIds.PHOTO_TO_CHAR_TRANSLATE, 0, 0, "longpress_longphoto");
                break;
            case 20113:
                // The task runs 300 ms later on thread type 2 rather than at once.
                ThreadManager.postDelayed(2, new SearchWebDelayTask(this), 300);
                break;
            case 20114:
                WebToolLongClickConfig.showWebToolWindow();
                break;
            default:
                break;
        }

        // Reported after the action runs, and skipped if the web view is gone by then.
        if (webWindow.getWebView() != null) {
            WebPageStats.reportCopyMenuClick(webWindow.getWebView().getHitTestResult(), webWindow.getUrl(), webWindow.getTitle(), context, menuId, false);
        }
    }

}
