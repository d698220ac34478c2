/*
 * Builds the long-press menu for a web page and carries out the item the user picks.
 * buildContextMenu reads the web view's hit-test result and picks items from its type and from
 * flags such as hasImage, imageIsLoaded and imageIsVisible. It sets itself as the menu callback
 * and attaches the hit-test result as the menu's data, so a tap comes back through
 * onMenuItemAction or onContextMenuItemClick into handleMenuAction with that result as extra. An
 * image that is loaded and visible is downloaded in advance, and its file is recorded in a lazily
 * created detector so the eraser and text-recognition actions can reuse it. The host window, a
 * pending URL and that detector are the only state kept between calls.
 */
package com.alrivik.feature.searchweb.webview.features;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.adblock.AutoMarkAdManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.picsearch.search.PictureSearchHandler;
import com.alrivik.feature.searchweb.webview.ContentWebView;
import com.alrivik.feature.searchweb.webview.SearchWebFeatures;
import com.alrivik.feature.searchweb.window.WebViewHolder;
import com.alrivik.feature.study.main.detector.image.DetectorContract;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.webwindow.BookmarkHelper;
import com.alrivik.feature.webwindow.WebMenuHelper;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.feature.webwindow.evmeza.EvmeZaConfig;
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;
import privacy.PrivacyUtil;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ui.edittext.ContextMenuItem;

import appenv.AppEnvironment;
import clipboard.ClipboardManager2;
import app.contextmenu.ContextMenuListener;
import app.adrequest.DeeplinkRegistrar;
import app.download2.DownloadUtils;
import history.search.ErrorConsumer;
import app.host.HostLocator;
import webwindow.longclick.LongClickMenuItem;
import webwindow.longclick.LongClickMenuListener;
import webwindow.longclick.WebToolLongClickConfig;
import icons.MenuIcons;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import alrivik.picsearch.stat.PicSearchStat;
import app.screenshot.PathHolder;
import settings.SettingsManager;
import app.util5.StringUtils2;
import urlutil.UrlUtils;
import webcontract.ContentPresenter;
import webcontract.WebViewHost;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both listener interfaces lead to the same handleMenuAction. The LongClickWebMenu path passes the
 * item's itemType and title, and the ContextMenuItem path passes getItemId and getTitle, so both
 * must use the same numeric ids.
 */
public class ContextMenuHelper implements ContextMenuListener, LongClickMenuListener {

    /**
     * Host window that gives the page URL, title, web view and presenter. handleMenuAction,
     * onContextMenuHide and onContextMenuShow dereference it without a null check, so it must be
     * set before any of them runs. buildContextMenu and addPickUpPicTextItem allow null.
     */
    private WebViewHost webWindow;

    /**
     * Written only through the static setPendingUrl and read only by action 20100, which sends it
     * as the MSG_OPEN_AI_LAYOUT payload; it stays null if never set.
     */
    private String pendingUrl;

    /**
     * Created on the first buildContextMenu whose hit image is loaded and visible, then kept for
     * the helper's lifetime. Every use casts it to MeltaBexDetector. While it is null, actions
     * 20107 and 20108 do nothing and onContextMenuHide skips its cleanup.
     */
    private DetectorContract meltaBexDetector;

    /**
     * Only stores the host; the detector is created later, on the first menu build that needs it.
     */
    public ContextMenuHelper(WebViewHost webWindow) {
        this.webWindow = webWindow;
    }

    /**
     * Runs as the storage-permission callback of action 20006. grant is unboxed, so a null value
     * throws instead of being read as false. On grant it reads a fresh hit-test result from the
     * web view rather than the one the menu carried.
     */
    public static void saveImage(ContextMenuHelper self, Boolean grant) {
        if (grant) {
            WebView.HitTestResult hitTestResult = self.webWindow.getWebView().getHitTestResult();
            IEnhancedHitTestResult enhanceHitTestResult = self.getEnhancedResult(hitTestResult);
            // The URL is null when either the plain or the enhanced result is missing, and a null
            // or empty URL skips both the toast and the save.
            String imageUrl = enhanceHitTestResult == null || hitTestResult == null ? null : enhanceHitTestResult.getImageUrl();
            if (StringUtils2.isNotEmpty(imageUrl)) {
                ToastManager.getInstance().showToast(AppEnvironment.getContext().getString(R.string.pic_start_save),
                        0);
                final String savePath = PathConfig.getEvmeZaPicsRootPath();
                // Passes null as the file name, unlike saveImageToTemp. The callback ignores the
                // returned path, so the start toast is the only feedback shown here.
                self.webWindow.getWebView()
                        .saveImageToPath(savePath, null, imageUrl,
                                new ValueCallback<Object>() {
                                    @Override
                                    public void onReceiveValue(Object path) {
                                    }
                                });
            }
        }
    }

