/*
 * Turns events from a browser web window into view calls, EventDispatcher messages,
 * NotificationCenter broadcasts and statistics. The constructor links the presenter to its
 * WebWindow view, the window manager, the window stack and the window factory, then registers
 * itself on the view. applyWindowConfig stores windowMode and webParams, and many later methods
 * read them. Mode 1 enables the parameter-driven window (gestures, fullscreen, bars, destroy on
 * hide), and modes 1 and 2 let close and exit pop the window. Long-press menus are built from
 * numeric item ids, and handleMenuAction or handleHitTestMenu carries out the chosen id.
 * Registered WebWindowListeners hear of navigation, page and close events until onDestory clears
 * them.
 */
package com.alrivik.feature.webwindow;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.webview.export.CookieManager;
import com.uc.webview.export.WebHistoryItem;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ZendeLorConfig;
import com.uc.webview.export.extension.IZendeLor;
import com.uc.webview.export.extension.IZendeLorContainer;
import com.uc.webview.export.extension.UCExtension;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.uc.webview.internal.interfaces.IWebView;
import com.ui.edittext.ContextMenuItem;
import com.alrivik.business.channel.LinkMonitorHelper;
import com.alrivik.business.channel.QuarkLinkHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.business.stat.UtStatReporter;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.common.velreria.VelreRiaInfo;
import com.alrivik.config.FreePathConfig;
import com.alrivik.config.PathConfig;
import com.alrivik.feature.adblock.AutoMarkAdManager;
import com.alrivik.feature.dralelio.DraleLioManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.sniffer.SnifferControl;
import com.alrivik.feature.crashrecovery.RecoveryData;
import com.alrivik.feature.deeplink.handler.UserCenterHandler;
import com.alrivik.feature.feedback.sitereport.SiteReportHelper;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.livechat.tts.TTSMessage;
import com.alrivik.feature.livechat.tts.TtsWindowHelper;
import com.alrivik.feature.mainmenu.model.MainMenuUrlFilter;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.pagetranslate.PageTranslateManager;
import com.alrivik.feature.picsearch.search.PictureSearchHandler;
import com.alrivik.feature.searchpage.main.SearchPagePresenter;
import com.alrivik.feature.searchweb.SearchRefManager;
import com.alrivik.feature.searchweb.SearchWebInterceptor;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.shortcutmenu.ShortcutMenuViewPresenter;
import com.alrivik.feature.shortcutmenu.view.ShortcutMenuMinView;
import com.alrivik.feature.statusbar.StatusBarManager;
import com.alrivik.feature.study.main.detector.image.DetectorContract;
import com.alrivik.feature.study.main.detector.image.MeltaBexDetector;
import com.alrivik.feature.velreria.container.VelreRiaTitleBar;
import com.alrivik.feature.velreria.misc.InsideStatsHelper;
import com.alrivik.feature.velreria.service.RecentlyUsedService;
import com.alrivik.feature.velreria.service.VelreRiaCollectManager;
import com.alrivik.feature.updatesubscription.UpdateSubscriptionManager;
import com.alrivik.feature.usercenter.cms.HomeUserCenterBannerCmsData;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.wallpaper.WallpaperHelper;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.webwindow.addressbar.AddressBar;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.injection.WebJsInjector;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.markadmode.MarkAdModeEntry;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PictureSniffManager;
import com.alrivik.feature.webwindow.picturepick.pick.PicturePickHelper;
import com.alrivik.feature.webwindow.preload.WebWindowPreloadManager;
import com.alrivik.feature.webwindow.smartprotect.SmartProtectManager;
import com.alrivik.feature.webwindow.stat.WebStatReporter;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;
import com.alrivik.feature.webwindow.evmeza.EvmeZaConfig;
import com.alrivik.feature.webwindow.evmeza.EvmeZaUrlChecker;
import com.alrivik.feature.webwindow.webview.TitleBarConfigBuilder;
import com.alrivik.feature.webwindow.webview.TitleBarListener;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.main.ActivityStateHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.perception.base.stat.business.PageRTStatHelper;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.startup.StartupCallback;
import com.alrivik.startup.StartupTalraNor;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import block.PageBlocker;
import clipboard.ClipboardManager2;
import cloud.CloudDriveUtil;
import cms.PelreTo;
import web.view.BrowserWebView;
import app.adrequest.DeeplinkRegistrar;
import app.download2.DownloadUtils;
import app.camera.ZendeLorFactory;
import encode.EncodeUtil;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import hide.WindowHideConfig;
import app.searchweb.SearchUrlHelper;
import app.host.HostLocator;
import icons.MenuIcons;
import imagepick.WebImagePicker;
import app.loading.LoadingLayerCache;
import window.switchlog.WindowSwitchLogger;
import webwindow.longclick.LongClickMenuItem;
import webwindow.longclick.WebToolLongClickConfig;
import webmenu.WebMenuData;
import message.EventDispatcher;
import app.velreria.params.VelreRiaParams;
import message.MessageIds;
import event.NotificationCenter;
import event.NotificationIds;
import app.webview.stat.PageEventStat;
import app.webview.stat.TouchGestureTracker;
import note.TextNoteParams;
import pagelife.PageLifecycleTracker;
import alrivik.picsearch.stat.PicSearchStat;
import prefetch.PagePrefetcher;
import app.prefs2.SharedPrefs;
import promo.UserCenterBannerConfig;
import reader.display.ReaderWebViewHelper;
import sniffer.recenttools.RecentToolsManager;
import history.search.ErrorConsumer;
import scanstat.MeltaBexStat;
import app.sysinfo.ScreenUtil;
import screenshot.ScreenShotParams;
import settings.SettingsManager;
import shortcut.ShortcutMenuConfig;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stat4.PageIdentity;
import codec.UrlCodec;
import statusbar.StatusBarController;
import aistudio.ideatemplate.IdeaTemplateCache;
import util.StringUtils;
import search.trace.WebCoreTiming;
import toolbox.sniff.ToolboxMsgManager;
import urlutil.UrlUtils;
import usercenter.UserCenterPreloader;
import visit.PageVisitTracker;
import app.webevent.QualityTracker;
import app.webevent.WebEventTracer;
import window.stack.WindowStackApi;

public class WebWindowPresenter implements WebWindowPresenterContract, WebWindow.WindowEventListener {
    /**
     * Set through setIsForceEnableLoading. When true, onUrlChanged attaches the loading layer on
     * the first search result URL whatever the window parameter for that layer says.
     */
    private boolean forceEnableLoading;
    /**
     * Extra statistics and URL parameters, created on the first putStatParam call. It stays null
     * until then, so getUrlParam must check for null before reading it.
     */
    private Map<String, String> extraParams;
    /**
     * Window parameters given to applyWindowConfig; may be null. Most readers treat null as "use
     * the default". The map is also changed here: enableHandleBackEvent adds a key, and
     * onWindowStateChange resets the fullscreen keys to "0" once the window has left fullscreen.
     */
    private Map<String, String> webParams;
    /**
     * Written only through the static setPendingUrl; menu item 20100 posts it with
     * HANDLE_PENDING_URL, which may be null if nothing set it.
     */
    private String pendingUrl;
    /**
     * Created lazily by startPageTranslate. Until then loadUrlWithCallback, onReload and
     * handleNotification find it null and skip every translation step.
     */
    private PageTranslateManager pageTranslateManager;
    /**
     * Injected by setPreloadManager. getController passes it to the navigator only on its first
     * call, so it must be set before that call. handleAction also reads it for mode-1 windows when
     * a page finishes.
     */
    private WebWindowPreloadManager preloadManager;
    /**
     * Built once by getController. The navigator class is chosen from the search-web switch as it
     * stands at that first call and does not change afterwards.
     */
    private WebWindowNavigator windowController;
    /**
     * Created on the first long press over a loaded, visible image. It holds the
     * image-URL-to-local-file mapping that items 20107 and 20108 use. onDestory releases it and
     * sets it back to null.
     */
    private DetectorContract meltaBexDetector;
    /**
     * Replaced or cleared by setRecoveryData and returned as-is by getRecoveryData.
     */
    private RecoveryData recoveryData;
    /**
     * Last flag word applied by applyStatusFlags. Its starting value is 0, so a first call with 0
     * does nothing.
     */
    private int statusFlags;

    // 整个Window的窗口模式
    private int windowMode = 0;

    // 缓存屏幕转向前的方向
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * URL of the previous load, sent as the "ref" statistic for the next load. A referrer that
     * SearchRefManager records can replace it when the previous URL was not a search result.
     */
    private String referrerUrl = "";

    // 长按是否需要屏蔽
    private boolean longClickEnabled = true;

    /**
     * Set when the menu button is clicked under the "click" tip rule. It stops the constructor's
     * delayed task from swapping the text tip for the plain one after the user has already acted.
     */
    private boolean tipClicked = false;

    /**
     * Time of the last accepted home toolbar click. handleHomeToolbarClick uses it to drop clicks
     * that come within 500 ms.
     */
    private long lastMenuClickTime = 0;

    /**
     * True only when the CMS parameter cms_page_finish_async is exactly "1". onPageFinished uses
     * it to pick which form of the PAGE_FINISHED notification to send.
     */
    private boolean asyncPageFinish = false;

    /**
     * Starts with null parameters. applyWindowConfig replaces it so that menu customisation
     * follows the current window parameters.
     */
    private JsBridgeHelper jsBridgeHelper = new JsBridgeHelper(null);

    /**
     * Cleared by applyWindowConfig for a mode-1 window that is not fullscreen. Fullscreen and
     * other windows keep it true.
     */
    private boolean toolbarEnabled = true;

    /**
     * Lets isLaunchWindowReady skip the welcome check at most once. Any call to that method clears
     * it.
     */
    private boolean firstAttachPending = true;

    /**
     * A copy-on-write list, so a listener may add or remove listeners while the notification loops
     * below iterate it. addWebWindowListener prevents duplicates.
     */
    private final List<WebWindowListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Read through isProgressBarEnabled. setProgressBarEnabled writes it, and onUrlChanged sets it
     * on the first search result page.
     */
    private boolean progressEnabled = true;

    private final WebLoadStatHelper loadStatHelper = new WebLoadStatHelper();

    /**
     * Makes the search-result loading setup in onUrlChanged run only once for the life of this
     * presenter, even if later URLs are search results too.
     */
    private boolean searchPageHandled = false;

    /**
     * Built in the constructor and posted again by scheduleRefreshTask whenever a mode-1 window
     * changes state.
     */
    private Runnable refreshTask;

    /**
     * Collects scripts from injectT0JS and injects them into the page when injectCommonJs is
     * called.
     */
    private WebJsInjector jsInjector = new WebJsInjector();

    private Contract.View view;
    private WindowManager2 windowManager;
    private WindowStackApi windowStack;
    private WebWindowFactory windowOpener;
    private Context context;
    /**
     * Tab record that handleAction updates with the URL and a loaded mark when a page finishes
     * with a message id.
     */
    private WebTabInfo pageState;
    private ZendeLorFactory zendeLorManager;
    /**
     * Exists only when the shortcut menu is enabled, has ids and the view supplies a
     * ShortcutMenuMinView; callers must allow for null.
     */
    private ShortcutMenuViewPresenter shortcutMenuPresenter;

    public WebWindowPresenter(Context context, WebWindow webWindow, WindowManager2 windowMgr, WindowStackApi windowStack, WebWindowFactory windowFactory) {
        // The task reads windowManager when it runs, not when it is built. It refreshes the system
        // bars of whichever WebWindow is current at that moment, which after a window closes may
        // be a different window.
        refreshTask = () -> {
            AbsWindow currentWindow = this.windowManager.getCurrentWindow();
            if (currentWindow instanceof WebWindow) {
                WebWindow currentWebWindow = (WebWindow) currentWindow;
                if (currentWebWindow.getPresenter() != null) {
                    currentWebWindow.getPresenter().updateSystemBars();
                }
            }
        };
        // The same WebWindow object serves as both the Contract.View and the window that many
        // casts below rely on.
        view = webWindow;
        windowManager = windowMgr;
        this.windowStack = windowStack;
        windowOpener = windowFactory;
        this.context = context;
        pageState = new WebTabInfo();
        zendeLorManager = new ZendeLorFactory(context);
        // The CMS flag defaults to false, so the toolbar promo stays off unless the configuration
        // turns it on.
        if (PelreTo.getBoolean("cms_web_toolbar_promo_enable", false)) {
            view.enableToolbarPromo();
        } else {
            view.disableToolbarPromo();
        }

        // With the "string" scene, tip type 2 shows the CMS text. If tip_time is set, after that
        // many seconds the tip switches to type 1 unless the user has clicked it. For example "3"
        // gives a 3000 ms delay. tip_time must hold a decimal integer for parseInt.
        if (UserCenterBannerConfig.isTipEnabled()) {
            final HomeUserCenterBannerCmsData userCenterBannerCmsData = UserCenterBannerConfig.getCmsData();
            if (userCenterBannerCmsData.tip_scene.equals("string")) {
                view.setToolbarTip(2, userCenterBannerCmsData.tip_str);
                if (!TextUtils.isEmpty(userCenterBannerCmsData.tip_time)) {
                    int delay = Integer.parseInt(userCenterBannerCmsData.tip_time) * 1000;
                    view.postDelayed(() -> {
                        if (view != null && !tipClicked) {
                            view.hideToolbarTip(2);
                            view.setToolbarTip(1, null);
                        }
                    }, delay);
                }
            } else if (userCenterBannerCmsData.tip_scene.equals("normal")) {
                view.setToolbarTip(1, null);
            }
        }

        // Builds the id list for the statistic with a trailing comma, so ids [3, 7] give "3,7,".
        String cnt = "";
        List<Integer> shoutcutList = ShortcutMenuConfig.getInstance().getMenuIds();
        if (ShortcutMenuConfig.getInstance().isEnabled() && shoutcutList.size() > 0) {
            View menuView = view.getShortcutMenuView();
            // The menu is made visible even when the view does not supply a ShortcutMenuMinView.
            // In that case no presenter is created to refresh it.
            if (menuView instanceof ShortcutMenuMinView)
                shortcutMenuPresenter = new ShortcutMenuViewPresenter(windowManager, (ShortcutMenuMinView) menuView);
            view.setShortcutMenuVisible(true);
            for (Integer id : shoutcutList) {
                cnt = cnt + id + ",";
            }
            StatAgent.onEvent("shrotcut_menu", "shortcut_menu_status",
                    "enable", String.valueOf(true), "value", cnt);

        } else {
            view.setShortcutMenuVisible(false);
            StatAgent.onEvent("shrotcut_menu", "shortcut_menu_status",
                    "enable", String.valueOf(false));

        }
        ((WebWindow) view).setPresenter(this);
        // Only the exact string "1" turns asynchronous page-finish on; the default "0" and any
        // other value leave it off.
        String param = CMSService.getInstance().getParamConfig("cms_page_finish_async", "0");
        asyncPageFinish = "1".equals(param);
    }

    @Override
    public void scrollToTop() {
        // pageUp(true) asks the web view to jump to the top of the page rather than scroll up one
        // page. Nothing happens when no browser web view exists yet.
        WebView webView = getCurrentWebView();
        if (webView != null) {
            webView.pageUp(true);
        }
    }

