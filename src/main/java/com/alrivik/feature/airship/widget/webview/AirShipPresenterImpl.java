/*
 * Presenter that builds one of each web view feature in its constructor, most bound to the same
 * AirShipView, and hands them out through getters. AirShipContentWebView installs the text
 * selection, download and picture view features on its web view, forwards web events here and
 * passes selected text on for JS injection. onItemSelected turns a free copy menu choice into one
 * action using the view's current selection, URL and title. That action is a clipboard write, a JS
 * call, a select-all or a message on EventDispatcher.
 */
package com.alrivik.feature.airship.widget.webview;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.base.jssdk.JSSdkContext;
import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.extension.TextSelectionExtension;
import com.alrivik.business.channel.QuarkLinkMonitorHelper;
import com.alrivik.feature.airship.widget.webview.features.ContentFeature;
import com.alrivik.feature.airship.widget.webview.features.DownloadFeature;
import com.alrivik.feature.airship.widget.webview.features.FreeCopyFeature;
import com.alrivik.feature.airship.widget.webview.features.JsFeature;
import com.alrivik.feature.airship.widget.webview.features.MenuFeature;
import com.alrivik.feature.airship.widget.webview.features.PictureCallbackFeature;
import com.alrivik.feature.airship.widget.webview.features.PictureViewFeature;
import com.alrivik.feature.airship.widget.webview.features.TextSelectionFeature;
import com.alrivik.feature.airship.widget.webview.features.WebFeature;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.searchweb.webview.SearchWebHost.PictureViewListener;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import airship.JsonStringCallback;
import clipboard.ClipboardManager2;
import app.menu.model.MenuActionInfo;
import app.util5.StringUtils2;
import webmenu.WebMenuData;
import message.EventDispatcher;
import message.MessageIds;

import java.util.List;

public class AirShipPresenterImpl implements AirShipPresenter {

    private AirShipView view;
    private TextSelectionFeature textSelectionClient;
    private ContentFeature contentFeature;
    private MenuFeature menuFeature;
    private JsFeature jsFeature;
    private WebFeature webFeature;
    private FreeCopyFeature freeCopyFeature;
    private DownloadFeature downloadFeature;
    private PictureCallbackFeature pictureCallback;
    private PictureViewFeature pictureViewFeature;
    private Context context;

    public AirShipPresenterImpl(Context context, AirShipView view) {
        this.context = context;
        this.view = view;
        webFeature = new WebFeature(context, this.view);
        jsFeature = new JsFeature(this.view);
        contentFeature = new ContentFeature();
        menuFeature = new MenuFeature();
        freeCopyFeature = new FreeCopyFeature(this.view);
        pictureCallback = new PictureCallbackFeature();
        textSelectionClient = new TextSelectionFeature(this.view);
        downloadFeature = new DownloadFeature(this.view);
        // The picture view feature shares the same callback instance that getPictureViewCallback
        // returns.
        pictureViewFeature = new PictureViewFeature(this.view, pictureCallback);
    }