    /**
     * Static accessor that takes the instance explicitly and returns the host as stored, which may
     * be null.
     */
    static WebViewHost getWebWindow(ContextMenuHelper self) {
        return self.webWindow;
    }

    /**
     * Sets the URL that action 20100 later sends with MSG_OPEN_AI_LAYOUT.
     */
    static void setPendingUrl(ContextMenuHelper self, String url) {
        self.pendingUrl = url;
    }

    /**
     * Static entry to addPickUpPicTextItem, which returns without adding anything when the host is
     * null.
     */
    static void showPickUpPicTextItem(ContextMenuHelper self, LongClickWebMenu menu, WebView.HitTestResult hitTestResult) {
        self.addPickUpPicTextItem(menu, hitTestResult);
    }

    /**
     * Saves the hit image into the external "tmp" subdirectory under a name taken from the URL's
     * file name. A null image URL is still passed to saveImageToPath.
     */
    static void saveImageToTemp(ContextMenuHelper self, WebView.HitTestResult hitTestResult, boolean openAfterSave) {
        String path = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
        IEnhancedHitTestResult enhanceHitTestResult = self.getEnhancedResult(hitTestResult);
        String imageUrl = hitTestResult != null && enhanceHitTestResult != null ? enhanceHitTestResult.getImageUrl() : null;
        String tmpName = URLUtil.getFileName(imageUrl);
        // A non-blank name with no dot gets ".jpg", so "photo" becomes "photo.jpg". "a.png" and a
        // blank or null name are left unchanged, and spaces are kept, unlike the copy in
        // buildContextMenu.
        if (tmpName != null && tmpName.trim().length() > 0 && !tmpName.contains(".")) {
            tmpName = tmpName.concat(".jpg");
        }
        self.webWindow.getWebView().saveImageToPath(path, tmpName, imageUrl,
                new ValueCallback<Object>() {
                    @Override
                    public void onReceiveValue(Object savedPath) {
                    }
                });
    }