    @Override
    public void performPageAction() {
        if (view instanceof WebWindow) {
            ((WebWindow) view).enterReadingMode();
        }
    }

    @Override
    public WebLoadStatHelper getLoadStatHelper() {
        return loadStatHelper;
    }

    /**
     * The screen style a biz-mode page asks for (biz.setWebWindowScreenStyle): 1 landscape
     * fullscreen, 2 portrait fullscreen, anything else the normal portrait window.
     */
    public void setScreenStyle(int style) {
        Activity activity = (Activity) AppContextHolder.getTopActivity();
        if (activity == null || view == null) {
            return;
        }
        // Each branch calls lockOrientation first, which saves the current requested orientation
        // for a later restore.
        if (style == 1) {
            lockOrientation(activity, true);
            ScreenUtil.enterFullscreen(activity, true);
            view.setWebViewFillParent(false);
        } else if (style == 2) {
            lockOrientation(activity, false);
            ScreenUtil.enterFullscreen(activity, true);
            view.setWebViewFillParent(false);
        } else {
            // Style values other than 1 and 2 lock portrait and leave fullscreen, but leave the
            // web view's fill-parent setting as it is.
            lockOrientation(activity, false);
            ScreenUtil.setFullscreen(activity, false);
        }
    }

    /**
     * Walks view, wrapper and browser web view, and returns null as soon as any link is missing.
     * QualityTracker calls below therefore may receive null.
     */
    private WebView getCurrentWebView() {
        if (view == null || view.getWebView() == null || view.getWebView().getBrowserWebView() == null)
            return null;
        return view.getWebView().getBrowserWebView();
    }

    /**
     * Callback for the storage permission request made by item 20006. It reads the view's current
     * hit test result, not the one from the menu event. With no image URL it does nothing;
     * otherwise it shows a toast and downloads into the picture root path without a local file
     * name.
     */
    public static void saveImageIfGranted(WebWindowPresenter presenter, Boolean granted) {
        if (granted) {
            WebView.HitTestResult hitTestResult = presenter.view.getHitTestResult();
            IEnhancedHitTestResult enhancedResult = presenter.getEnhancedHitTestResult(hitTestResult);
            String imageUrl;
            if (hitTestResult != null && enhancedResult != null) {
                imageUrl = enhancedResult.getImageUrl();
            } else {
                imageUrl = null;
            }
            if (StringUtils.isNotEmpty(imageUrl)) {
                ToastManager.getInstance().showToast(AppContextHolder.getAppContext().getString(R.string.pic_start_save), Toast.LENGTH_SHORT);
                String rootPath = PathConfig.getEvmeZaPicsRootPath();
                presenter.view.downloadImage(rootPath, null, imageUrl,
                        new WebWindowPresenter$9(presenter, imageUrl, rootPath));
            }
        }
    }

    /**
     * Static accessors such as this one let the callback classes used here reach private members
     * and fields of a given presenter.
     */
    static void callAddPickTextMenu(WebWindowPresenter presenter, LongClickWebMenu menu, WebView.HitTestResult result) {
        presenter.addPickTextMenu(menu, result);
    }

    /**
     * Acts only for mode-1 windows. With back history and no window switch in progress, the
     * back/forward gesture is on. The parameter-driven swipe gesture is then allowed only when the
     * back entry is the home page or empty. Without history, the back/forward gesture is off and
     * the swipe gesture follows the parameters.
     */
    private void updateSwipeGesture(String sCurrentUrl) {
        if (windowMode == 1) {
            if (view.canGoBack() && !view.getSwitcher().isSwitching) {
                view.setEnableBackForwardGesture(true);
                String backUrl = view.getBackUrl();
                if ("ext:lp:home".equals(backUrl) || TextUtils.isEmpty(backUrl)) {
                    view.setEnableSwipeGesture(VelreRiaParams.isGestureEnabled(webParams));
                } else {
                    view.setEnableSwipeGesture(false);
                }
            } else {
                view.setEnableSwipeGesture(VelreRiaParams.isGestureEnabled(webParams));
                view.setEnableBackForwardGesture(false);
            }
        }
    }

    /**
     * Posted by onWindowStateChange for state 13 when the switcher asks for destruction. A window
     * still in landscape is put back to portrait unless the launch window is ready, and then the
     * bottom bar is hidden and the view destroyed.
     */
    public static void closeWindowSafely(WebWindowPresenter windowPresenter) {
        if (windowPresenter.view != null) {
            // isLaunchWindowReady has a side effect: it clears firstAttachPending, so this check
            // can change the result of later checks.
            if (ActivityStateHelper.isLandscape() && !windowPresenter.isLaunchWindowReady()) {
                windowPresenter.lockOrientation((Activity) AppContextHolder.getTopActivity(), false);
            }
            windowPresenter.view.hideBottomBar();
            windowPresenter.view.destroy();
        }
    }

    /**
     * Builds the navigator on first use and reuses it afterwards. The search-web switch picks
     * HomeWebWindowNavigator or the plain WebWindowNavigator, and preloadManager is captured as it
     * is at that moment.
     */
    private WebWindowNavigator getController() {
        if (windowController == null) {
            if (SearchWebInterceptor.isSearchWebEnabled()) {
                windowController = new HomeWebWindowNavigator(this, view, windowManager, preloadManager);
            } else {
                windowController = new WebWindowNavigator(this, view, windowManager, preloadManager);
            }
        }
        return windowController;
    }

    /**
     * Only runs while the view shows this title bar. A URL with biz parameters that yield a title
     * bar config gets that config. Any other URL falls back to mode "1", which is applied only if
     * the bar is not already in that mode.
     */
    private void updateVelreRiaTitleBar(String url) {
        if (!view.isShowVelreRiaTitleBar()) {
            return;
        }
        boolean hasBiz = VelreRiaParams.hasBizStr(url);
        boolean hasParams = false;
        if (hasBiz) {
            Map<String, String> params = VelreRiaParams.parseBizParams(url);
            if (params.size() > 0 && VelreRiaParams.buildTitleBarConfig(params) != null) {
                hasParams = true;
            }
        }
        if (!hasParams) {
            if (!"1".equals(view.getVelreRiaTitleBarMode().mode)) {
                view.setVelreRiaTitleBarConfig(VelreRiaTitleBar.Config.withMode("1"));
            }
            return;
        }
        VelreRiaTitleBar.Config config = VelreRiaParams.buildTitleBarConfig(VelreRiaParams.parseBizParams(url));
        // The new config is applied unless the view already holds that same config object.
        if (view.getVelreRiaTitleBarMode() != config) {
            view.setVelreRiaTitleBarConfig(config);
        }
    }