    /**
     * Sends the page HTML and the view's current URL as a two-element array; called from the JS
     * result of the HTML-fetching menu item.
     */
    public static void notifyHtml(AirShipPresenterImpl presenter, String html) {
        String[] args = new String[2];
        args[0] = html;
        args[1] = presenter.view.getUrl();
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PAGE_HTML, 0, 0, args);
    }

    @Override
    public FreeCopyFeature getFreeCopyFeature() {
        return freeCopyFeature;
    }

    @Override
    public MenuFeature getMenuFeature() {
        return menuFeature;
    }

    @Override
    public JsFeature getJsFeature() {
        return jsFeature;
    }

    @Override
    public void onItemSelected(WebMenuData menuData, List<WebMenuData> secondData) {
        final int id = menuData.getItemId();
        // Read before selectionDone below finishes the text selection, so the chosen text is kept
        // for the actions.
        final String selection = view.getWebView().getSelection();
        WebPageStats.reportContextMenuStat(id);
        WebPageStats.reportLongpressTextClick(view.getUrl(), view.getTitle(), menuData, selection);

        // Every item except 40022 ends the selection and hides the menu; 40022 selects all, so the
        // selection must stay active.
        if (40022 != id) {
            view.selectionDone();
        }

        // A null or empty selection skips every action and the copy-click report; only the two
        // reports above are sent.
        if (selection != null && selection.length() != 0) {
            // Non-breaking spaces are replaced before any action uses the text.
            final String content = StringUtils2.replaceNbsp(selection);
            switch (id) {
                case 40001:
                    ClipboardManager2.getInstance().setText(content);
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.free_copy_tip), Toast.LENGTH_SHORT);
                    break;
                case 40004:
                    // Blank text after trimming opens nothing; otherwise the window request is
                    // sent synchronously with the text as chapterId.
                    if (!TextUtils.isEmpty(content.trim())) {
                        WebWindowParams params = new WebWindowParams();
                        params.sourceType = WebWindowParams.SOURCE_FREE_COPY;
                        params.chapterId = content;
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                    }
                    break;
                case 40007:
                    // Opens a window with the text as its channel, sent asynchronously and without
                    // a blank check.
                    WebWindowParams params = new WebWindowParams();
                    params.channel = content;
                    params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                    break;
                case 40022: {
                    view.getWebView().selectAll();
                    break;
                }
                case 40025: {
                    // Array of selected text, page URL and title.
                    String[] args = new String[3];
                    args[0] = content;
                    args[1] = view.getUrl();
                    args[2] = view.getTitle();
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SELECTION_WITH_PAGE, 0, 0, args);
                    break;
                }
                case 40029: {
                    MenuActionInfo actionInfo = new MenuActionInfo();
                    actionInfo.setSubtitle(content);
                    if (view.getWebView() != null) {
                        actionInfo.setTitle(view.getWebView().getTitle());
                        actionInfo.setType(0);
                        // The icon uses the current URL when it is a network URL, else the
                        // original URL.
                        actionInfo.setIcon(URLUtil.isNetworkUrl(view.getWebView().getUrl()) ? view.getWebView().getUrl() : view.getWebView().getOriginalUrl());
                    }
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SHARE_SELECTION_WITH_PAGE, 0, 0, actionInfo);
                    break;
                }
                case 40030: {
                    MenuActionInfo actionInfo2 = new MenuActionInfo();
                    actionInfo2.setSubtitle(content);
                    actionInfo2.setType(0);
                    // Falls back to an empty title when there is no web view.
                    actionInfo2.setTitle(view.getWebView() != null ? view.getWebView().getTitle() : "");
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_SHARE_SELECTION, 0, 0, actionInfo2);
                    break;
                }
                case 40028:
                    ValueCallback<String> valueCallback = html -> notifyHtml(AirShipPresenterImpl.this, html);
                    // The markup arrives later through JsonStringCallback and notifyHtml, after
                    // this method has returned.
                    view.getWebView().evaluateJs("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();", new JsonStringCallback(valueCallback));
                    break;
            }

            // Reports the click only when a web view is present.
            if (view.getWebView() != null) {
                WebPageStats.reportCopyMenuClick(view.getWebView().getHitTestResult(), view.getUrl(), view.getTitle(), secondData, id, false);
            }

        }
    }

    @Override
    public TextSelectionExtension.TextSelectionClient getTextSelectionClient() {
        return textSelectionClient;
    }

    @Override
    public DownloadListener getDownloadListener() {
        return downloadFeature;
    }

    @Override
    public AirShipWebCallback.AirShipPictureCallback getPictureViewCallback() {
        return pictureCallback;
    }

    @Override
    public WebFeature getWebFeature() {
        return webFeature;
    }

    public void injectT0JS(String jsCode, boolean bSystem) {
        // Empty or null code is ignored.
        if (!TextUtils.isEmpty(jsCode)) {
            jsFeature.getInjector().addScript(jsCode, bSystem);
        }
    }

    @Override
    public ContentFeature getContentFeature() {
        return contentFeature;
    }

    @Override
    public JSSdkContext getJsApiManager2() {
        return view.getWebView().getJsApiManager();
    }

    @Override
    public void onDestroy() {
        // Only the content web view has a compass helper to release; any other view is left alone.
        if (view instanceof AirShipContentWebView) {
            ((AirShipContentWebView) view).releaseCompass();
        }
    }

    @Override
    public void onWebViewEvent(ICompassWebView webView, int event, Object obj) {
        // Every event goes to the link monitor with the web view's UC extension; only event 7 also
        // marks the startup intent type as WEB.
        QuarkLinkMonitorHelper.onWebEvent(event, obj, webView.getWebView().getUCExtension());

        if (7 == event) {
            StartupCallback.onIntentTypeReady(StartupCallback.StartupIntentType.WEB);
        }
    }

    @Override
    public PictureViewListener getPictureViewListener() {
        return pictureViewFeature;
    }

    @Override
    public void handleTextSelection(WebViewWrapper webView, String text) {
        jsFeature.getInjector().injectJs(null, webView, text);
    }
}