    /**
     * Adds the image group. Callers pass a non-null enhanced result. The save item is added first
     * so the viewer item inserted at index 1 lands right after it. The menu becomes a header list
     * when the image is shown and a plain vertical list when it is not.
     */
    private void addImageMenuItems(String menuSource, WebView.HitTestResult hitTestResult,
                                   IEnhancedHitTestResult enhanceHitTestResult,
                                   LongClickWebMenu menu) {
        // True only when the image is both loaded and visible; it decides between the
        // save/view/share items and the single show-image item.
        boolean isShowImage = enhanceHitTestResult.imageIsLoaded() && enhanceHitTestResult.imageIsVisible();

        if (isShowImage) {
            LongClickMenuItem mark1 = new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006);
            menu.addItem(mark1);
            // 跳转到图片看图模式
            if (enhanceHitTestResult.canEnterPictureMode() && (webWindow.getPictureViewCallback() != null ? !((WebViewHolder) webWindow.getPictureViewCallback()).isPictureViewShowing() : true)) {
                // Reached when picture mode is possible and no viewer is already showing; a null
                // picture-view callback counts as not showing. The viewer item is inserted only
                // when the reply is Boolean.TRUE, while null or FALSE leave it out.
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CHECK_PICTURE_VIEW, 0, 0, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean result) {
                        if (Boolean.TRUE.equals(result)) {
                            final LongClickMenuItem mark1 = new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false);
                            menu.insertItem(1, mark1);
                            WebPageStats.reportLongpressBradaVanShow(hitTestResult,
                                    webWindow.getUrl(), webWindow.getTitle(), false);
                        }
                    }
                });
            } else {
                // Reached when picture mode is not possible or a viewer is already open. Here the
                // viewer item and its stat are added without asking first.
                LongClickMenuItem viewerItem = new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false);
                menu.insertItem(1, viewerItem);
                WebPageStats.reportLongpressBradaVanShow(hitTestResult,
                        webWindow.getUrl(), webWindow.getTitle(), false);
            }
            // Share comes after save and the viewer item, so the image group reads save, viewer,
            // share.
            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103));

            menu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST);
            // This stat fires only for images that cannot enter picture mode. It reports the page
            // URL under "url" together with a fixed source label.
            if (!enhanceHitTestResult.canEnterPictureMode()) {
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("url", menuSource);
                properties.put("source", "SRC_IMAGE_ANCHOR_TYPE");
                StatAgent.onCustomEvent(19999, WebWindowConstants2.IMAGE_ANCHOR_MENU_SHOW, properties);
            }
        } else {
            // For an image that is not shown, the only image item is the one that loads it.
            LongClickMenuItem mark1 = new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_show_image), 20004);
            menu.addItem(mark1);
            menu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST);
        }
        // The ad-mark item depends only on the page URL, so it can appear for shown and hidden
        // images alike.
        if (AutoMarkAdManager.getInstance().shouldMarkAd(menuSource)) {
            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_useradblock), 20070));
        }

        // Tool items are added after the ad item and before the cloud-cache and eraser items.
        addEvmeZaItems(menuSource, menu);
        if (isShowImage) {
            // Cloud caching is left out in restricted privacy mode.
            if (!PrivacyUtil.isRestrictedMode()) {
                menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_cloud_cache), 20102));
            }
            if (enhanceHitTestResult.imageIsLoaded() && enhanceHitTestResult.imageIsVisible()) {
                // the eraser item is always added; the stored counter only counts down while positive
                int counter = SettingFlags.getInt("MELTABEX_ERASE_COUNTER", 3);
                boolean showEraser = counter > 0;
                menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pic_erase), 20107));
                if (showEraser) {
                    --counter;
                    SettingFlags.setInt("MELTABEX_ERASE_COUNTER", counter);
                }
            }
        }
    }

    /**
     * Adds the pick-up-text item when the hit result or its enhanced form is missing, or when
     * picture mode is possible. The item is applied to the menu right away and its display is
     * reported. buildContextMenu calls this after the type-specific items, so it comes after them.
     */
    private void addPickUpPicTextItem(LongClickWebMenu menu, WebView.HitTestResult hitTestResult) {
        if (webWindow == null) {
            return;
        }
        // A null hit-test result also adds the item, because the null check passes before
        // getEnhancedResult is tried.
        if (hitTestResult == null || getEnhancedResult(hitTestResult) == null
                || getEnhancedResult(hitTestResult).canEnterPictureMode()) {
            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pick_up_pic_text), 20108));
            menu.applyItemsToMenu();
            WebPageStats.reportLongpressTutiziShow(hitTestResult, webWindow.getUrl(),
                    webWindow.getTitle());
        }
    }

    private void addEvmeZaItems(String menuSource, LongClickWebMenu menu) {
        // If the long-click web tool is disabled, none of the tool items are added, including the
        // screenshot item. The long-picture and PDF items also need EvmeZaConfig enabled and a
        // supported page URL.
        if (!WebToolLongClickConfig.isShowWithLongClick()) {
            return;
        }
        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_screen_shot), 20113));
        if (!EvmeZaConfig.isEnabled() || !EvmeZaUrlChecker.isSupported(menuSource)) {
            return;
        }
        // The long-picture item comes before the PDF item; both lead to actions 20110 and 20109.
        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_long_pic), 20110));
        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_pdf), 20109));
    }

    /**
     * Returns the inner result only when it implements IEnhancedHitTestResult. A null input or any
     * other inner type gives null, which every caller checks or avoids.
     */
    private IEnhancedHitTestResult getEnhancedResult(WebView.HitTestResult hitTestResult) {
        IWebView.IHitTestResult ihitTestResult = hitTestResult != null ? hitTestResult.innerResult() : null;
        IEnhancedHitTestResult enhanceHitTestResult = null;
        if (ihitTestResult instanceof IEnhancedHitTestResult) {
            enhanceHitTestResult = (IEnhancedHitTestResult) ihitTestResult;
        }
        return enhanceHitTestResult;
    }

    /**
     * Dismissal runs the hide hook, which frees the detector's executor.
     */
    @Override
    public void onMenuDismissed() {
        onContextMenuHide();
    }

    @Override
    public void onMenuItemAction(LongClickMenuItem menuItem, Object extra) {
        handleMenuAction(menuItem.itemType, menuItem.title, extra);
    }

    /**
     * Cancellation runs the show hook, not the hide hook, so the executor release in
     * onContextMenuHide does not run on this path.
     */
    @Override
    public void onMenuCancelled() {
        onContextMenuShow();
    }

    /**
     * Acts only when extra is a WebView.HitTestResult; any other extra, null included, is ignored
     * with no stats. Both click stats are sent before the switch, so an id with no case is still
     * reported and then does nothing.
     */
    public void handleMenuAction(int actionType, String actionTitle, Object extra) {
        if (extra instanceof WebView.HitTestResult) {
            WebView.HitTestResult hitTestResult = (WebView.HitTestResult) extra;
            IEnhancedHitTestResult enhanceHitTestResult = getEnhancedResult(hitTestResult);
            final String url = webWindow.getUrl();
            WebPageStats.reportContextMenuClick(url, actionType);
            WebPageStats.reportLongpressImageClick(hitTestResult, webWindow.getUrl(), webWindow.getTitle(),
                    actionTitle, false);
            ContentWebView contentWebView;
            String linkUrl;
            switch (actionType) {
                // Opens the link in a background window. The deeplink registrar and then
                // QuarkLinkHelper get the first chance, and if either handles the URL nothing else
                // runs. A restricted link from an unrestricted page is dropped, while a restricted
                // link from a restricted page goes on.
                case 20002:
                    linkUrl = enhanceHitTestResult != null ? enhanceHitTestResult.getLinkUrl() : null;
                    String currentUrl = webWindow.getUrl();
                    if (!((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(linkUrl)
                            && !QuarkLinkHelper.handleUcLinkUrl(linkUrl)) {
                        if (linkUrl != null && URLUtil.isRestrictedUrl(linkUrl) && !URLUtil.isRestrictedUrl(currentUrl)) {
                            break;
                        }
                        String ucUrl = UrlUtils.normalize(linkUrl);
                        // A URL that normalizes to null sends no open message, but the host is
                        // still told it opened in the background.
                        if (ucUrl != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ucUrl);
                            bundle.putBoolean("isForeground", false);
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_URL_NEW_WINDOW, 0, 0, bundle);
                        }
                        // This cast requires the host to be a ContentWebView; any other host type
                        // throws here.
                        contentWebView = (ContentWebView) webWindow;
                        contentWebView.onOpenInBackground();
                    }
                    break;
                // Same checks as 20002, but the new window is foreground and the host gets no
                // background notice.
                case 20003:
                    linkUrl = enhanceHitTestResult != null ? enhanceHitTestResult.getLinkUrl() : null;
                    currentUrl = webWindow.getUrl();
                    if (!((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(linkUrl)
                            && !QuarkLinkHelper.handleUcLinkUrl(linkUrl)) {
                        if (linkUrl != null && URLUtil.isRestrictedUrl(linkUrl) && !URLUtil.isRestrictedUrl(currentUrl)) {
                            break;
                        }
                        String ucUrl = UrlUtils.normalize(linkUrl);
                        if (ucUrl != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", ucUrl);
                            bundle.putBoolean("isForeground", true);
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_URL_NEW_WINDOW, 0, 0, bundle);
                        }
                    }
                    break;
                case 20004:
                    if (enhanceHitTestResult != null) {
                        WebViewWrapper webView = webWindow.getWebView();
                        enhanceHitTestResult.getImageUrl();
                    }
                    break;
                // Opens the web view's own picture viewer with no URL taken from the hit result.
                case 20005:
                    webWindow.getWebView().openPictureViewer();
                    break;
                // The permission result is passed to saveImage. The last two arguments are the
                // denial message and the "Web_SaveImage" label.
                case 20006:
                    PermissionsUtil.requestStoragePermission(granted -> saveImage(this, granted), true,
                            ResourceUtil.getString(R.string.permission_dialog_denied_content_picture), "Web_SaveImage");
                    break;
                // Copies the link of the web view's focused node rather than the hit result's
                // link. An empty or null normalized URL skips both clipboard and toast.
                case 20085:
                    String copyUrl = UrlUtils.normalize(webWindow.getWebView().getFocusedNodeLinkUrl());
                    if (!StringUtils2.isEmpty(copyUrl)) {
                        ClipboardManager2.getInstance().setText(copyUrl);
                        ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.context_menu_webview_copy_link_toast_text),
                                0);
                    }
                    break;
                // Starts free-copy mode. The stat is given the web view's title in both of its
                // last two arguments.
                case 20012:
                    webWindow.getWebView().startFreeCopy();
                    WebPageStats.reportLongpressTextShow(webWindow.getWebView().getUrl(), webWindow.getWebView()
                            .getTitle(), webWindow.getWebView().getTitle());
                    break;
                // Pastes whatever the clipboard holds into the page, including null or empty text.
                case 20019:
                    String text = ClipboardManager2.getInstance().getText();
                    webWindow.getWebView().pasteText(text);
                    break;
                case 20070:
                    // Adblock功能，右键增加屏蔽规则
                    String js = "adblock.addRulesForFocusNode()";
                    // The script runs in the page with no result callback, and the manual rule
                    // addition is recorded against the page URL.
                    webWindow.getWebView().evaluateJs(js, null);
                    StatAgent.onEvent("adblock", "manual_add_rule", "url",
                            webWindow.getUrl());
                    break;
                case 20098:
                    // 右键 图片模式
                    SettingsManager.getInstance().setBoolean("setting_enable_smart_no_image", true);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NO_IMAGE_MODE_CHANGED);
                    break;
                case 20099:
                    // 相似图片搜索
                    String similarPicUrl = null;
                    // Derives the enhanced result again from the same hit result. A missing or
                    // empty image URL ends the action before any search or stat.
                    IEnhancedHitTestResult enhancedHitTestResult = getEnhancedResult(hitTestResult);
                    if (hitTestResult != null && enhancedHitTestResult != null) {
                        similarPicUrl = enhancedHitTestResult.getImageUrl();
                    }
                    if (TextUtils.isEmpty(similarPicUrl)) {
                        break;
                    }
                    // The callback receives this helper and the hit result, which lets it reach
                    // the host through the static accessors.
                    PictureSearchHandler.searchSimilar(
                            similarPicUrl,
                            new WelleVex2LayoutCallback(ContextMenuHelper.this, hitTestResult));
                    PicSearchStat.showInsidePv();
                    break;
                // Sends a single save-page-locally message with 1 as its argument.
                case 20104:
                    EventDispatcher.getInstance().sendSimpleMessage(MessageIds.MSG_WEB_SAVE_LOCAL, 1);
                    break;
                case 20107:
                    // 图片橡皮擦
                    if (meltaBexDetector != null) {
                        // Looks up a file already recorded for this image URL, normally the one
                        // prefetched in buildContextMenu. With no record and a non-null URL it
                        // downloads into the temp save directory, opens the eraser on the file and
                        // records it so later taps reuse it.
                        String directory = HostLocator.getInstance().getTempDefaultSaveDir();
                        String s = enhanceHitTestResult != null ? enhanceHitTestResult.getImageUrl() : null;
                        String path = ((MeltaBexDetector) meltaBexDetector).getMappedValue(
                                s);
                        if (TextUtils.isEmpty(path) && s != null) {
                            int hashcode = s.hashCode();
                            // The name is the URL's hashCode plus ".jpg". It can be negative, for
                            // example "-1234.jpg", and matches the name used by the prefetch in
                            // buildContextMenu.
                            String tmpName = hashcode + ".jpg";
                            DownloadUtils.createDownloadObservable(s, directory, tmpName,
                                    null, null)
                                    .subscribe(downloaded -> {
                                        ((MeltaBexDetector) meltaBexDetector).openLongPressEraser(
                                                downloaded.get().getAbsolutePath());
                                        ((MeltaBexDetector) meltaBexDetector).addMappedFile(
                                                downloaded.get().getAbsolutePath(), s);
                                    }, new ErrorConsumer());
                        } else if (!TextUtils.isEmpty(path)) {
                            ((MeltaBexDetector) meltaBexDetector).openLongPressEraser(path);
                        }
                    }
                    break;
                case 20108:
                    // 图文识别
                    if (meltaBexDetector != null) {
                        // Works like 20107 but downloads into the external "tmp" subdirectory.
                        // Only a missing record with a non-null URL triggers a download; every
                        // other case passes the recorded path to openWordExtract as it is.
                        String directory = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
                        String s = enhanceHitTestResult != null ? enhanceHitTestResult.getImageUrl() : null;
                        String path = ((MeltaBexDetector) meltaBexDetector).getMappedValue(
                                s);
                        if (TextUtils.isEmpty(path) && s != null) {
                            int hashcode = s.hashCode();
                            String tmpName = hashcode + ".jpg";
                            DownloadUtils.createDownloadObservable(s, directory, tmpName,
                                    null, null)
                                    .subscribe(downloaded -> {
                                        ((MeltaBexDetector) meltaBexDetector).openWordExtract(
                                                downloaded.get().getAbsolutePath());
                                        ((MeltaBexDetector) meltaBexDetector).addMappedFile(
                                                downloaded.get().getAbsolutePath(), s);
                                    }, new ErrorConsumer());
                        } else {
                            ((MeltaBexDetector) meltaBexDetector).openWordExtract(path);
                        }
                    }
                    break;
                // Sends pendingUrl, which may be null if setPendingUrl was never called.
                case 20100:
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_AI_LAYOUT, 0, 0,
                            pendingUrl);
                    break;
                case 20102:
                    // 云盘缓存
                    String tempImageUrl = enhanceHitTestResult != null ? enhanceHitTestResult.getImageUrl() : null;
                    String pageUrl = webWindow.getUrl();
                    String cookies = TextUtils.isEmpty(pageUrl) ? "" : CookieManager.getInstance().getCookie(pageUrl);
                    Bundle bundle = SaveToManager.buildSimpleBundle("save_to", tempImageUrl,
                            cookies, pageUrl, "picturetransfer", webWindow.getTitle(), "",
                            false, 5);
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SAVE_TO_CLOUD, 0, 0, bundle);
                    break;
                case 20103:
                    // 本地分享图片
                    String shareImageUrl = null;
                    IEnhancedHitTestResult iEnhancedHitTestResult = getEnhancedResult(hitTestResult);
                    if (hitTestResult != null && iEnhancedHitTestResult != null) {
                        shareImageUrl = iEnhancedHitTestResult.getImageUrl();
                    }
                    if (TextUtils.isEmpty(shareImageUrl)) {
                        break;
                    }
                    // Title, content and sourceUrl are sent empty, so the share payload carries
                    // only the image URL and the "photoshare" source.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("title", "");
                        jsonObject.put("content", "");
                        jsonObject.put("sourceUrl", "");
                        jsonObject.put("imageUrl", shareImageUrl);
                        jsonObject.put("source", "photoshare");
                        JSApiBizHandler.share(
                                jsonObject, -1, null);
                    } catch (JSONException e) {
                    }
                    break;
                case 20109:
                    // web转pdf
                    EventDispatcher.getInstance().sendSimpleMessage(MessageIds.MSG_WEB_SAVE_AS_PDF, 1);
                    break;
                case 20110:
                    // web长截屏
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_WEB_SAVE_AS_LONG_PIC, 0, 0,
                            "longpress_longphoto");
                    break;
                case 20111:
                    // Selects all text in the web view; this item is offered only for edit-text
                    // hits with anchor text.
                    webWindow.getWebView().selectAll();
                    break;
                case 20112:
                    // 添加链接到收藏夹
                    String linkUrlBookmark = UrlUtils.normalize(webWindow.getWebView().getFocusedNodeLinkUrl());
                    if (!StringUtils2.isEmpty(linkUrlBookmark)) {
                        BookmarkHelper.addBookmark(linkUrlBookmark, linkUrlBookmark);
                    }
                    break;
                case 20113:
                    // web截屏
                    if (webWindow != null) {
                        ContentPresenter presenter = webWindow.getPresenter();
                        if (presenter != null && presenter instanceof SearchWebFeatures) {
                            SearchWebFeatures webFeatures = (SearchWebFeatures) presenter;
                            PathHolder path = new PathHolder("web_menu");
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_WEB_SCREENSHOT, 0, 0,
                                    path);
                        }
                    }
                    break;
                case 20114:
                    // Opens the web tool window through its config class.
                    WebToolLongClickConfig.showWebToolWindow();
                    break;
            }
        }
    }

    /**
     * Builds a new menu on each call, and a null hit-test result shows nothing. The hit result
     * becomes the menu's data, so actions receive it as extra. The image prefetch and the stats
     * below run whenever an enhanced result exists, whatever the hit type.
     */
    public void buildContextMenu(Context context, WebViewWrapper webView, ContextMenuListener ctxMenuClickListener) {
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult == null) {
            return;
        }

        LongClickWebMenu menu = new LongClickWebMenu(context);

        int type = hitTestResult.getType();
        IEnhancedHitTestResult enhanceHitTestResult = getEnhancedResult(hitTestResult);
        if (enhanceHitTestResult != null) {
            // A null host gives an empty page URL, which is then used for the ad and tool checks.
            final String url = this.webWindow != null ? this.webWindow.getUrl() : "";

            switch (type) {
                // Types 5, 6 and 8 always get the image group.
                case 5:
                case 6:
                case 8:
                    addImageMenuItems(url, hitTestResult, enhanceHitTestResult, menu);
                    break;
                // Type 9 gives a horizontal list. Selection items need non-empty anchor text, and
                // paste needs non-empty clipboard text, so a field with neither gets no items from
                // this branch.
                case 9:
                    menu.setMenuType(LongClickWebMenu.WebMenuType.HORIZONTAL_LIST);
                    String anchorText = enhanceHitTestResult.getAnchorText();
                    if (anchorText != null && anchorText.length() > 0) {
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_edit_text_select), 20012, MenuIcons.FREE_COPY));
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_free_copy_select_all), 20111));
                    }
                    String text = ClipboardManager2.getInstance().getText();
                    if (!TextUtils.isEmpty(text)) {
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_paste), 20019));
                    }
                    break;
                // Type 0 adds items only when an image is present; otherwise this branch adds
                // nothing.
                case 0:
                    if (enhanceHitTestResult.hasImage()) {
                        addImageMenuItems(url, hitTestResult, enhanceHitTestResult, menu);
                    }
                    break;
                // Types 1 and 7 get the image group when an image is present and the link group
                // otherwise. The two open-window items are left out in restricted privacy mode.
                case 1:
                case 7:
                    if (enhanceHitTestResult.hasImage()) {
                        addImageMenuItems(url, hitTestResult, enhanceHitTestResult, menu);
                    } else {
                        if (!PrivacyUtil.isRestrictedMode()) {
                            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window), 20002, MenuIcons.OPEN_BACKGROUND));
                            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_open_new_window), 20003, MenuIcons.OPEN_NEW_WINDOW));
                        }

                        // Link and anchor text come from the web view's focused node, not from the
                        // enhanced hit result.
                        String linkUrl = webView.getFocusedNodeLinkUrl();
                        String anchorText2 = webView.getFocusedNodeAnchorText();

                        boolean hasLink = !TextUtils.isEmpty(linkUrl);

                        if (hasLink) {
                            menu.setTitle(linkUrl);
                        }

                        // The copy-link item is added even without a link, with hasLink passed as
                        // its third argument. The title is set only when a link exists.
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_copy_link), 20085, hasLink));

                        // Only null anchor text hides free copy; an empty string still adds it.
                        if (anchorText2 != null) {
                            menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_free_copy), 20012, MenuIcons.FREE_COPY));
                        }
                        menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_add_link_to_bookmark), 20112));

                        if (enhanceHitTestResult.hasImage()) {
                            if (AutoMarkAdManager.getInstance().shouldMarkAd(url)) {
                                menu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_useradblock), 20070));
                            }
                        }
                        addEvmeZaItems(url, menu);
                    }
                    break;
                default:
                    break;
            }
            // Runs for any hit type whose image is loaded and visible. It creates the detector
            // once and tags it "pic_longpress", adds the pick-up-text item, then downloads the
            // image and records the file against its URL for actions 20107 and 20108.
            if (enhanceHitTestResult.imageIsLoaded() && enhanceHitTestResult.imageIsVisible()) {
                if (meltaBexDetector == null) {
                    meltaBexDetector = HostLocator.getInstance().getWebDetector();
                    ((MeltaBexDetector) meltaBexDetector).setEntry("pic_longpress");
                }
                addPickUpPicTextItem(menu, hitTestResult);
                String directory = HostLocator.getInstance().getTempDefaultSaveDir();
                String s = enhanceHitTestResult.getImageUrl();
                if (!TextUtils.isEmpty(s)) {
                    // For example, a URL whose hashCode is 42 is saved as "42.jpg", the same name
                    // the eraser action would download to.
                    String tmpName = s.hashCode() + ".jpg";
                    DownloadUtils.createDownloadObservable(s, directory, tmpName,
                            null, null)
                            .subscribe(downloaded -> {
                                File file = downloaded.get();
                                ((MeltaBexDetector) meltaBexDetector).addMappedFile(
                                        file.getAbsolutePath(), s);
                            }, new ErrorConsumer());
                }
            }
            if (enhanceHitTestResult.imageIsLoaded() && enhanceHitTestResult.imageIsVisible()) {
                // A second copy goes to the external "tmp" subdirectory, named like
                // saveImageToTemp but with spaces removed afterwards. For example, "my pic"
                // becomes "my pic.jpg" and then "mypic.jpg".
                String path = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
                String s = enhanceHitTestResult.getImageUrl();
                String tmpName = URLUtil.getFileName(s);
                if (tmpName != null && tmpName.trim().length() > 0 && !tmpName.contains(".")) {
                    tmpName += ".jpg";
                }
                if (tmpName != null) {
                    tmpName = tmpName.replace(" ", "");
                }
                webView.saveImageToPath(path, tmpName, s,
                        new ValueCallback<Object>() {
                            @Override
                            public void onReceiveValue(Object obj) {
                            }
                        });
            }
            // The cloud-drive exposure stat fires for types 5, 6, 8 and 0, even when type 0 added
            // no items, and reports the image URL.
            if (type == 5
                    || type == 6
                    || type == 8
                    || type == 0) {
                HashMap<String, String> properties = new HashMap<String, String>();
                properties.put("url", enhanceHitTestResult.getImageUrl());
                properties.put("scene", "pic");
                properties.put("ev_ct", "clouddrive");
                StatAgent.onExposure(WebWindowConstants2.CLOUD_DRIVE_PIC_EXPOSURE, properties);
            }
        }
        // Only a menu with at least one item is shown, wired to this helper and reported. The
        // count is taken now, so a viewer item inserted later by the async check is not counted
        // here.
        if (menu.getItemCount() > 0) {
            menu.setData(hitTestResult);
            menu.setCallback(this);
            menu.show();
            WebPageStats.reportLongpressImageShow(
                    hitTestResult, webView.getUrl(), webView.getTitle(),
                    WebPageStats.joinLongClickMenuNames(menu), false);
        }
    }

    /**
     * Frees the "pic_have_word" executor whenever a detector exists. The detector itself and its
     * recorded files are kept for later menus.
     */
    @Override
    public void onContextMenuHide() {
        if (webWindow.getWebView() != null) {
            webWindow.getWebView().getSettingsEx();
        }

        if (meltaBexDetector != null) {
            WalleServiceProxy.getInstance().destroyMNNCVExecutor("pic_have_word");
        }
    }

    /**
     * Passes the ContextMenuItem's id and title to the same dispatcher as the long-press path.
     */
    @Override
    public void onContextMenuItemClick(ContextMenuItem menuItem, Object extra) {
        handleMenuAction(menuItem.getItemId(), menuItem.getTitle(), extra);
    }

    /**
     * Runs on cancellation as well as on show. It reads the web view's settings only when a web
     * view exists.
     */
    @Override
    public void onContextMenuShow() {
        if (webWindow.getWebView() != null) {
            webWindow.getWebView().getSettingsEx();
        }
    }
}