    /**
     * Saves the requested orientation before changing it. true locks sensor landscape so the
     * device can turn either way; false locks portrait.
     */
    private void lockOrientation(Activity activity, boolean lockLand) {
        savedOrientation = activity.getRequestedOrientation();
        if (lockLand)
            ActivityStateHelper.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        else
            ActivityStateHelper.setOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Downloads the pressed image into the app's external "tmp" folder and hands the flag, folder
     * and name to the callback. A name without an extension gets ".jpg", so "photo" becomes
     * "photo.jpg" while "a.png" stays unchanged. A null or blank name is passed on as it is.
     */
    static void downloadImageWithCallback(WebWindowPresenter presenter, WebView.HitTestResult hitTestResult, boolean flag) {
        String garbagePath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
        IEnhancedHitTestResult enhancedResult = presenter.getEnhancedHitTestResult(hitTestResult);
        String imageUrl;
        if (hitTestResult != null && enhancedResult != null) {
            imageUrl = enhancedResult.getImageUrl();
        } else {
            imageUrl = null;
        }
        String localName = URLUtil.getFileNameFromUrl(imageUrl);
        if (localName != null && localName.trim().length() > 0 && !localName.contains(".")) {
            localName = localName.concat(".jpg");
        }
        presenter.view.downloadImage(garbagePath, localName, imageUrl,
                new WebWindowPresenter$8(presenter, flag, garbagePath, localName));
    }

    static boolean isTipClicked(WebWindowPresenter presenter) {
        return presenter.tipClicked;
    }

    /**
     * Builds the image part of the long-press menu. Item order matters because one item is
     * inserted by index: save (20006) comes first, the viewer entry goes to index 1, and share
     * follows. Ad marking, the common items, cloud cache, erase and pick-up come after that.
     */
    private void buildImageMenu(String currentUrl, WebView.HitTestResult hitTestResult, IEnhancedHitTestResult enhancedHitTestResult, LongClickWebMenu webLongClickMenu) {
        boolean isImageShown = enhancedHitTestResult.imageIsLoaded() && enhancedHitTestResult.imageIsVisible();
        if (isImageShown) {
            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_save_image), 20006));
            // When the image can open picture mode outside the home page and no viewer is open,
            // the viewer entry is decided by a PICTURE_VIEWER_CHECK message whose callback holds
            // this menu. Otherwise item 20005 is inserted at index 1 with false as its third
            // argument.
            if (enhancedHitTestResult.canEnterPictureMode() && !view.isInHomePage() && !view.isPictureViewerOpened()) {
                EventDispatcher.getInstance().postMessage(MessageIds.PICTURE_VIEWER_CHECK, 0, 0,
                        new WebWindowPresenter$5(this, webLongClickMenu, hitTestResult));
            } else {
                webLongClickMenu.insertItem(1, new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_open_pic_viewer), 20005, false));
                WebPageStats.reportLongpressBradaVanShow(hitTestResult, view.getUrl(), view.getTitle(), false);
            }
            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_share_image), 20103));
            // A shown image gives a vertical list with a header. A hidden or unloaded image gives
            // a plain vertical list without the image items.
            webLongClickMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_HEADER_LIST);
            // The image-menu statistic is sent only when picture mode is not possible for this
            // image.
            if (!enhancedHitTestResult.canEnterPictureMode()) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", currentUrl);
                map.put("source", "SRC_IMAGE_ANCHOR_TYPE");
                StatAgent.onBusinessEvent(19999, WebStatKeys.IMAGE_MENU_SHOW, map);
            }
        } else {
            webLongClickMenu.setMenuType(LongClickWebMenu.WebMenuType.VERTICAL_LIST);
        }

        // 提供自定义屏蔽的功能
        if (AutoMarkAdManager.getInstance().shouldMarkAd(currentUrl)) {
            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_useradblock), 20070));
        }

        // Common items are added after the image items, so screenshot and page export entries
        // follow them in the list.
        addCommonMenuItems(currentUrl, webLongClickMenu);

        if (isImageShown) {
            // The cloud cache entry is left out in landscape.
            if (!ActivityStateHelper.isLandscape()) {
                webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_cloud_cache), 20102));
            }
            if (enhancedHitTestResult.imageIsLoaded() && enhancedHitTestResult.imageIsVisible()) {
                // The counter starts at 3 when unset and drops by one each time such a menu is
                // built while it is above zero. After three builds it stays at 0.
                int count = SettingFlags.getInt("MELTABEX_ERASE_COUNTER", 3);
                boolean showErasePic = count > 0;
                webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pic_erase), 20107));
                if (showErasePic) {
                    count--;
                    SettingFlags.setInt("MELTABEX_ERASE_COUNTER", count);
                }
            }
        }

        // Picture pick-up (20105) needs a loaded, visible image that can enter picture mode, a
        // page other than home, and PicturePickHelper enabled for the current URL.
        if (enhancedHitTestResult.imageIsLoaded() && enhancedHitTestResult.imageIsVisible()
                && enhancedHitTestResult.canEnterPictureMode() && !view.isInHomePage()
                && PicturePickHelper.isEnabled(view.getUrl())) {
            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pick_up_pic), 20105));
        }
    }

    static Contract.View getView(WebWindowPresenter presenter) {
        return presenter.view;
    }

    /**
     * Adds the pick-text item 20108, then applyItemsToMenu pushes the items gathered so far into
     * the menu. Items must therefore be added before this call. It returns early without a view.
     */
    private void addPickTextMenu(LongClickWebMenu webLongClickMenu, WebView.HitTestResult hitTestResult) {
        if (view == null) {
            return;
        }
        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_pick_up_pic_text), 20108));
        webLongClickMenu.applyItemsToMenu();
        WebPageStats.reportLongpressTutiziShow(hitTestResult, view.getUrl(), view.getTitle());
    }

    static WindowManager2 getWindowManager(WebWindowPresenter presenter) {
        return presenter.windowManager;
    }

    static Contract.View getWindowView(WebWindowPresenter presenter) {
        return presenter.view;
    }

    /**
     * The screenshot item is added only when the long-click tool config allows it. Long picture
     * and PDF are added only when that feature is enabled and supports the URL. The crop check
     * then goes out with sendMessageSync, unlike the posted messages elsewhere, and its
     * CropResultListener holds this menu.
     */
    private void addCommonMenuItems(String currentUrl, LongClickWebMenu webLongClickMenu) {
        if (WebToolLongClickConfig.isShowWithLongClick()) {
            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_screen_shot), 20113));
            if (EvmeZaConfig.isEnabled() && EvmeZaUrlChecker.isSupported(currentUrl)) {
                webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_long_pic), 20110));
                webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_evmeza_as_pdf), 20109));
            }
        }
        EventDispatcher.getInstance().sendMessageSync(MessageIds.CHECK_CROP_SCREEN, 0, 0, new CropResultListener(webLongClickMenu));
    }

    static void setPendingUrl(WebWindowPresenter presenter, String url) {
        presenter.pendingUrl = url;
    }

    /**
     * Returns false at once on the first call for the first attached window when the app started
     * without an intent. Every call clears firstAttachPending, so that path can happen only once.
     * Otherwise it asks synchronously whether the welcome screen shows, and any reply other than
     * Boolean true counts as false. Callers negate the result.
     */
    private boolean isLaunchWindowReady() {
        // 仅第一次拦截，避免冷启动过程中恢复窗口
        if (view != null && WebWindow.getFirstAttachWindowId() == view.hashCode()
                && StartupCallback.getStartupIntentType() == StartupCallback.StartupIntentType.NONE
                && firstAttachPending) {
            firstAttachPending = false;
            return false;
        }
        firstAttachPending = false;
        // The handler answers by placing a Boolean in msg.obj. The message is read back right
        // after the synchronous send.
        Message msg = Message.obtain();
        msg.what = MessageIds.IS_WELCOME_SHOWING;
        EventDispatcher.getInstance().sendMessageSync(msg);
        return msg.obj instanceof Boolean && ((Boolean) msg.obj).booleanValue();
    }

    /**
     * Returns true and passes both deeplinks to HomeToolBarOperation only when lottieshow is "1"
     * and at least one deeplink is non-empty. For example {lottieshow: "1", other_app_dp: "x"}
     * returns true, while a null map returns false. A true result makes the toolbar click return
     * before its normal action.
     */
    private boolean handleLottieDeeplink(HashMap<String, String> hashMap) {
        boolean showLottie = hashMap != null && TextUtils.equals("1", hashMap.get("lottieshow"));
        String deepLink;
        if (hashMap != null) {
            deepLink = hashMap.get("deeplinkAction");
        } else {
            deepLink = "";
        }

        String otherDeepLinkUrl = "";
        if (hashMap != null) {
            otherDeepLinkUrl = hashMap.get("other_app_dp");
        }

        if (showLottie && (!TextUtils.isEmpty(deepLink) || !TextUtils.isEmpty(otherDeepLinkUrl))) {
            HomeToolBarOperation.getInstance().handleAction(deepLink, otherDeepLinkUrl);
            return true;
        }

        return false;
    }

    /**
     * Unwraps the library hit test result. It gives null when the outer result is null or its
     * inner result does not implement IEnhancedHitTestResult, so callers must check for null.
     */
    private IEnhancedHitTestResult getEnhancedHitTestResult(WebView.HitTestResult hitTestResult) {
        IWebView.IHitTestResult innerResult;
        if (hitTestResult != null) {
            innerResult = hitTestResult.innerResult();
        } else {
            innerResult = null;
        }
        return innerResult instanceof IEnhancedHitTestResult ? (IEnhancedHitTestResult) innerResult : null;
    }

    /**
     * Called on the UI thread by setTopOffset to update automatic page statistics for the home
     * page layer.
     */
    public static void reportHomePageLayer(WebWindowPresenter presenter) {
        UtStatReporter.setPageAutoStat(presenter.view.getHomePageLayer(), false);
    }

    /**
     * Used by text-menu item 20113 after a 300 ms delay. It opens the screenshot tool with the
     * "web_menu" source.
     */
    public static void openScreenShot(WebWindowPresenter presenter) {
        ScreenShotParams params = new ScreenShotParams("web_menu");
        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_SCREEN_SHOT, 0, 0, params);
    }

    /**
     * Gates the PageEventStat load, leave, visible and hidden events. The window parameter
     * ENABLE_MTI must be "1" and the tracker must be enabled. After that it is true when the web
     * view has no extension, when the back entry is the home page or empty, or when the tracker
     * has a parameter stored for the back URL.
     */
    private boolean isMtiEnabled() {
        if (view == null || view.getWebView() == null) {
            return false;
        }
        boolean enableMti = false;
        if (webParams != null && TouchGestureTracker.getInstance().isMtiEnabled()) {
            String value = webParams.get("ENABLE_MTI");
            try {
                if (!TextUtils.isEmpty(value)) {
                    enableMti = "1".equals(value);
                }
            } catch (Exception e) {
                enableMti = false;
            }
        }
        if (!enableMti) {
            return false;
        }
        return view.getWebView().getUCExtentsion() == null
                || "ext:lp:home".equals(view.getBackUrl())
                || TextUtils.isEmpty(view.getBackUrl())
                || !TextUtils.isEmpty(TouchGestureTracker.getInstance().getParam(view.getBackUrl()));
    }

    /**
     * Posted by onWindowStateChange for state 13 in mode-1 windows unless the window is preloaded,
     * search web is on or the window is hidden. It resets orientation, hides the bottom bar and
     * destroys the view.
     */
    public static void closeWindowInBackground(WebWindowPresenter windowPresenter) {
        if (windowPresenter.view != null) {
            if (ActivityStateHelper.isLandscape() && !windowPresenter.isLaunchWindowReady()) {
                windowPresenter.lockOrientation((Activity) AppContextHolder.getTopActivity(), false);
            }
            windowPresenter.view.hideBottomBar();
            windowPresenter.view.destroy();
        }
    }

    /**
     * Only acts with an Activity context; the status bar theme then follows whether the wallpaper
     * is visible.
     */
    private void setWallpaperVisible(boolean visible) {
        if (context instanceof Activity) {
            WallpaperHelper.updateStatusBarTheme(visible, (Activity) context, (WebWindow) view);
        }
    }

    /**
     * Each loading change re-evaluates the swipe gestures against the view's current URL.
     */
    @Override
    public void setLoadingState(int state) {
        updateSwipeGesture(view.getUrl());
    }

    @Override
    public IZendeLor createZendeLor(WebView webView, ZendeLorConfig config, IZendeLorContainer container) {
        return zendeLorManager.createZendeLor(webView, config, container);
    }

    /**
     * Order of steps: the notification goes out and the current page is reported as stopped before
     * the navigator moves, so the stopped page is the one being left. The tracer and each listener
     * are told afterwards.
     */
    @Override
    public void goBack() {
        NotificationCenter.getInstance().postNotification(NotificationIds.WEB_GO_BACK);
        QualityTracker.getInstance().onPageStopped(getCurrentWebView());
        getController().goBack();
        WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
        for (WebWindowListener listener : listeners) {
            listener.onGoBack((WebWindow) view);
        }
    }

    @Override
    public void onMenuDismissed() {
        onContextMenuHide();
    }

    /**
     * Returns the mode last stored by applyWindowConfig, 0 until then.
     */
    @Override
    public int getWindowType() {
        return windowMode;
    }

    /**
     * Applies the window parameters. Outside mode 1 only the navigation bar mode is set. In mode 1
     * each parameter is read with its own default, and a missing or unparsable value falls back to
     * that default rather than failing. setToolbarVisible calls this again with the stored values
     * to reassert them.
     */
    public void applyWindowConfig(int windowType, Map<String, String> windowParams) {
        windowMode = windowType;
        webParams = windowParams;
        jsBridgeHelper = new JsBridgeHelper(windowParams);
        // The default navigation bar mode is 1 in night mode and 0 otherwise. N_BAR_BG_MODE may
        // override it in mode 1.
        int navigationBarMode = ResourceUtil.isNightMode() ? 1 : 0;
        if (windowType == 1) {
            view.setEnableSwipeGesture(VelreRiaParams.isGestureEnabled(webParams));
            // isLandScape is true when the LANDSCAPE_FULLSCREEN key is present, whatever its
            // value. isLandscapeFullscreen decides whether the lock is landscape or portrait.
            boolean isLandScape = webParams == null ? false : webParams.containsKey("LANDSCAPE_FULLSCREEN");
            boolean isPortrait = VelreRiaParams.isPortraitFullscreen(webParams);

            Activity activity = (Activity) AppContextHolder.getTopActivity();
            // Any LANDSCAPE_FULLSCREEN key locks orientation and enters fullscreen, even one set
            // to "0". A portrait-fullscreen window enters fullscreen without locking.
            if (webParams == null ? false : webParams.containsKey("LANDSCAPE_FULLSCREEN")) {
                lockOrientation(activity, VelreRiaParams.isLandscapeFullscreen(webParams));
                ScreenUtil.enterFullscreen(activity, true);
            } else if (VelreRiaParams.isPortraitFullscreen(webParams)) {
                ScreenUtil.enterFullscreen(activity, true);
            }
            // Fullscreen windows stop filling the parent. In the other branch isPortrait is always
            // false, so the status bar is shown only when no LANDSCAPE_FULLSCREEN key exists. For
            // example, a value of "0" hides the status bar without going fullscreen.
            if ((VelreRiaParams.isLandscapeFullscreen(webParams) || VelreRiaParams.isPortraitFullscreen(webParams))) {
                view.setWebViewFillParent(false);
            } else {
                boolean showStatusBar = isPortrait ? false : !isLandScape;
                ((WebWindow) view).setTopBarMode(true, showStatusBar, true);
                // W_BOTTOM_MARGIN is in dp and is converted to pixels, so "48" becomes dpToPx(48).
                // A missing or non-numeric value throws inside the try and becomes 0, which leaves
                // the layout unchanged.
                int bottomMargin;
                if (webParams != null) {
                    String bottomMarginStr = webParams.get("W_BOTTOM_MARGIN");
                    try {
                        bottomMargin = (int) ResourceUtil.dpToPx(AppContextHolder.getTopActivity(), Integer.valueOf(bottomMarginStr).intValue());
                    } catch (Exception e) {
                        bottomMargin = 0;
                    }
                } else {
                    bottomMargin = 0;
                }
                if (bottomMargin > 0) {
                    view.setMarginBottom(bottomMargin);
                    view.setSingleTop(false);
                    view.setTransparent(true);
                }
                // Reached only by non-fullscreen mode-1 windows; isToolbarEnable then reports
                // false.
                toolbarEnabled = false;
            }

            // 沉浸式状态栏参数
            if (VelreRiaParams.getBooleanParam(webParams, "IMMERSIVE", false) && StatusBarController.isImmersiveSupported()) {
                view.setStatusBarShow(false);
            }

            // A title bar config built from the parameters wins. Otherwise TITLE_BAR_ENABLE "1"
            // builds a plain title bar whose back button calls goBack and whose close button calls
            // onCloseClicked. Failing both, a back button is shown unless BACK_BTN_STYLE holds a
            // non-empty value other than "1".
            if (VelreRiaParams.buildTitleBarConfig(webParams) != null) {
                VelreRiaInfo velreRiaInfo = VelreRiaParams.buildVelreRiaInfo(webParams);
                view.setVelreRiaTitleBarConfig(VelreRiaParams.buildTitleBarConfig(webParams));
                view.updateVelreRiaInfo(velreRiaInfo);
            } else {
                boolean enableTitlebar;
                if (webParams != null) {
                    String value = webParams.get("TITLE_BAR_ENABLE");
                    try {
                        enableTitlebar = !TextUtils.isEmpty(value) && "1".equals(value);
                    } catch (Exception e) {
                        enableTitlebar = true;
                    }
                } else {
                    enableTitlebar = false;
                }
                if (enableTitlebar) {
                    TitleBarConfigBuilder config = TitleBarConfigBuilder.create();
                    config.setBackIcon(ResourceUtil.getDrawable("biz_back.png"));
                    config.setCloseIcon(ResourceUtil.getDrawable("biz_close.png"));
                    config.setListener(new TitleBarListener() {
                        @Override
                        public void onBackClick() {
                            goBack();
                        }

                        @Override
                        public void onTitleClick() {
                        }

                        @Override
                        public void onCloseClick() {
                            onCloseClicked();
                        }

                        @Override
                        public void onMenuClick() {
                        }
                    });
                    view.setTitleBarConfig(config);
                } else {
                    boolean backBtnStyle;
                    if (webParams != null) {
                        String value = webParams.get("BACK_BTN_STYLE");
                        try {
                            if (!TextUtils.isEmpty(value)) {
                                backBtnStyle = "1".equals(value);
                            } else {
                                backBtnStyle = true;
                            }
                        } catch (Exception e) {
                            backBtnStyle = true;
                        }
                    } else {
                        backBtnStyle = true;
                    }
                    if (backBtnStyle)
                        view.showBackButton();
                }
            }
            // 是否设置屏幕常亮
            boolean keepScreenOn;
            // Only the exact value "1" keeps the screen on; a missing key leaves the current
            // setting untouched.
            if (webParams != null) {
                String value = webParams.get("KEEP_SCREEN_ON");
                try {
                    keepScreenOn = !TextUtils.isEmpty(value) && "1".equals(value);
                } catch (Exception e) {
                    keepScreenOn = true;
                }
            } else {
                keepScreenOn = false;
            }
            if (keepScreenOn)
                view.setKeepScreenOn(true);

            // S_BAR_BG_COLOR is hex without the '#', so "FF0000" is parsed as "#FF0000". Bad
            // values become 0, and a value that parses to 0, such as "00000000", is treated as
            // unset. The colour is applied only in day mode.
            if (view != null && !ResourceUtil.isNightMode()) {
                int statusBarBgColor;
                if (webParams != null) {
                    String value = webParams.get("S_BAR_BG_COLOR");
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            statusBarBgColor = Color.parseColor("#" + value);
                        } else {
                            statusBarBgColor = 0;
                        }
                    } catch (Exception e) {
                        statusBarBgColor = 0;
                    }
                } else {
                    statusBarBgColor = 0;
                }
                if (statusBarBgColor != 0) {
                    StatusBarController param = view.getStatusBarParam();
                    if (param != null) {
                        param.setBackgroundColor(statusBarBgColor);
                    }
                }
            }
            if (view != null) {
                // S_BAR_MODE must be an integer, and -1 means unset. 1 selects a light status bar
                // and any other integer a dark one, and both enable the controller.
                int statusMode;
                if (webParams != null) {
                    String value = webParams.get("S_BAR_MODE");
                    try {
                        if (!TextUtils.isEmpty(value)) {
                            statusMode = Integer.valueOf(value);
                        } else {
                            statusMode = -1;
                        }
                    } catch (Exception e) {
                        statusMode = -1;
                    }
                } else {
                    statusMode = -1;
                }
                if (statusMode != -1) {
                    StatusBarController param = view.getStatusBarParam();
                    if (param != null) {
                        param.setLightStatusBar(statusMode == 1);
                        param.setEnabled(true);
                    }
                }
            }

            // A non-numeric N_BAR_BG_MODE is ignored and the theme default from above stays.
            if (webParams != null) {
                String mode = webParams.get("N_BAR_BG_MODE");
                if (mode != null) {
                    try {
                        navigationBarMode = Integer.valueOf(mode);
                    } catch (Exception e) {
                    }
                }
            }
            view.setNavigationBarMode(navigationBarMode);

            // Both night options default to true. The background colour below depends on
            // NIGHT_MODE as well.
            boolean enableH5Night = VelreRiaParams.getBooleanParam(webParams, "NIGHT_MODE", true);
            view.setEnableWebViewNightMode(enableH5Night);
            boolean enableWebViewNightMask = VelreRiaParams.getBooleanParam(webParams, "NIGHT_MODE_MASK", true);
            view.setEnableWebViewNightMask(enableWebViewNightMask);

            // Pull-to-refresh stays on only when W_PAGE_REFRESH is 1. A missing or non-numeric
            // value counts as 1, while "0" turns it off.
            int pageRefresh;
            if (webParams != null) {
                String value = webParams.get("W_PAGE_REFRESH");
                if (value != null) {
                    try {
                        pageRefresh = Integer.valueOf(value);
                    } catch (Exception e) {
                        pageRefresh = 1;
                    }
                } else {
                    pageRefresh = 1;
                }
            } else {
                pageRefresh = 1;
            }
            boolean enablePullRefresh = pageRefresh == 1;
            view.setEnablePullRefresh(enablePullRefresh);
            // With page night mode allowed the theme background is used; otherwise the window is
            // opaque white, 0xFFFFFFFF.
            view.setWebWindowBackgroundColor(enableH5Night ? ResourceUtil.getColor("background_color") : 0xFFFFFFFF);
        } else {
            view.setNavigationBarMode(navigationBarMode);
        }
    }

    @Override
    public void refreshAnyway() {
    }

    @Override
    public void onPageEvent(String url, int event) {
    }

    /**
     * Forces portrait with an Activity context, stops fill-parent and fullscreen, and reports the
     * orientation reset with the page URL.
     */
    @Override
    public void onWindowPrepared() {
        if (view != null) {
            if (context instanceof Activity) {
                ActivityStateHelper.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            view.setWebViewFillParent(false);
            view.setFullScreenMode(false);
        }
        if (view != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", view.getUrl());
            StatAgent.onClick(WebStatKeys.ORIENTATION_RESET, map);
        }
    }

    @Override
    public void removeWebWindowListener(WebWindowListener listener) {
        // Null listeners are ignored; removing one that was never added has no effect.
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * Showing leaves fullscreen only with an Activity context, sets the top bar mode, posts the
     * overlay change with the reason, and sends TOOLBAR_SHOWN synchronously.
     */
    @Override
    public void setToolbarVisible(boolean show, int reason) {
        if (show) {
            if (context instanceof Activity) {
                view.setFullScreenMode(false);
            }
            view.setTopBarMode(true, false, false);
            EventDispatcher.getInstance().postMessage(MessageIds.OVERLAY_VIEW_CHANGED, reason);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.TOOLBAR_SHOWN, 0, 0, null);
        } else {
            // Hiding reapplies applyWindowConfig with the stored mode and parameters, so
            // orientation, fullscreen and bar settings from the parameters are asserted again.
            EventDispatcher.getInstance().postMessage(MessageIds.TOOLBAR_HIDDEN);
            view.setWebViewFillParent(false);
            applyWindowConfig(windowMode, webParams);
        }
    }

    @Override
    public void removeOverlayView(View overlayView) {
        // Only an attached overlay is removed. Its parent is taken to be the business layer that
        // addOverlayView used.
        if (overlayView != null && overlayView.getParent() != null) {
            view.getBusinessLayer().removeView(overlayView);
            EventDispatcher.getInstance().sendMessageSync(MessageIds.OVERLAY_VIEW_CHANGED, 1);
            view.setWebViewFillParent(false);
        }
    }

    /**
     * Unpacks a flag word. Bits 0-1 set orientation: 2 locks landscape and 1 or 3 lock portrait.
     * Bits 3-4 set the top bar: 1 hides the status bar, 2 or 3 use the other top bar mode. Bits
     * 6-7 set the bottom bar: 2 shows it, 1 hides it. For example 0x4A gives orientation 2, top
     * bar 1 and toolbar 1: landscape, status bar hidden, bottom bar hidden, and cutout mode set.
     */
    public void applyStatusFlags(int flags) {
        // Repeating the last flag word is a no-op, so a caller that wants the same layout
        // reapplied must pass a different value in between.
        if (flags == statusFlags)
            return;
        statusFlags = flags;
        int screenOrientation = flags & 3;
        int topBarFlags = (flags & 0x18) >> 3;
        int toolbarFlags = (flags & 0xc0) >> 6;

        Activity activity = (Activity) AppContextHolder.getTopActivity();
        if (screenOrientation != 0) { // 旋屏
            lockOrientation(activity, screenOrientation == 2);
        }

        if (topBarFlags == 1) {
            ((WebWindow) view).setTopBarMode(true, true, true);
            view.setStatusBarShow(false);
        } else if (topBarFlags != 0) {
            ((WebWindow) view).setTopBarMode(false, true, true);
        }

        if (toolbarFlags == 2) {
            view.showBottomBar();
        } else if (toolbarFlags == 1) {
            view.hideBottomBar();
        }

        // Cutout mode 1 is set when the status bar is hidden, the bottom bar is forced visible, or
        // the screen is locked to landscape. It is never cleared here.
        if (topBarFlags == 1 || toolbarFlags == 2 || screenOrientation == 2) {
            ScreenUtil.setCutoutMode(activity, 1);
        }
    }

    /**
     * Sliding back is on unless the user setting turns it off.
     */
    @Override
    public boolean isSlidingBackEnabled() {
        return SettingsManager.getInstance().getBoolean("setting_sliding_back_to_homepage", true);
    }

    /**
     * Reports a page show and updates page statistics for real pages. Home, empty URLs, cloud
     * drive delegate pages and URLs containing ".transcoder.example" skip the statistics.
     * referrerUrl is set to s in every case, so the next load reports this one as its referrer.
     */
    public void loadUrlWithCallback(boolean isNetWork, String s, PageIdentity statPage) {
        if (!"ext:lp:home".equals(s) && !StringUtils.isEmpty(s)) {
            boolean skipStat;
            if ((!CloudDriveUtil.isEnabled() || view == null || !view.isDelegateWebPage())
                    && !s.contains(".transcoder.example")) {
                skipStat = false;
            } else {
                skipStat = true;
            }

            if (!skipStat) {
                PageRTStatHelper.reportWebPageShow(s);
                UtStatReporter.setPageAutoStat(statPage, false);

                WindowSwitchLogger.logLoadUrl(s);
                HashMap<String, String> map = new HashMap<>();
                map.put("h5url", UrlCodec.encode(s));
                // A referrer recorded by SearchRefManager is used only when the previous URL was
                // not a search result page. It is then cleared so it is used once.
                if (!URLUtil.isSearchResultUrl(referrerUrl)) {
                    String sRef = SearchRefManager.getInstance().getReferrer(s);
                    if (!TextUtils.isEmpty(sRef)) {
                        referrerUrl = sRef;
                        SearchRefManager.getInstance().clear();
                    }
                }
                map.put("ref", UrlCodec.encode(referrerUrl));
                map.put("ua", EncodeUtil.encode(UserAgentManager.getInstance().getUserAgent()));
                StatAgent.updatePageProperties(statPage, map);
            }
        }
        referrerUrl = s;
        // With a translation manager present, translation is redone when the new URL is on the
        // same domain.
        if (pageTranslateManager != null) {
            pageTranslateManager.retranslateSameDomain(view, s);
        }
        PageVisitTracker.getInstance().onUrlLoad(s);
    }

    /**
     * Runs SmartProtectManager.check on each call, then returns 11 for toolbar style 5 and 12 for
     * any other style.
     */
    @Override
    public int computeScrollOffset(boolean endDrag) {
        SmartProtectManager.check();
        return AddressBarConfigs.getToolbarStyle() == 5 ? 11 : 12;
    }

    @Override
    public void setPadding(int left, int top) {
        view.setPadding(left, top, view.getPaddingRight(), view.getPaddingBottom());
    }

    @Override
    public void onMenuClicked(LongClickMenuItem item, Object o) {
        handleMenuAction(item.itemType, item.title, o);
    }

    /**
     * Creates the map on first use. A later put with the same key replaces the value.
     */
    @Override
    public void putStatParam(String key, String value) {
        if (extraParams == null) {
            extraParams = new HashMap<>();
        }
        extraParams.put(key, value);
    }

    @Override
    public Map<String, String> getCustomStatParams() {
        return extraParams;
    }

    @Override
    public void onContextMenuShown() {
        onContextMenuShow();
    }

    /**
     * Gives "" before any parameter exists, and null for an absent key once the map exists.
     * Callers use TextUtils.isEmpty or equals, which treat both alike.
     */
    @Override
    public String getUrlParam(String key) {
        if (extraParams == null) {
            return "";
        }
        return extraParams.get(key);
    }

    /**
     * True only when the address bar exists and shows its security icon.
     */
    @Override
    public boolean isSiteSafe() {
        AddressBar addressBar = view != null ? view.getAddressBar() : null;
        return addressBar != null && addressBar.isSecurityIconShown();
    }

    @Override
    public Map<String, String> getWindowParams() {
        return webParams;
    }

    /**
     * Only mode-1 windows schedule it. Any pending run is removed first, so a burst of state
     * changes ends in a single refresh.
     */
    public void scheduleRefreshTask() {
        if (windowMode == 1) {
            ThreadManager.removeRunnable(refreshTask);
            ThreadManager.post(2, refreshTask);
        }
    }

    /**
     * Updates gestures, the title bar and sniffing for the URL, and clears the novelCatalogUrl
     * parameter. It then sets forced user select on the web view extension, and tells the tracer
     * and each listener.
     */
    @Override
    public void onPageIconReceived(String url, Bitmap icon) {
        updateSwipeGesture(url);
        if (view.isShowVelreRiaTitleBar() && !"ext:lp:home".equals(url)) {
            updateVelreRiaTitleBar(url);
            InsideStatsHelper.velreRiaStartForH5(url);
        }
        SnifferControl.updateSniffUrl(view, url);
        putStatParam("novelCatalogUrl", "");
        if (view != null && view.getWebView() != null && view.getWebView().getUCExtentsion() != null) {
            UCExtension ucExtension = view.getWebView().getUCExtentsion();
            boolean forceUserSelect;
            // FORCE_USER_SELECT is on when missing or empty and when "1"; any other value turns it
            // off.
            if (webParams != null) {
                String value = webParams.get("FORCE_USER_SELECT");
                try {
                    if (!TextUtils.isEmpty(value)) {
                        forceUserSelect = "1".equals(value);
                    } else {
                        forceUserSelect = true;
                    }
                } catch (Exception e) {
                    forceUserSelect = true;
                }
            } else {
                forceUserSelect = true;
            }
            if (forceUserSelect) {
                ucExtension.getUCSettings().setForceUserSelect(true);
            } else {
                ucExtension.getUCSettings().setForceUserSelect(false);
            }
        }
        WebEventTracer.INSTANCE.onPageFinish((WebWindow) view, url);

        for (WebWindowListener listener : listeners) {
            listener.onPageStarted((WebWindow) view, url);
        }
    }

    /**
     * Acts only when there is a non-empty selection. The trimmed text goes to the JS bridge first,
     * under the web view's callback id, and a true return skips the native action. The copy-menu
     * statistic is reported either way.
     */
    @Override
    public void handleHitTestMenu(WebMenuData menuData, List<WebMenuData> menuList) {
        int what = menuData.getItemId();
        String selectedTxt = view.getSelection();
        WebPageStats.reportContextMenuStat(what);
        WebPageStats.reportLongpressTextClick(view.getUrl(), view.getTitle(), menuData, selectedTxt);

        if (selectedTxt != null && selectedTxt.length() != 0) {
            String text = StringUtils.safeTrim(selectedTxt);
            if (!jsBridgeHelper.handleMenuClick(view.getWebView().getJsCallBackId(), what, text)) {
                switch (what) {
                    case 20106:
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_PICK_TEXT, 0, 0, "longpress_menu");
                        break;
                    case 20109:
                        EventDispatcher.getInstance().postMessage(MessageIds.SAVE_AS_PDF, 1);
                        break;
                    case 20110:
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.SAVE_AS_LONG_PIC, 0, 0, "longpress_longphoto");
                        break;
                    case 20113:
                        // The screenshot opens 300 ms after the click instead of at once.
                        ThreadManager.postDelayed(2, () -> openScreenShot(this), 300L);
                        break;
                    case 20114:
                        WebToolLongClickConfig.showWebToolWindow();
                        break;
                    case 40001:
                        ClipboardManager2.getInstance().setText(text);
                        // Copying puts the text on the clipboard, then checks whether to offer
                        // saving it as a note with the page title.
                        PictureSniffManager.checkSaveNote(view.getTitle(), text, new CheckProductCallback());
                        break;
                    case 40004:
                        // Search from the selection needs non-blank text; 40007 below posts its
                        // query without that check.
                        if (!TextUtils.isEmpty(text.trim())) {
                            SearchParams params = new SearchParams();
                            params.from = SearchParams.FROM_SELECTION_SEARCH;
                            params.query = text;
                            EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_SEARCH, 0, 0, params);
                        }
                        break;
                    case 40007: {
                        SearchParams params = new SearchParams();
                        params.text = text;
                        params.from = SearchParams.FROM_SELECTION_QUERY;
                        EventDispatcher.getInstance().postMessage(MessageIds.OPEN_SEARCH, 0, 0, params);
                        break;
                    }
                    case 40022:
                        view.shareSelection();
                        break;
                    case 40025: {
                        String[] args = {text, view.getUrl(), view.getTitle()};
                        EventDispatcher.getInstance().postMessage(MessageIds.HANDLE_SELECTED_TEXT, 0, 0, args);
                        break;
                    }
                    case 40028:
                        // The selected content is fetched asynchronously, and the message is
                        // posted only when the callback returns.
                        view.requestSelectedText(value -> {
                            String[] args = {value, view.getUrl()};
                            EventDispatcher.getInstance().postMessage(MessageIds.HANDLE_SELECTED_CONTENT, 0, 0, args);
                        });
                        break;
                    case 40029: {
                        TextNoteParams note = new TextNoteParams();
                        note.setText(text);
                        note.setReadMode(ReaderWebViewHelper.isReadModelWindow(view) ? 1 : 0);
                        note.setTitle(view.getTitle());
                        // Search result pages keep their current URL in the note; other pages
                        // record the original URL.
                        note.setUrl(URLUtil.isSearchResultUrl(view.getUrl()) ? view.getUrl() : view.getOriginalUrl());
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.SAVE_TEXT_NOTE, 0, 0, note);
                        break;
                    }
                    case 40030: {
                        TextNoteParams note = new TextNoteParams();
                        note.setText(text);
                        note.setTitle(view.getTitle());
                        note.setReadMode(ReaderWebViewHelper.isReadModelWindow(view) ? 1 : 0);
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.SAVE_TEXT_EXCERPT, 0, 0, note);
                        break;
                    }
                    default:
                        break;
                }
            }
            WebPageStats.reportCopyMenuClick(view.getHitTestResult(), view.getUrl(), view.getTitle(), menuList, what,
                    ReaderWebViewHelper.isReadModelUrl(view.getUrl()) || ReaderWebViewHelper.isReadModelUrl(view.getOriginalUrl()));
        }
    }

    @Override
    public void onTouchForMti(MotionEvent ev) {
        // Touch tracking requires MTI and a WebViewImpl, because the tracker takes that class.
        if (isMtiEnabled() && view.getWebView().getBrowserWebView() instanceof WebViewImpl) {
            TouchGestureTracker.getInstance().onTouch(VelreRiaParams.getMtiId(webParams), (WebViewImpl) view.getWebView().getBrowserWebView(),
                    ev, VelreRiaParams.getClickUrl(webParams));
        }
    }

    @Override
    public void setUrlText(String url) {
        windowOpener.getWebViewDialogHelper();
    }

    /**
     * Same order as goBack: the page is reported stopped before the navigator moves forward. No
     * listener is told.
     */
    @Override
    public void goForward(boolean flag) {
        NotificationCenter.getInstance().postNotification(NotificationIds.WEB_GO_FORWARD);
        QualityTracker.getInstance().onPageStopped(getCurrentWebView());
        getController().goForward();
        WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
    }

    @Override
    public boolean isToolbarFixed() {
        return SettingsManager.getInstance().getBoolean("setting_fix_toolbar", false);
    }

    /**
     * Reload is skipped on the home page and for blocked, preloaded or ad-marking pages. Otherwise
     * it hides the error page before reloading.
     */
    @Override
    public void reloadPage() {
        if (view != null && !view.isInHomePage() && !isInPreloadOrAdMode()) {
            view.hideErrorPage();
            view.reload();
        }
    }

    @Override
    public void onHomeToolbarLongClick(int which) {
        // Only the multi-window button, 30039, reacts to a long click.
        if (which == 30039) {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MULTI_WINDOW_LONG_CLICK, 0, 0, Boolean.TRUE);
            StatAgent.onEvent("home_tool_bar", "lon_cli_mul_b");
        }
    }

    /**
     * Drops clicks within 500 ms of the last accepted one. Ignored clicks do not move the mark, so
     * clicks at 1000, 1300 and 1600 ms run the first and the third.
     */
    @Override
    public void handleHomeToolbarClick(int which, HashMap<String, String> map) {
        if (System.currentTimeMillis() - lastMenuClickTime < 500L) {
            return;
        }
        lastMenuClickTime = System.currentTimeMillis();
        switch (which) {
            case 30039: {
                StatAgent.onEvent("home_tool_bar", "cli_mul_b");
                StatEvent event = HomePageStatKeys.MULTI_WINDOW_CLICK;
                StatAgent.trackNamedEvent(event.getSpm());
                StatAgent.onClick(event);
                EventDispatcher.getInstance().postMessage(MessageIds.SHOW_MULTI_WINDOW, 1);
                break;
            }
            case 30029: {
                StartupTalraNor.recordStart("MainMenu");
                StatAgent.onEvent("home_tool_bar", "cli_men_b");
                boolean quantum = SettingsManager.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false);
                // The caller's map must be mutable and non-null; hometype is written into it
                // before the statistic is sent.
                map.put("hometype", quantum ? "quantum" : "normal");
                StatAgent.onClick(HomePageStatKeys.MENU_CLICK, map);

                // A lottie deeplink replaces the menu action, but only after the click statistics
                // above have been sent.
                if (handleLottieDeeplink(map)) {
                    return;
                }

                String toolbarStyle = UserCenterBannerConfig.getToolbarStyle();
                // Outside quantum mode, toolbar style "0" or "1" opens the user center page
                // through a deeplink instead of the main menu. Under the "click" tip rule it also
                // counts the click and hides the tip.
                if (!quantum && ("0".equals(toolbarStyle) || "1".equals(toolbarStyle))) {
                    DeeplinkRegistrar.getInstance().handleUrl(UserCenterHandler.getUserCenterUrl(true));
                    if ("click".equals(UserCenterBannerConfig.getCmsData() == null ? null : UserCenterBannerConfig.getCmsData().tip_rule)
                            && UserCenterBannerConfig.isTipEnabled()) {
                        tipClicked = true;
                        SharedPrefs.putInt("home_toolbar_menu_tips_click_num",
                                SharedPrefs.getInt("home_toolbar_menu_tips_click_num", 0) + 1);
                        EventDispatcher.getInstance().postMessage(MessageIds.SET_TOOLBAR_TIP_VISIBLE, 0, 0, Boolean.FALSE);
                    }
                    UpdateSubscriptionManager.getInstance().onMenuClick(view);
                    break;
                }
                // The main menu is prepared first, the user center page is preloaded, and the menu
                // is opened last.
                EventDispatcher.getInstance().postMessage(MessageIds.PREPARE_MAIN_MENU, 0);
                String url = UserCenterHandler.getUserCenterUrl(false);
                Logger2.checkNotEmpty(url);
                UserCenterPreloader.getInstance().preload(url);
                EventDispatcher.getInstance().postMessage(MessageIds.OPEN_MAIN_MENU, 0, 0, Boolean.FALSE);
                break;
            }
            case 30030: {
                StatAgent.onEvent("home_tool_bar", "cli_discovery");
                StatEvent event = HomePageStatKeys.DISCOVERY_CLICK;
                StatAgent.trackNamedEvent(event.getSpm());
                StatAgent.onClick(event, map);

                if (handleLottieDeeplink(map)) {
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putBoolean("from_homepage", true);
                EventDispatcher.getInstance().postMessage(MessageIds.OPEN_DISCOVERY, 0, 0, bundle);
                break;
            }
            case 30041: {
                if (handleLottieDeeplink(map)) {
                    return;
                }
                // the cloud item opens the drive home as the other cloud-drive entries do
                if (CloudDriveHelper.isCloudDriveV2Enabled()) {
                    // Cloud drive v2 opens the drive home through a message. Otherwise the
                    // entrance URL comes from a parameter with a built-in default.
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CLOUD_DRIVE, 0, 0, CloudDriveUrls.getHomeToolsUrl());
                } else {
                    CloudDriveHelper.openCloudDrivePage(CDParamsService.getInstance().getParamValue("cloud_drive_entrance_url",
                            "http://www.home.example/?uc_wx_page_name=clouddrive&qk_wx_toolbar=false&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false"),
                            false, false);
                }
                break;
            }
            case 30031: {
                StatAgent.onEvent("home_tool_bar", "cli_voice_b");
                StatEvent event = HomePageStatKeys.VOICE_CLICK;
                StatAgent.trackNamedEvent(event.getSpm());
                HashMap<String, String> extraState = new HashMap<>();
                extraState.put("sgs_v2_new_sytle", "1");
                StatAgent.onClick(event, extraState);
                EventDispatcher.getInstance().postMessage(MessageIds.START_VOICE_SEARCH);
                break;
            }
            case 30033: {
                if (handleLottieDeeplink(map)) {
                    return;
                }
                // Opens a fixed deeplink unless a lottie deeplink is set.
                DeeplinkRegistrar.getInstance().handleUrl("https://www.app.example/?qk_tech=native&qk_biz=quark_ai&qk_module=home");
                break;
            }
            default:
                break;
        }
    }

    /**
     * A null map clears the recovery data. The delayed-load flag is set by the presence of the
     * key, whatever its value.
     */
    @Override
    public void setRecoveryData(HashMap<String, String> map) {
        if (map == null) {
            recoveryData = null;
            return;
        }
        recoveryData = new RecoveryData();
        recoveryData.setTitle(map.get("title"));
        recoveryData.setUrl(map.get("url"));
        if (map.containsKey("delayLoadUrl")) {
            recoveryData.setDelayLoadUrl(true);
        }
    }

    @Override
    public void setWindowMode(int mode) {
    }

    /**
     * Runs the steps for the window being shown. It updates the home layer statistic on the UI
     * thread, resets orientation and fullscreen when the launch window is not ready, reveals the
     * search page if one is pending, shows the wallpaper and sends WEB_WINDOW_SHOWN.
     */
    @Override
    public void setTopOffset(int offset) {
        ThreadManager.runOnUiThread(() -> reportHomePageLayer(this));
        if (!isLaunchWindowReady() && view != null) {
            if (context instanceof Activity) {
                ActivityStateHelper.setOrientation((Activity) context, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            view.setWebViewFillParent(false);
            view.setFullScreenMode(false);
        }
        if (SearchPagePresenter.sRevealPending) {
            EventDispatcher.getInstance().postMessage(MessageIds.SEARCH_PAGE_REVEAL);
        }
        setWallpaperVisible(true);
        NotificationCenter.getInstance().sendNotification(NotificationIds.WEB_WINDOW_SHOWN, 0, 0, view);
    }

    public void setPreloadManager(WebWindowPreloadManager preloadManager) {
        this.preloadManager = preloadManager;
    }

    @Override
    public boolean onWebPageValidStart() {
        return false;
    }

    /**
     * Runs a long-press menu item. It does nothing unless the target is a WebView hit test result
     * and the view is off the home page. The click statistics are reported before the item runs.
     */
    public void handleMenuAction(int id, String title, Object target) {
        if (!(target instanceof WebView.HitTestResult) || view.isInHomePage()) {
            return;
        }
        WebView.HitTestResult hitTestResult = (WebView.HitTestResult) target;
        IEnhancedHitTestResult enhancedResult = getEnhancedHitTestResult(hitTestResult);
        WebPageStats.reportContextMenuClick(view.getUrl(), id);
        WebPageStats.reportLongpressImageClick(hitTestResult, view.getUrl(), view.getTitle(), title,
                ReaderWebViewHelper.isReadModelUrl(view.getUrl()) || ReaderWebViewHelper.isReadModelUrl(view.getOriginalUrl()));
        switch (id) {
            case 10023:
                view.onTextMenuAction();
                break;
            case 10024:
                startPageTranslate();
                break;
            case 20012:
                view.startFreeCopy();
                WebPageStats.reportLongpressTextShow(view.getUrl(), view.getTitle(), "");
                break;
            case 20019:
                view.pasteText(ClipboardManager2.getInstance().getText());
                break;
            case 20070:
                // In mark-ad mode the view enters marking. If the last touch point is positive on
                // both axes, that spot is marked using the web view size. Without the mode, a JS
                // call adds block rules for the focused node.
                if (AutoMarkAdManager.getInstance().isMarkAdModeEnabled()) {
                    Contract.View currentView = view;
                    if (currentView != null) {
                        currentView.enterMarkAdMode(MarkAdModeEntry.LONGPRESS_MENU);
                        WebViewWrapper webView = view.getWebView();
                        if (webView != null && webView.getLastDownX() > 0 && webView.getLastDownY() > 0) {
                            if (AutoMarkAdManager.getInstance().isQuickMarkEnabled()) {
                                view.quickMarkAd(webView.getLastDownX(), webView.getLastDownY(),
                                        webView.getWidth(), webView.getHeight());
                            } else {
                                view.markAdAt(webView.getLastDownX(), webView.getLastDownY(),
                                        webView.getWidth(), webView.getHeight());
                            }
                        }
                    }
                } else {
                    WebWindow webWindow = (WebWindow) view;
                    webWindow.getWebView().evaluateJs("adblock.addRulesForFocusNode()", null);
                    StatAgent.onEvent("adblock", "manual_add_rule", "url", webWindow.getUrl());
                }
                RecentToolsManager.saveRaldeTec(69);
                break;
            case 20085: {
                String linkUrl = UrlUtils.normalize(view.getFocusedNodeLinkUrl());
                if (!StringUtils.isEmpty(linkUrl)) {
                    ClipboardManager2.getInstance().setText(linkUrl);
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.context_menu_webview_copy_link_toast_text), Toast.LENGTH_SHORT);
                }
                break;
            }
            case 20002: {
                String linkUrl = null;
                if (enhancedResult != null) {
                    linkUrl = enhancedResult.getLinkUrl();
                }
                String url = view.getUrl();
                // Deeplinks, links that the link helper handles, and ext links pressed on a
                // non-ext page stop here and do not open a window.
                if (DeeplinkRegistrar.getInstance().handleUrl(linkUrl)
                        || QuarkLinkHelper.handleUcLinkUrl(linkUrl)
                        || linkUrl != null && URLUtil.isExtUrl(linkUrl) && !URLUtil.isExtUrl(url)) {
                    break;
                }
                String fixedUrl = UrlUtils.normalize(linkUrl);
                if (fixedUrl != null) {
                    windowOpener.createWebWindowInNewStack(fixedUrl, true, true, false, false);
                }
                // The background-window toast is shown even when normalising gives a null URL and
                // no window opens.
                view.showOpenInBackgroundToast();
                break;
            }
            case 20003: {
                String linkUrl = null;
                if (enhancedResult != null) {
                    linkUrl = enhancedResult.getLinkUrl();
                }
                String url = view.getUrl();
                if (DeeplinkRegistrar.getInstance().handleUrl(linkUrl)
                        || QuarkLinkHelper.handleUcLinkUrl(linkUrl)
                        || linkUrl != null && URLUtil.isExtUrl(linkUrl) && !URLUtil.isExtUrl(url)) {
                    break;
                }
                String fixedUrl = UrlUtils.normalize(linkUrl);
                if (fixedUrl != null) {
                    // Differs from 20002 only in the last argument to createWebWindowInNewStack
                    // and in showing no toast.
                    windowOpener.createWebWindowInNewStack(fixedUrl, true, true, false, true);
                }
                break;
            }
            case 20004:
                if (enhancedResult != null) {
                    view.viewImage(enhancedResult.getImageUrl());
                }
                break;
            case 20005:
                view.openPictureViewer();
                break;
            case 20006:
                // Saving waits for storage permission; saveImageIfGranted then does the download.
                PermissionsUtil.requestStoragePermission(granted -> saveImageIfGranted(this, granted), true,
                        ResourceUtil.getString(R.string.permission_dialog_denied_content_picture),
                        "Web_SaveImage");
                break;
            case 20098:
                SettingsManager.getInstance().setBoolean("setting_enable_smart_no_image", true);
                NotificationCenter.getInstance().postNotification(NotificationIds.SMART_NO_IMAGE_CHANGED);
                break;
            case 20099: {
                IEnhancedHitTestResult searchResult = getEnhancedHitTestResult(hitTestResult);
                String imageUrl = null;
                if (hitTestResult != null && searchResult != null) {
                    imageUrl = searchResult.getImageUrl();
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    break;
                }
                PictureSearchHandler.search(imageUrl, new ImageSearchCallback(this, hitTestResult));
                PicSearchStat.onStart();
                break;
            }
            case 20100:
                EventDispatcher.getInstance().postMessage(MessageIds.HANDLE_PENDING_URL, 0, 0, pendingUrl);
                break;
            case 20102: {
                String imageUrl = enhancedResult != null ? enhancedResult.getImageUrl() : null;
                String url = view.getUrl();
                // The cookie for the page URL is sent along with the image, and an empty URL sends
                // "" instead.
                Bundle bundle = SaveToManager.buildSimpleBundle("save_to", imageUrl,
                        !TextUtils.isEmpty(url) ? CookieManager.getInstance().getCookie(url) : "",
                        url, "picturetransfer", view.getTitle(), "", false, 5);
                EventDispatcher.getInstance().postMessage(MessageIds.SAVE_TO_CLOUD, 0, 0, bundle);
                break;
            }
            case 20103: {
                String imageUrl;
                if (hitTestResult != null && enhancedResult != null) {
                    imageUrl = enhancedResult.getImageUrl();
                } else {
                    imageUrl = null;
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Shares the image alone: title, content and source URL are empty strings. A
                    // JSONException skips the share without any message.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("title", "");
                        object.put("content", "");
                        object.put("sourceUrl", "");
                        object.put("imageUrl", imageUrl);
                        object.put("source", "photoshare");
                        JSApiBizHandler.share(object, -1, null);
                    } catch (JSONException e) {
                    }
                }
                break;
            }
            case 20104:
                EventDispatcher.getInstance().postMessage(MessageIds.WEB_SAVE, 1);
                break;
            case 20105: {
                // The CMS flag, true by default, selects the newer picker that runs on the web
                // view wrapper. Otherwise a message carries the web view and the "longpress_menu"
                // source.
                if (PelreTo.getBoolean("cms_use_new_tools_image_pick", true)) {
                    HostLocator.getInstance().getImagePickerJumper();
                    WebViewWrapper webView = view.getWebView();
                    Logger2.checkTrue(webView instanceof WebViewWrapper);
                    new WebImagePicker(webView).start();
                    break;
                }
                ArrayList<Object> list = new ArrayList<>();
                list.add(view.getWebView());
                list.add("longpress_menu");
                EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_OPEN_PIC_PICK_UP, 0, 0, list);
                RecentToolsManager.saveRaldeTec(56);
                break;
            }
            case 20106:
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_PICK_TEXT, 0, 0, "longpress_menu");
                break;
            case 20107:
                // Needs the detector created in showLongClickMenu. A mapped local copy of the
                // image opens at once. Without one, the image downloads to tmp under its URL hash
                // plus ".jpg", for example hash -12345 gives "-12345.jpg", and the download is
                // mapped for the next use.
                if (meltaBexDetector != null) {
                    String garbagePath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
                    String imageUrl;
                    if (enhancedResult != null) {
                        imageUrl = enhancedResult.getImageUrl();
                    } else {
                        imageUrl = null;
                    }
                    String localPath = ((MeltaBexDetector) meltaBexDetector).getMappedValue(imageUrl);
                    if (TextUtils.isEmpty(localPath)) {
                        if (imageUrl != null) {
                            String sourceUrl = imageUrl;
                            DownloadUtils.createDownloadObservable(imageUrl, garbagePath, imageUrl.hashCode() + ".jpg", null, null)
                                    .subscribe(downloadResult -> {
                                        ((MeltaBexDetector) meltaBexDetector).openLongPressEraser(downloadResult.get().getAbsolutePath());
                                        ((MeltaBexDetector) meltaBexDetector).addMappedFile(downloadResult.get().getAbsolutePath(), sourceUrl);
                                    }, new ErrorConsumer());
                        }
                    } else {
                        ((MeltaBexDetector) meltaBexDetector).openLongPressEraser(localPath);
                    }
                }
                break;
            case 20108:
                // Same lookup and download as 20107, but the word extraction tool opens instead of
                // the eraser.
                if (meltaBexDetector != null) {
                    String garbagePath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
                    String imageUrl;
                    if (enhancedResult != null) {
                        imageUrl = enhancedResult.getImageUrl();
                    } else {
                        imageUrl = null;
                    }
                    String localPath = ((MeltaBexDetector) meltaBexDetector).getMappedValue(imageUrl);
                    if (TextUtils.isEmpty(localPath)) {
                        if (imageUrl != null) {
                            String sourceUrl = imageUrl;
                            DownloadUtils.createDownloadObservable(imageUrl, garbagePath, imageUrl.hashCode() + ".jpg", null, null)
                                    .subscribe(downloadResult -> {
                                        ((MeltaBexDetector) meltaBexDetector).openWordExtract(downloadResult.get().getAbsolutePath());
                                        ((MeltaBexDetector) meltaBexDetector).addMappedFile(downloadResult.get().getAbsolutePath(), sourceUrl);
                                    }, new ErrorConsumer());
                        }
                    } else {
                        ((MeltaBexDetector) meltaBexDetector).openWordExtract(localPath);
                    }
                }
                break;
            case 20109:
                EventDispatcher.getInstance().postMessage(MessageIds.SAVE_AS_PDF, 1);
                break;
            case 20110:
                EventDispatcher.getInstance().sendMessageSync(MessageIds.SAVE_AS_LONG_PIC, 0, 0, "longpress_longphoto");
                break;
            case 20111:
                view.selectAllText();
                break;
            case 20112: {
                String linkUrl = UrlUtils.normalize(view.getFocusedNodeLinkUrl());
                if (!StringUtils.isEmpty(linkUrl)) {
                    BookmarkHelper.addBookmark(linkUrl, linkUrl);
                }
                break;
            }
            case 20113: {
                ScreenShotParams params = new ScreenShotParams("web_menu");
                EventDispatcher.getInstance().sendMessageSync(MessageIds.OPEN_SCREEN_SHOT, 0, 0, params);
                break;
            }
            case 20114:
                WebToolLongClickConfig.showWebToolWindow();
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowProgressChanged(WebWindow window, int progress) {
        // Only the top web window broadcasts its progress, so background windows do not move a
        // shared progress indicator.
        if (WebWindowFinder.findTopWebWindow(windowManager) == window) {
            NotificationCenter.getInstance().sendNotification(NotificationIds.WINDOW_PROGRESS, progress);
        }
    }

    @Override
    public RecoveryData getRecoveryData() {
        return recoveryData;
    }

    @Override
    public void expandAddressBar() {
        view.expandAddressBar();
    }

    /**
     * In landscape it shows a warning toast and returns true to block leaving for the home page.
     */
    @Override
    public boolean checkLandscapeExit() {
        if (ActivityStateHelper.isLandscape()) {
            ToastManager.getInstance().showToast(R.string.exit_landscape_to_homepage_warning, Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Asks the navigator's history, while handleBack asks the view, so the two checks can differ.
     */
    @Override
    public boolean canGoBack() {
        return getController().hasBackHistory();
    }

    @Override
    public boolean canGoForward() {
        return getController().canGoForward();
    }

    @Override
    public void onSwipeBack() {
        handleBack();
    }

    /**
     * Exits only mode-1 and mode-2 windows, closing their children too.
     */
    @Override
    public void exitWindowIfNeeded() {
        if (windowMode == 1 || windowMode == 2) {
            onWindowExitEvent(true);
        }
    }

    @Override
    public void addOverlayView(View overlayView, int flag) {
        // Only a detached overlay is added, filling the business layer; the web view is made to
        // fill its parent first.
        if (overlayView != null && overlayView.getParent() == null) {
            EventDispatcher.getInstance().postMessage(MessageIds.OVERLAY_VIEW_CHANGED, flag);
            view.setWebViewFillParent(true);
            view.getBusinessLayer().addView(overlayView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void updateAddressBarShrink(String url, String currentUrl, String originalUrl) {
        // Shrinking the address bar by touch is off when either URL contains one of two hard-coded
        // host fragments. Otherwise it follows the fixed-toolbar setting.
        boolean currentSpecial = !TextUtils.isEmpty(currentUrl) && (currentUrl.contains("weibo.cn") || currentUrl.contains("m.taobao.com"));
        boolean originalSpecial = !TextUtils.isEmpty(originalUrl) && (originalUrl.contains("weibo.cn") || originalUrl.contains("m.taobao.com"));
        if (!currentSpecial && !originalSpecial) {
            view.getWebPageLayer().setEnableShrinkAddressBarByTouchEvent(!isToolbarFixed());
        } else {
            view.getWebPageLayer().setEnableShrinkAddressBarByTouchEvent(false);
        }
    }

    /**
     * Creates the parameter map if needed. After that, parameter reads no longer take the null-map
     * branches, and each key without a value falls back to its own default.
     */
    @Override
    public void enableHandleBackEvent() {
        if (webParams == null) {
            webParams = new HashMap<>();
        }
        webParams.put("HANDLE_BACK_EVENT", "1");
    }

    /**
     * Checks the current URL for a hard-coded host fragment. view.getUrl() must not be null here.
     */
    @Override
    public boolean isTaobaoPage() {
        return view != null && view.getUrl().contains("m.taobao.com");
    }

    /**
     * Sends the MTI load event, then sets up progress and the loading layer on the first search
     * result URL only, and finally starts page tracking and tells each listener.
     */
    @Override
    public void onUrlChanged(String url) {
        if (isMtiEnabled()) {
            String appId = VelreRiaParams.getMtiId(webParams);
            String pageType = VelreRiaParams.getClickUrl(webParams);
            TouchGestureTracker.getInstance();
            PageEventStat.sendLoad(appId, url, pageType);
        }

        // Besides a search result URL, a CMS switch that defaults to true must allow this setup.
        // searchPageHandled is set first, so later search pages skip it.
        if (URLUtil.isSearchResultUrl(url) && !searchPageHandled && PelreTo.getBoolean("cms_quark_search_to_page_enable", true)) {
            searchPageHandled = true;
            // A page restored from recovery always shows progress and attaches the layer when
            // search web is on.
            if (TextUtils.equals("1", getUrlParam("isFromRecovery"))) {
                setProgressBarEnabled(true);
                if (SgiSearchUrlHelper.isSearchWebEnabled()) {
                    LoadingLayerCache.getInstance().attachLayer(view.getLayerContainer());
                }
            } else {
                setProgressBarEnabled(VelreRiaParams.getBooleanParam(webParams, "W_ENTER_PROGRESS_LOADING", true));
                // The layer attaches when forced or when the loading parameter allows it. That
                // parameter defaults to true only outside mode 1 with search web enabled. The
                // layer is hidden on finish or error and removed in states 13 and 15.
                if (forceEnableLoading ||
                        VelreRiaParams.getBooleanParam(webParams, "W_ENTER_QUARK_LOADING",
                                windowMode == 1 || !SgiSearchUrlHelper.isSearchWebEnabled() ? false : true)) {
                    LoadingLayerCache.getInstance().attachLayer(view.getLayerContainer());
                }
            }
        }
        PageLifecycleTracker.getInstance().onPageStart(url);

        for (WebWindowListener listener : listeners) {
            listener.onUrlChanged((WebWindow) view, url);
        }
    }

    /**
     * Records history for new visits only. Traceless windows, windows being restored and reloads
     * are skipped, and an empty title falls back to the URL.
     */
    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        AbsWindow absWindow = view;
        if (absWindow == null) {
            return;
        }
        if (absWindow.isTracelessModel()) {
            return;
        }
        if (view.getSwitcher() != null && view.getSwitcher().isRestoring) {
            return;
        }
        if (!isReload) {
            String title = webView.getTitle();
            if (StringUtils.isEmpty(title)) {
                title = url;
            }
            if (!StringUtils.isEmpty(title) && !StringUtils.isEmpty(url)) {
                DraleLioManager.getInstance();
                // Filtered-out cases: the search placeholder URL, main-menu filtered URLs, search
                // pages, URLs whose ignore-history query parameter is "true", and reader URLs.
                // Others post a length-limited URL to both history and visit records.
                if (!"about:sm_search".equals(url) && !MainMenuUrlFilter.getInstance().isFiltered(url)
                        && !SearchWebInterceptor.isSearchPageUrl(url)
                        && !"true".equals(URLUtil.getQueryParameter(url, "quark_ignore_history"))
                        && !ReaderWebViewHelper.isReadModelUrl(url)) {
                    String limitedUrl = SearchUrlHelper.limitUrl(url);
                    EventDispatcher.getInstance().postMessage(MessageIds.ADD_HISTORY, 0, 0, new String[]{title, limitedUrl});
                    EventDispatcher.getInstance().postMessage(MessageIds.ADD_VISIT_RECORD, 0, 0, new String[]{title, limitedUrl});
                }
            }
        }
    }

    /**
     * The back-to-caller flag is cleared before the task moves to the back. The window context
     * must be an Activity.
     */
    @Override
    public void moveTaskToBack(WebWindow window) {
        window.setShouldBackToCallerActivity(false);
        ((Activity) window.getContext()).moveTaskToBack(true);
    }

    /**
     * A String param of "true", in any case, enables the feature; any other string or a null param
     * gives false. A non-String param fails the cast inside the try and also gives false. Without
     * a translation manager both notifications are ignored.
     */
    @Override
    public void handleNotification(int msgid, Object param) {
        boolean enable = false;
        if (msgid == NotificationIds.TRANSLATE_STATE) {
            if (pageTranslateManager != null) {
                if (param != null) {
                    try {
                        enable = Boolean.valueOf((String) param);
                    } catch (Exception e) {
                    }
                }
                pageTranslateManager.setCanTranslate(enable);
            }
        } else if (msgid == NotificationIds.TRANSLATE_ENABLE && pageTranslateManager != null) {
            if (param != null) {
                try {
                    enable = Boolean.valueOf((String) param);
                } catch (Exception e) {
                }
            }
            pageTranslateManager.setTranslateEnabled(enable);
        }
    }

    /**
     * True for pages the blocker stops, for preloaded windows still on their preload URL, and for
     * mark-ad mode. reloadPage uses it to skip reloads.
     */
    @Override
    public boolean isInPreloadOrAdMode() {
        if (view != null && view.getUrl() != null && PageBlocker.shouldBlock(view.getUrl())) {
            return true;
        }
        boolean isPreload;
        if (view != null && webParams != null && VelreRiaParams.getBooleanParam(webParams, "LK_IS_PRELOAD", false)) {
            String url = view.getUrl();
            isPreload = URLUtil.isSameUrl(webParams.get("LK_PRELOAD_URL"), url);
        } else {
            isPreload = false;
        }
        if (isPreload) {
            return true;
        }
        return view != null && view.isInMarkAdMode();
    }

    /**
     * Creates the translation manager on first use, so translate notifications reach it only after
     * this has run once.
     */
    @Override
    public void startPageTranslate() {
        if (pageTranslateManager == null) {
            pageTranslateManager = new PageTranslateManager(context);
        }
        pageTranslateManager.showBanner((WebWindow) view);
    }

    /**
     * Empty or null scripts are ignored; others wait for injectCommonJs.
     */
    @Override
    public void injectT0JS(String js, boolean flag) {
        if (!TextUtils.isEmpty(js)) {
            jsInjector.addScript(js, flag);
        }
    }

    @Override
    public boolean isCurrentWindow() {
        return windowManager.getCurrentWindow() == view;
    }

    @Override
    public boolean isToolbarEnable() {
        return toolbarEnabled;
    }

    /**
     * Sends the refresh statistics, then reloads even on pages that reloadPage would skip.
     */
    @Override
    public void refreshPage2() {
        if (view != null) {
            String url = view.getUrl();
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "webview");
            map.put("url", url);
            StatAgent2.onClickEvent("Page_external_web", 19999, "refresh", SpmUtils.buildSpm("9132271"), map);
            WebStatReporter.onRefresh(3);
            view.reload();
        }
    }

    @Override
    public void onBackButtonClick() {
        handleBack();
    }

    /**
     * Navigation bar mode 0 applies the light style and other modes the dark one, each only when
     * the manager is not already in that style. The status bar style is applied only in day mode.
     * context must be an Activity.
     */
    @Override
    public void updateSystemBars() {
        if (view.getNavigationBarMode() == 0) {
            if (NavigationBarManager.getInstance().getMode() != 1) {
                NavigationBarManager.getInstance().applyLightNavBar((Activity) context);
            }
        } else if (NavigationBarManager.getInstance().getMode() != 0) {
            NavigationBarManager.getInstance().applyDarkNavBar((Activity) context);
        }
        if (!ResourceUtil.isNightMode()) {
            StatusBarManager.getInstance().getStatusBarFactory().apply(view.getStatusBarParam());
        }
    }

    @Override
    public boolean isMenuCustomized() {
        return jsBridgeHelper.isMenuCustomized(view.getUrl());
    }

    /**
     * Only mode-1 and mode-2 windows close, through onWindowExitEvent.
     */
    public void onCloseClicked() {
        if (windowMode == 1 || windowMode == 2) {
            onWindowExitEvent(true);
        }
    }

    @Override
    public void collapseAddressBar() {
        view.collapseAddressBar();
    }

    @Override
    public WebTabInfo getTabInfo() {
        return pageState;
    }

    /**
     * Refreshes the shortcut menu if it exists, hides the wallpaper and sends WEB_WINDOW_HIDDEN.
     */
    @Override
    public void setPageProgress(int progress) {
        if (shortcutMenuPresenter != null)
            shortcutMenuPresenter.refresh();
        setWallpaperVisible(false);
        NotificationCenter.getInstance().sendNotification(NotificationIds.WEB_WINDOW_HIDDEN);
    }

    /**
     * A "compassReader" header equal to "TRUE" in any case schedules a callback 1000 ms later. The
     * browser web view must be a WebViewImpl.
     */
    @Override
    public void onAttachedToWindow() {
        boolean isCompassReader = false;
        if (view != null && view.getWebView() != null
                && view.getWebView().getBrowserWebView() != null) {
            BrowserWebView webContainer = ((WebViewImpl) view.getWebView().getBrowserWebView()).getWebContainer();
            if (webContainer != null) {
                Map<String, String> headers = webContainer.getExtraHeaders();
                if (headers != null) {
                    isCompassReader = "TRUE".equalsIgnoreCase(headers.get("compassReader"));
                }
            }
        }
        if (isCompassReader) {
            ThreadManager.postDelayed(2, new WebWindowPresenter$6(this), 1000L);
        }
    }

    /**
     * The executor named "pic_have_word" is destroyed only when a detector exists, that is, after
     * an image long press.
     */
    @Override
    public void onContextMenuHide() {
        view.onContextMenuHide();
        if (meltaBexDetector != null) {
            WalleServiceProxy.getInstance().destroyMNNCVExecutor("pic_have_word");
        }
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object o) {
        handleMenuAction(item.getId(), item.getTitle(), o);
    }

    @Override
    public void onContextMenuShow() {
        view.onContextMenuShow();
    }

    /**
     * Sends the MTI leave event while the view and parameters are still usable, then releases
     * sniffing and the detector. Listeners are told before the list is cleared, so any added later
     * hear nothing.
     */
    @Override
    public void onDestory() {
        if (isMtiEnabled()) {
            String appId = VelreRiaParams.getMtiId(webParams);
            String url = view.getUrl();
            String pageType = VelreRiaParams.getClickUrl(webParams);
            TouchGestureTracker.getInstance();
            PageEventStat.sendLeave(appId, url, pageType);
        }
        SnifferControl.stopSniff(view);
        if (meltaBexDetector != null) {
            ((MeltaBexDetector) meltaBexDetector).onDestroy();
            meltaBexDetector = null;
        }
        for (WebWindowListener listener : listeners) {
            listener.onWindowClosed((WebWindow) view);
        }
        listeners.clear();
        TtsWindowHelper.sendWebDestroy(view.getID());
        WebEventTracer.INSTANCE.onWindowDestroyed((WebWindow) view);
    }

    @Override
    public View onGetViewBehind(View behindView) {
        if (behindView instanceof AbsWindow) {
            return windowManager.getWindowBehind((AbsWindow) behindView);
        }
        return null;
    }

    @Override
    public void onPageFinished(String url) {
        updateSwipeGesture(url);
        if (url != null && !url.equals("ext:lp:home")) {
            // Without async page finish the notification carries an extra true argument; with it
            // the argument is left out. Home pages send none.
            if (!asyncPageFinish) {
                NotificationCenter.getInstance().sendNotification(NotificationIds.PAGE_FINISHED, 0, 0, url, true);
            } else {
                NotificationCenter.getInstance().sendNotification(NotificationIds.PAGE_FINISHED, 0, 0, url);
            }
        }
        CommonJsInjector injector = CommonJsInjector.Holder.INSTANCE;
        Contract.View currentView = view;
        // When the CMS switch enable_stat_wb_login is "1" and the URL contains a hard-coded host
        // fragment, a visit statistic is sent. A JS probe then checks config.uid and reports back
        // through the injector callback.
        if (CMSService.getInstance().getParamConfig("enable_stat_wb_login", "0").equals("1") && !TextUtils.isEmpty(url)
                && url.contains("weibo.cn")) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", url);
            StatAgent.onCustomEvent(null, 19999, "wb_visit", null, null, null, map);
            CommonJsInjector$1 callback = new CommonJsInjector$1(injector, url);
            if (currentView != null) {
                currentView.evaluateJavascript("try {config && config.uid != null && config.uid != '' && config.uid != \"undefined\"} catch(e) {}",
                        callback);
            }
        }
        SnifferControl.refreshSniff(view);
        String longClickFlag = VelreRiaParams.parseBizParams(url).get("qk_long_clk");
        // Recomputed on each finished page: long press is off only when qk_long_clk starts with
        // "0".
        longClickEnabled = longClickFlag == null || !longClickFlag.startsWith("0");
        // Fills the title bar info for the page. Its app name is the page title, cut to 10
        // characters plus "..." when longer, so "abcdefghijklm" becomes "abcdefghij...". A null
        // title or one that is a valid URL gives "".
        if (view.isShowVelreRiaTitleBar() && !"ext:lp:home".equals(url) && view.isShowVelreRiaTitleBar()) {
            Map<String, String> params = VelreRiaParams.parseBizParams(url);
            updateVelreRiaTitleBar(url);
            VelreRiaInfo info = VelreRiaParams.buildVelreRiaInfo(params);
            String title = view.getTitle();
            String barColor = "";
            if (title == null || android.webkit.URLUtil.isValidUrl(title)) {
                title = "";
            }
            info.appName = title.length() > 10 ? title.substring(0, Math.min(10, title.length())) + "..." : title;
            info.setDeepLink(url);
            view.updateVelreRiaInfo(info);
            if (view.canGoBack()) {
                view.showVelreRiaBackButton();
            } else {
                view.hideVelreRiaBackButton();
            }
            // A bar colour from TA_BAR_COLOR applies only when the bar is in mode "1" and the
            // value is non-empty.
            if ("1".equals(view.getVelreRiaTitleBarMode().mode)) {
                if (params.containsKey("TA_BAR_COLOR") && !TextUtils.isEmpty(params.get("TA_BAR_COLOR"))) {
                    barColor = params.get("TA_BAR_COLOR");
                }
                if (!TextUtils.isEmpty(barColor)) {
                    view.setVelreRiaTitleBarBGColorForHoldRowMode(barColor);
                }
            }
            RecentlyUsedService.addRecentlyUsedAppBackground(info);
            // The page is added to recently used items in the background, and its collected state
            // is checked through CollectCallback.
            VelreRiaCollectManager.getInstance().isCollect(info.appId, true, new CollectCallback());
            InsideStatsHelper.velreRiaStartResultForH5(info);
        }
        WebEventTracer.INSTANCE.onPageStart((WebWindow) view, url);
        for (WebWindowListener listener : listeners) {
            listener.onPageFinished((WebWindow) view, url);
        }
    }

    /**
     * Sends the MTI hidden event when MTI is active; onResume sends the matching visible event.
     */
    @Override
    public void onPause() {
        if (isMtiEnabled()) {
            String appId = VelreRiaParams.getMtiId(webParams);
            String url = view.getUrl();
            String pageType = VelreRiaParams.getClickUrl(webParams);
            TouchGestureTracker.getInstance();
            PageEventStat.sendHidden(appId, url, pageType);
        }
    }

    /**
     * Refreshes the translation banner if present and posts a TTS reload event for this window's
     * id.
     */
    @Override
    public void onReload() {
        if (pageTranslateManager != null) {
            pageTranslateManager.refreshBanner(view);
        }
        WebEventTracer.INSTANCE.onWindowClose((WebWindow) view);
        int windowId = view.getID();
        int ttsScene = TtsWindowHelper.currentScene;
        TTSMessage message = TTSMessage.create(TTSMessage.SCENE.webWindow, windowId, TTSMessage.EVENT.reload);
        EventDispatcher.getInstance().postMessage(MessageIds.TTS_EVENT, 0, 0, message);
    }

    @Override
    public void onResume() {
        if (isMtiEnabled()) {
            String appId = VelreRiaParams.getMtiId(webParams);
            String url = view.getUrl();
            String pageType = VelreRiaParams.getClickUrl(webParams);
            TouchGestureTracker.getInstance();
            PageEventStat.sendVisible(appId, url, pageType);
        }
    }

    /**
     * Only mode-1 and mode-2 windows pop; closeChild is passed on to popWindow.
     */
    @Override
    public void onWindowExitEvent(boolean closeChild) {
        if (windowMode == 1 || windowMode == 2) {
            windowManager.popWindow(closeChild);
            PageLifecycleTracker.getInstance().onExit(view.getUrl());
        }
    }

    /**
     * Handles key-up events only, apart from volume key-down. On back, the first handler that
     * takes the key wins, in this order: leave mark-ad mode, the back interceptor, the view, the
     * HANDLE_BACK_KEY handlers, a return to the source window, the top layer, then goBack when off
     * the home page.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                // An intercepted volume key goes to the interceptor with the web view on key-up.
                if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                        && view.getActionInterceptor().interceptVolumeKey) {
                    view.getActionInterceptor().onVolumeKey(view.getWebView(), keyCode);
                    return true;
                }
            } else {
                if (view.isInMarkAdMode()) {
                    if (view instanceof WebWindow) {
                        ((WebWindow) view).setMarkAdMode(false);
                        return true;
                    }
                }
                if (view.getActionInterceptor().interceptBackKey) {
                    view.getActionInterceptor().onBackKey(view.getWebView());
                    return true;
                }
                if (view.dispatchBackPressed()) {
                    return true;
                }

                boolean bHandled;
                if (window == null) {
                    bHandled = false;
                } else {
                    // The handlers answer through the array: setting result[0] to true consumes
                    // the key.
                    boolean[] result = {false};
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.HANDLE_BACK_KEY, window.getID(), 0, result);
                    bHandled = result[0];
                }
                if (bHandled) {
                    return true;
                }
                // A window opened from a source window never falls through to goBack. It returns
                // whether it could switch back to the source.
                if (view.isOpenedFromSource()) {
                    boolean switched = false;
                    int sourceIndex = view.getSourceWindowIndex();
                    if (sourceIndex != -1) {
                        AbsWindow sourceWindow = view.getSourceWindow();
                        int thisIndex = windowManager.getStackIndex(view);
                        int windowCount = windowStack.getWindowCount();
                        // If the stored source window is gone or has moved, the neighbour is used:
                        // the index before this window, else the one after, else none. For example
                        // with 3 windows and this one at 0, the index before is -1, so window 1 is
                        // chosen.
                        if (sourceWindow == null || windowManager.getStackIndex(sourceWindow) != sourceIndex) {
                            if (thisIndex >= 0 && thisIndex < windowCount && windowCount > 1) {
                                sourceIndex = thisIndex - 1;
                                if (sourceIndex < 0 || sourceIndex >= windowCount) {
                                    sourceIndex = thisIndex + 1;
                                    if (sourceIndex < 0 || sourceIndex >= windowCount) {
                                        sourceIndex = -1;
                                    }
                                }
                            } else {
                                sourceIndex = -1;
                            }
                        }
                        // Switches to the source window and then removes this window, only with
                        // more than one window and valid, different indexes.
                        if (sourceIndex >= 0 && sourceIndex < windowCount
                                && thisIndex != sourceIndex && thisIndex >= 0
                                && thisIndex < windowCount && windowCount > 1) {
                            windowStack.switchToWindow(sourceIndex);
                            windowStack.removeWindow(thisIndex);
                            switched = true;
                        }
                    }
                    return switched;
                }

                if (view.topLayerHandleKeyEvent(event)) {
                    return true;
                }

                if (!view.isInHomePage()) {
                    goBack();
                    return true;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && view.getActionInterceptor().interceptVolumeKey) {
            // Volume key-down is consumed too when intercepted, so both halves of the key press
            // are handled here.
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte state) {
        // For states 2 and 0, home windows show the wallpaper and other windows send the MTI
        // visible event.
        if (state == 2 || state == 0) {
            if (view.isInHomePage()) {
                setWallpaperVisible(true);
            } else if (isMtiEnabled()) {
                String appId = VelreRiaParams.getMtiId(webParams);
                String url = view.getUrl();
                String pageType = VelreRiaParams.getClickUrl(webParams);
                TouchGestureTracker.getInstance();
                PageEventStat.sendVisible(appId, url, pageType);
            }
        } else if (state == 5 || state == 3) {
            // For states 5 and 3, home windows hide the wallpaper and other windows send the MTI
            // hidden event. Mode-1 fullscreen windows then leave fullscreen.
            if (view.isInHomePage()) {
                setWallpaperVisible(false);
            } else if (isMtiEnabled()) {
                String appId = VelreRiaParams.getMtiId(webParams);
                String url = view.getUrl();
                String pageType = VelreRiaParams.getClickUrl(webParams);
                TouchGestureTracker.getInstance();
                PageEventStat.sendHidden(appId, url, pageType);
            }
            if (windowMode == 1) {
                // Any LANDSCAPE_FULLSCREEN key leaves fullscreen. A landscape value also swaps the
                // saved and current orientations and resets the key to "0", so showing the window
                // again does not lock landscape. For example, saved portrait with current sensor
                // landscape restores portrait and saves landscape.
                if (webParams == null ? false : webParams.containsKey("LANDSCAPE_FULLSCREEN")) {
                    Activity activity = (Activity) AppContextHolder.getTopActivity();
                    ScreenUtil.setFullscreen(activity, false);
                    if (VelreRiaParams.isLandscapeFullscreen(webParams)) {
                        int requestedOrientation = activity.getRequestedOrientation();
                        ActivityStateHelper.setOrientation(activity, savedOrientation);
                        savedOrientation = requestedOrientation;
                        webParams.put("LANDSCAPE_FULLSCREEN", "0");
                    }
                    // The top bar mode is restored once neither fullscreen parameter is still set.
                    if (!(VelreRiaParams.isLandscapeFullscreen(webParams) || VelreRiaParams.isPortraitFullscreen(webParams))) {
                        ((WebWindow) view).setTopBarMode(false, false, true);
                    }
                } else if (VelreRiaParams.isPortraitFullscreen(webParams)) {
                    // Portrait fullscreen is left in the same way, and its key is reset to "0".
                    ScreenUtil.setFullscreen((Activity) AppContextHolder.getTopActivity(), false);
                    webParams.put("PORTRAIT_FULLSCREEN", "0");
                    if (!(VelreRiaParams.isLandscapeFullscreen(webParams) || VelreRiaParams.isPortraitFullscreen(webParams))) {
                        ((WebWindow) view).setTopBarMode(false, false, true);
                    }
                }
            }
            WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
        } else if (state == 15) {
            // For state 15, a mode-1 window that is neither preloaded nor hidden is destroyed
            // through a posted task. TTS and listeners of the tiny-app notification hear of the
            // destruction either way.
            if (windowMode == 1) {
                boolean isPreload = VelreRiaParams.getBooleanParam(webParams, "LK_IS_PRELOAD", false);
                boolean isHide = WindowHideConfig.isEnabled() && !TextUtils.isEmpty(getUrlParam("hideId"));
                if (!isPreload && !isHide) {
                    ThreadManager.post(2, () -> {
                        Contract.View currentView = view;
                        if (currentView != null) {
                            currentView.destroy();
                        }
                    });
                }
                AbsWindow absWindow = view;
                if (absWindow != null) {
                    TtsWindowHelper.sendWebDestroy(absWindow.getID());
                    NotificationCenter.getInstance().sendNotification(NotificationIds.TINY_APP_DESTROYED, 0, 0, view.getOriginalUrl());
                }
            }
            // The refresh runs for every window mode; scheduleRefreshTask itself ignores windows
            // outside mode 1.
            scheduleRefreshTask();
            Contract.View currentView = view;
            if (currentView != null) {
                // Toolbox messages are reset unless the window or URL is in reader mode, and the
                // loading layer is taken off this window.
                if (!ReaderWebViewHelper.isReadModelUrl(currentView.getUrl()) && !ReaderWebViewHelper.isReadModelWindow(currentView)) {
                    ToolboxMsgManager.getInstance().reset();
                }
                LoadingLayerCache.getInstance().removeLayer(view.getLayerContainer());
            }
        } else if (state == 13) {
            // For state 13, a hidden window, one with a hideId and the hide config on, keeps its
            // resources and is not destroyed.
            boolean isHide = WindowHideConfig.isEnabled() && !TextUtils.isEmpty(getUrlParam("hideId"));
            if (windowMode == 1) {
                // Mode-1 windows close in the background unless preloaded, hidden, or search web
                // is enabled.
                if (!VelreRiaParams.getBooleanParam(webParams, "LK_IS_PRELOAD", false) && !SearchWebInterceptor.isSearchWebEnabled() && !isHide) {
                    ThreadManager.post(2, () -> closeWindowInBackground(this));
                }
                AbsWindow absWindow = view;
                if (absWindow != null) {
                    TtsWindowHelper.sendWebDestroy(absWindow.getID());
                    NotificationCenter.getInstance().sendNotification(NotificationIds.TINY_APP_DESTROYED, 0, 0, view.getOriginalUrl());
                }
            }
            scheduleRefreshTask();
            Contract.View currentView = view;
            if (currentView instanceof WebWindow) {
                if (!isHide) {
                    ((WebWindow) currentView).releaseResources();
                }
                Contract.View readView = view;
                if (!ReaderWebViewHelper.isReadModelUrl(readView.getUrl()) && !ReaderWebViewHelper.isReadModelWindow(readView)) {
                    ToolboxMsgManager.getInstance().reset();
                }
                // The switcher can also ask for destruction, and that is honoured only for windows
                // that are not hidden.
                if (view.getSwitcher().shouldDestroy && !isHide) {
                    ThreadManager.post(2, () -> closeWindowSafely(this));
                }
                LoadingLayerCache.getInstance().removeLayer(view.getLayerContainer());
            }
            WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
        } else if (state == 12) {
            scheduleRefreshTask();
        } else if (state == 11) {
            WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
        }
    }

    /**
     * Disabling hides the bar at once; enabling only records the flag for later checks.
     */
    @Override
    public void setProgressBarEnabled(boolean bEnable) {
        progressEnabled = bEnable;
        if (!bEnable && view != null) {
            view.hideProgressBar();
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {
    }

    /**
     * Fills the long-press menu from the hit test type, then handles image pre-downloads and the
     * picture statistics. A null hit test result or menu does nothing, and a hit result without
     * the enhanced interface gets no items.
     */
    @Override
    public void showLongClickMenu(WebView.HitTestResult hitTestResult, WebViewWrapper webView, LongClickWebMenu webLongClickMenu) {
        if (hitTestResult == null || webLongClickMenu == null) {
            return;
        }
        int type = hitTestResult.getType();
        IEnhancedHitTestResult hitResult = getEnhancedHitTestResult(hitTestResult);
        IEnhancedHitTestResult enhancedHitTestResult = getEnhancedHitTestResult(hitTestResult);
        if (enhancedHitTestResult != null) {
            String currentUrl = view != null ? view.getUrl() : "";
            int hitTestResultType = hitTestResult.getType();
            switch (hitTestResultType) {
                // Type 0 builds the image menu only when an image is present; types 5, 6 and 8
                // always build it.
                case 0:
                    if (enhancedHitTestResult.hasImage()) {
                        buildImageMenu(currentUrl, hitTestResult, enhancedHitTestResult, webLongClickMenu);
                    }
                    break;
                case 5:
                case 6:
                case 8:
                    buildImageMenu(currentUrl, hitTestResult, enhancedHitTestResult, webLongClickMenu);
                    break;
                // Types 1 and 7 use the image menu when an image is present; otherwise they get
                // link items.
                case 1:
                case 7:
                    if (enhancedHitTestResult.hasImage()) {
                        buildImageMenu(currentUrl, hitTestResult, enhancedHitTestResult, webLongClickMenu);
                    } else {
                        // 横屏和小程序不支持新开后台窗口
                        if (!ActivityStateHelper.isLandscape()
                                && (webParams == null || !view.isShowVelreRiaTitleBar())) {
                            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_open_in_background_window), 20002, MenuIcons.OPEN_BACKGROUND));
                            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_open_new_window), 20003, MenuIcons.OPEN_NEW_WINDOW));
                        }

                        // The copy-link item is added in both cases but enabled only with a link,
                        // and the link also becomes the menu title.
                        String linkUrl = view.getFocusedNodeLinkUrl();
                        String anchorText = view.getFocusedNodeAnchorText();

                        boolean linkUrlAvailable = !TextUtils.isEmpty(linkUrl);
                        if (linkUrlAvailable) {
                            webLongClickMenu.setTitle(linkUrl);
                        }

                        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_copy_link), 20085,
                                linkUrlAvailable));
                        // Free copy needs anchor text; an empty string still counts, a null does
                        // not.
                        if (anchorText != null) {
                            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_free_copy),
                                    20012, MenuIcons.FREE_COPY));
                        }

                        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_add_link_to_bookmark), 20112));

                        // Within the link branch this check is always false, since the image case
                        // took the other branch, so the ad-marking item is not added here.
                        if (enhancedHitTestResult.hasImage() && AutoMarkAdManager.getInstance().shouldMarkAd(currentUrl)) {
                            webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_useradblock), 20070));
                        }

                        addCommonMenuItems(currentUrl, webLongClickMenu);
                    }
                    break;
                // Type 9 gives a horizontal menu. Selection items need a non-empty extra, and
                // paste needs a non-empty clipboard unless PASTE_MENU_DISABLE is "1".
                case 9: {
                    webLongClickMenu.setMenuType(LongClickWebMenu.WebMenuType.HORIZONTAL_LIST);
                    String extra = hitTestResult.getExtra();
                    if (extra != null && extra.length() > 0) {
                        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_edit_text_select),
                                20012, MenuIcons.FREE_COPY));
                        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_free_copy_select_all),
                                20111));
                    }

                    boolean isPasteDisabled = false;
                    if (view != null && view.getWebView() != null) {
                        if (webParams != null) {
                            String value = webParams.get("PASTE_MENU_DISABLE");
                            try {
                                if (!TextUtils.isEmpty(value)) {
                                    isPasteDisabled = "1".equals(value);
                                }
                            } catch (Exception e) {
                                isPasteDisabled = false;
                            }
                        }
                    }
                    if (!isPasteDisabled && !TextUtils.isEmpty(ClipboardManager2.getInstance().getText())) {
                        webLongClickMenu.addItem(new LongClickMenuItem(ResourceUtil.getString(R.string.context_menu_webview_paste),
                                20019));
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // Without an enhanced result nothing below runs, not even the exposure statistic.
        if (hitResult == null) {
            return;
        }
        // 保存图片/分享图片
        if (hitResult.imageIsLoaded() && hitResult.imageIsVisible()) {
            String garbagePath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
            String picUrl = hitResult.getImageUrl();
            // A name such as "my pic" becomes "my pic.jpg" here and "mypic.jpg" after the space
            // removal below.
            String localName = URLUtil.getFileNameFromUrl(picUrl);
            if (localName != null && localName.trim().length() > 0 && !localName.contains(".")) {
                localName = localName.concat(".jpg");
            }
            // 删除文件名中的空格
            String fileName = localName != null ? localName.replace(" ", "") : localName;
            // The callback gets the menu and hit test result so it can update the menu once the
            // file is ready.
            view.downloadImage(garbagePath, fileName, picUrl,
                    new WebWindowPresenter$3(this, garbagePath, fileName, webLongClickMenu, hitTestResult));
        }

        if (hitResult.imageIsLoaded() && hitResult.imageIsVisible()) {
            // The detector is created on the first image long press, and its creation is recorded
            // with the "pic_longpress" source.
            if (meltaBexDetector == null) {
                meltaBexDetector = HostLocator.getInstance().getWebDetector();
                MeltaBexStat.onDetectorCreated("pic_longpress");
            }
            addPickTextMenu(webLongClickMenu, hitTestResult);
            // 预先下载图片
            String garbagePath = FreePathConfig.getExternalAppSubDirPath("tmp") + File.separator;
            String picUrl = hitResult.getImageUrl();
            if (!TextUtils.isEmpty(picUrl)) {
                // This second download uses the URL hash plus ".jpg" as its name, the same name
                // items 20107 and 20108 use, and records the file for the image URL. Errors go to
                // ErrorConsumer.
                DownloadUtils.createDownloadObservable(picUrl, garbagePath, picUrl.hashCode() + ".jpg", null, null)
                        .subscribe(downloadResult -> {
                            File file = downloadResult.get();
                            ((MeltaBexDetector) meltaBexDetector).addMappedFile(file.getAbsolutePath(), picUrl);
                        }, new ErrorConsumer());
            }
        }

        // The exposure statistic covers the image types 0, 5, 6 and 8 read at the start.
        if (type == 5 || type == 6 || type == 8 || type == 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("url", hitResult.getImageUrl());
            map.put("scene", "pic");
            map.put("ev_ct", "clouddrive");
            StatAgent.onExposure(WebStatKeys.IMAGE_LONG_PRESS, map);
        }
    }

    /**
     * Broadcasts the new title and passes it to the tracer.
     */
    @Override
    public void onReceivedTitle(WebView webView, String title) {
        NotificationCenter.getInstance().sendNotification(NotificationIds.TITLE_RECEIVED, 0, 0, title);
        WebEventTracer.INSTANCE.onTitleReceived((WebWindow) view, title);
    }

    @Override
    public boolean isProgressBarEnabled() {
        return progressEnabled;
    }

    @Override
    public void refreshPage() {
        NotificationCenter.getInstance().sendNotification(NotificationIds.PAGE_REFRESH);
    }

    @Override
    public void addWebWindowListener(WebWindowListener listener) {
        // Null and already-added listeners are ignored.
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void setIsForceEnableLoading(boolean enable) {
        forceEnableLoading = enable;
    }

    @Override
    public void setWindowAddressBarForegroundColor(int colorId) {
        view.setAddressBarForegroundColor(colorId);
    }

    /** The address bar has no colour animation: the colour is set at once, as the search windows do. */
    @Override
    public void animateAddressBarForeground(int color, int duration) {
        setWindowAddressBarForegroundColor(color);
    }

    /**
     * Hiding always applies. Showing applies only when the shortcut config is enabled and has ids;
     * otherwise the current state stays.
     */
    @Override
    public void setShortcutMenuVisible(boolean visible) {
        if (view != null) {
            if (!visible) {
                view.setShortcutMenuVisible(false);
            } else {
                List<Integer> menuIds = ShortcutMenuConfig.getInstance().getMenuIds();
                if (ShortcutMenuConfig.getInstance().isEnabled() && menuIds.size() > 0) {
                    view.setShortcutMenuVisible(true);
                }
            }
        }
    }

    /**
     * Reports the current URL with type "2" and shows the success toast at once.
     */
    @Override
    public void reportSite() {
        new SiteReportHelper().report(view.getUrl(), "2", null);
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.report_success_tip), Toast.LENGTH_SHORT);
    }

    /**
     * Visiting a history entry hides the error page and drops the navigator's forward history.
     */
    @Override
    public void onHistoryItemVisited(WebHistoryItem item) {
        view.hideErrorPage();
        getController().pruneForwardHistory();
    }

    /**
     * Every action first goes to the link monitor, the navigation tracer and the template cache.
     * The named constants below are the action codes this method reacts to.
     */
    @Override
    public void handleAction(int action, Object param) {
        LinkMonitorHelper.onWebEvent(action, param, view.getWebView().getUCExtentsion());
        WebEventTracer tracer = WebEventTracer.INSTANCE;
        tracer.onNavigation((WebWindow) view, action, param);
        IdeaTemplateCache.injectTemplate((WebWindow) view, action, param);
        final int WEB_PAGE_FINISHED = 7;
        final int WEB_PAGE_STARTED = 4;
        final int WEB_LOAD_ERROR = 6;
        final int WEB_POPUP_MENU = 14;
        final int WEB_ACTION_RENDERREADY = 107;
        // On page finish the loading layer hides and startup timing ends. Only a HashMap with a
        // non-empty "id" updates the tab info and, in mode 1, hides the preloaded window for that
        // URL.
        if (WEB_PAGE_FINISHED == action) {
            LoadingLayerCache.getInstance().hideLayer(view.getLayerContainer());
            StartupCallback.onIntentTypeReady(StartupCallback.StartupIntentType.WEB);
            StartupTalraNor.recordEnd("Nav_Web", StartupTalraNor.Type.H5);
            if (param == null || !(param instanceof HashMap)) {
                return;
            }

            HashMap<String, String> msg = (HashMap<String, String>) param;
            if (TextUtils.isEmpty(msg.get("id"))) {
                return;
            }
            String url = msg.get("url");
            pageState.updateUrl(url);
            pageState.markLoaded();
            if (windowMode == 1) {
                preloadManager.hidePreloadedWindow(url, webParams);
            }
        } else if (WEB_PAGE_STARTED == action) {
            // The started URL goes to the prefetcher only when param is a HashMap.
            if (!(param instanceof HashMap)) {
                return;
            }
            PagePrefetcher.onPageStart((String) ((HashMap) param).get("url"));
        } else if (WEB_LOAD_ERROR == action) {
            // A load error hides the loading layer, as a finished page does.
            LoadingLayerCache.getInstance().hideLayer(view.getLayerContainer());
        } else if (WEB_POPUP_MENU == action) {
            // Action 14 passes a HashMap param to the tracer as a timestamp report.
            if (param instanceof HashMap) {
                tracer.onTimestampReport((WebWindow) view, (HashMap) param);
            }
        } else if (WEB_ACTION_RENDERREADY == action) {
            WebCoreTiming.markRenderReady();
        }
    }

    /**
     * An active back-gesture interceptor takes the gesture. Otherwise the window goes back only
     * when the view has history.
     */
    @Override
    public void handleBack() {
        if (view.getActionInterceptor().interceptBackGesture) {
            view.getActionInterceptor().onBackGesture(view.getWebView());
            return;
        }
        if (view.canGoBack()) {
            goBack();
        }
    }

    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        Activity activity = (Activity) windowManager.getContext();
    }

    /**
     * Injects the collected scripts into the given web view for this URL.
     */
    @Override
    public void injectCommonJs(WebViewWrapper webView, String url) {
        jsInjector.injectJs(view, webView, url);
    }

    @Override
    public boolean isLongClickEnabled() {
        return longClickEnabled;
    }

    /** The load was stopped: the page is reported as stopped, as on leaving it. */
    @Override
    public void onStopLoading() {
        QualityTracker.getInstance().onPageStopped(getCurrentWebView());
    }

    /**
     * Reports the page stopped, exits the window through the navigator, and then tells the tracer
     * and each listener.
     */
    @Override
    public void exitToHome() {
        QualityTracker.getInstance().onPageStopped(getCurrentWebView());
        getController().exitWindow(true);
        WebEventTracer.INSTANCE.onWindowShown((WebWindow) view);
        for (WebWindowListener listener : listeners) {
            listener.onExitToHome((WebWindow) view);
        }
    }
}
