/*
 * Drives the settings screens: message ids arriving in onMessage build a settings window through
 * one of the create methods and push it with showWindow, and those windows call back into
 * getSettingItemStatus, getSettingItemValue and onSettingItemClick. A click usually writes a value
 * to SettingsManager, raises a notification or message, and reports statistics. Many navigation
 * clicks only send a SHOW_ message that comes back into onMessage. Window and presenter fields are
 * kept so that theme changes, refresh messages and later clicks can reach them. The wipe-cache
 * selection lives in a WipeCacheManager that onCreate builds from a stored bitmask and that is
 * written back when the wipe window detaches.
 */
package com.alrivik.feature.setting.controller;

import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.bundle.DynamicAssetsLoader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.config.FreePathConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.aiagenttask.banner.HomePageAiBannerManager;
import com.alrivik.feature.deeplink.handler.PasswordBoxDeepHandler;
import com.alrivik.feature.defaultbrowser.DefaultBrowserStat;
import com.alrivik.feature.defaultbrowser.DefaultBrowserUtil;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.feature.searchpage.velvalio.VelvaLioManager;
import com.alrivik.feature.searchpage.velvalio.VerticalSearchSettingPresenter;
import com.alrivik.feature.searchweb.window.suggest.SgiSearchUrlHelper;
import com.alrivik.feature.setting.SettingFeatures;
import com.alrivik.feature.setting.model.questionnaire.CMSSettingQuestionData;
import com.alrivik.feature.setting.questsurvey.model.QuestSurveyCmsModel;
import com.alrivik.feature.setting.view.item.SettingItemView;
import com.alrivik.feature.setting.view.window.AboutSettingWindow;
import com.alrivik.feature.setting.view.window.AdRecoSettingWindow;
import com.alrivik.feature.setting.view.window.BrowseSettingWindow;
import com.alrivik.feature.setting.view.window.CollectMsgSettingWindow;
import com.alrivik.feature.setting.view.window.CommonSettingWindow;
import com.alrivik.feature.setting.view.window.ContentRecoSettingWindow;
import com.alrivik.feature.setting.view.window.DarkModeSettingWindow;
import com.alrivik.feature.setting.view.window.DefaultSettingWindow;
import com.alrivik.feature.setting.view.window.DoodleSettingWindow;
import com.alrivik.feature.setting.view.window.DownloadSettingWindow;
import com.alrivik.feature.setting.view.window.FontSizeSettingWindow;
import com.alrivik.feature.setting.view.window.HomeToolbarSettingWindow;
import com.alrivik.feature.setting.view.window.LocationPermissionSettingWindow;
import com.alrivik.feature.setting.view.window.MainSettingWindow;
import com.alrivik.feature.setting.view.window.OpenLinkSettingWindow;
import com.alrivik.feature.setting.view.window.PrivacySettingWindow;
import com.alrivik.feature.setting.view.window.QuarkLabWindow;
import com.alrivik.feature.setting.view.window.ScenePermissionSettingWindow;
import com.alrivik.feature.setting.view.window.SearchBrowseSettingWindow;
import com.alrivik.feature.setting.view.window.ShowStyleSettingWindow;
import com.alrivik.feature.setting.view.window.SmartProtectSettingWindow;
import com.alrivik.feature.setting.view.window.SmartRemindSettingWindow;
import com.alrivik.feature.setting.view.window.ToolbarSettingWindow;
import com.alrivik.feature.setting.view.window.UserCenterSettingWindow;
import com.alrivik.feature.setting.view.window.VideoSettingWindow;
import com.alrivik.feature.setting.view.window.VoiceAssistantSettingWindow;
import com.alrivik.feature.setting.view.window.WebpageMaskSettingWindow;
import com.alrivik.feature.setting.view.window.WipeCacheWindow;
import com.alrivik.feature.share.snapshot.ShareSnapshot;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.voice.VoiceSettingHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.addressbar.AddressBarConfigs;
import com.alrivik.feature.webwindow.addressbar.SearchAddressBarType;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRulePresenter;
import com.alrivik.feature.webwindow.manualadfilter.AdBlockRuleWindow;
import com.alrivik.feature.webwindow.smartprotect.SmartBlockHelper;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.startup.trace.BtraceHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.Environment;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowGestureConfig;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ui.edittext.ContextMenuItem;
import com.ucweb.common.util.permission.scene.ScenePermissionType;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.share.inter.ShareSourceType;

import app.context2.AppContextHolder;
import app.context2.Logger2;
import cms.PelreTo;
import app.fileio2.FileUtils2;
import device.compat.PermissionUtils;
import adblock.FoxyManager;
import app.telvonex.FormDataSyncHelper;
import calveren.CalveRenController;
import app.prefs2.SharedPrefs;
import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;
import settings.SettingsManager;
import app.evrano.EvraNoFacade;
import app.questionnaire.QuestionnaireManager;
import sniffer.recenttools.RecentToolsManager;
import app.adrequest.DeeplinkRegistrar;
import app.saveform.SaveFormSwitcher;
import app.setting.SettingId;
import app.setting.SettingItemProvider;
import app.share5.ShareParams;
import app.state.AppStateBridge;
import statkeys.AdStatKeys;
import statkeys.IncognitoStatReporter;
import statkeys.ItemStatKeys;
import statkeys.ModuleStatKeys;
import statkeys.PrivacyStatKeys;
import statkeys.SearchStatKeys;
import statkeys.SettingStatKeys;
import statkeys.ToolbarStatKeys;
import statkeys.VideoFloatStatKeys;
import statkeys.VoiceStatKeys;
import placeholder.SafUtils;
import app.util5.StringUtils2;
import switches.SwitchConfig;
import download.dialog.SearchToolbarStyleDialog;
import download.dialog.ToolbarStyleDialog;
import useragentutil.UserAgentFormatter;
import app.floatvideo.FloatingVideoHelper;
import videoplayer.VideoPlayerHelper;
import app.video.VideoUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every settings window built here receives this object as its callback, so item clicks, value
 * queries, key events and detach events from all those windows land in the methods below. It is
 * also the WipeCacheCallback of the wipe window, which answers hasSelected, isSelect and
 * wipeSelectCache from mWipeCacheManager. Window fields stay set after their window leaves the
 * stack, and the create methods replace them with fresh instances.
 */
public class SettingController extends BaseController implements DefaultSettingWindow.SettingWindowCallback, SettingItemProvider, WipeCacheWindow.WipeCacheCallback {
    private static final String TAG = "SettingController";
    private AboutSettingWindow mAboutSettingWindow;
    private AdBlockRulePresenter mAdBlockRulePresenter;
    private AdBlockRuleWindow mAdBlockRuleWindow;
    private AdRecoSettingWindow mAdRecoSettingWindow;
    private BrowseSettingPresenter mBrowseSettingPresenter;
    private BrowseSettingWindow mBrowseSettingWindow;
    private CollectMsgSettingWindow mCollectMsgSettingWindow;
    /**
     * Created together with the common settings window. The download-path and swipe-gesture clicks
     * go through this presenter, so those clicks do nothing until a SHOW_COMMON_SETTING message
     * has built the common window at least once.
     */
    private SettingPresenter mCommonSettingPresenter;
    private CommonSettingWindow mCommonSettingWindow;
    private ContentRecoSettingWindow mContentRecoSettingWindow;
    private DarkModeSettingWindow mDarkModeSettingWindow;
    private DoodleSettingWindow mDoodleSettingWindow;
    private DownloadSettingWindow mDownloadSettingWindow;
    private FontSizeSettingPresenter mFontSizeSettingPresenter;
    private FontSizeSettingWindow mFontSizeSettingWindow;
    private HomeToolbarSettingWindow mHomeToolbarSettingWindow;
    private LocationPermissionSettingWindow mLocationPermissionSettingWindow;
    /**
     * Holds the scene permission window built by createLocationPermissionSettingWindow. The scene
     * is fixed when the window is constructed, so a request for another scene while this window is
     * still attached returns null and nothing is shown.
     */
    private ScenePermissionSettingWindow mLocationSettingWindow;
    private MainSettingWindow mMainSettingWindow;
    private PrivacySettingPresenter mPrivacySettingPresenter;
    private PrivacySettingWindow mPrivacySettingWindow;
    private QuarkLabPresenter mQuarkLabPresenter;
    private QuarkLabWindow mQuarkLabWindow;
    /**
     * Created with the search-and-browse window. Search engine, search mode, user agent and SGS
     * values and clicks all check this field, so they yield null or do nothing until that window
     * has been built once.
     */
    private SettingPresenter mSearchBrowseSettingPresenter;
    private SearchBrowseSettingWindow mSearchBrowseSettingWindow;
    private SettingPresenter mShowStyleSettingPresenter;
    private ShowStyleSettingWindow mShowStyleSettingWindow;
    private SmartProtectSettingWindow mSmartProtectSettingWindow;
    private SmartRemindSettingWindow mSmartRemindSettingWindow;
    private ToolbarSettingPresenter mToolbarSettingPresenter;
    private ToolbarSettingWindow mToolbarSettingWindow;
    private UserCenterSettingWindow mUserCenterSettingWindow;
    /**
     * Created with the video window. Every video item value and video click checks it first, and
     * onResume forwards to it only while the video window is on top.
     */
    private VideoSettingPresenter mVideoSettingPresenter;
    private VideoSettingWindow mVideoSettingWindow;
    private VoiceAssistantSettingWindow mVoiceAssistantSettingWindow;
    private WebpageMaskSettingWindow mWebpageMaskSettingWindow;
    /**
     * Built in onCreate from the stored selection bitmask. Every wipe-related method dereferences
     * it without a null check, so onCreate must run before any wipe item is queried or clicked.
     */
    private WipeCacheManager mWipeCacheManager;
    private WipeCacheWindow mWipeCacheSettingWindow;
    /**
     * Default handed to PelreTo.getString when the function-page link is read from config in the
     * FUNCTION_PAGE click.
     */
    public static final String FUNCTION_PAGE_URL = "";
    /**
     * Default handed to PelreTo.getString when the app-widget center link is read from config in
     * the APP_WIDGET click.
     */
    private static final String APP_WIDGET_URL = "";
    private static final String USER_GUIDE_URL = "";
    /**
     * Opened as-is by the OFFICIAL_FORUM click, which then pops the window stack to its root.
     */
    private static final String OFFICIAL_FORUM_URL = "http://bbs.app-site.example/";
    private static final String TRUE_STRING = String.valueOf(true);
    private static final String FALSE_STRING = String.valueOf(false);
    private boolean isDefault;
    /**
     * Opened by the USER_INFO_EXPORT click. The query string is fixed and is passed to the page
     * unchanged.
     */
    private static final String USER_INFO_EXPORT_URL = "https://b.app-portal.example/apps/userinfo_export/routes/quark_apply?uc_param_str=dsfrpfbiveutpr&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400";

    /**
     * Every cached create method below follows the same pattern. A new window is built only when
     * the cached one is null or has no parent, meaning it is not in the window stack. While the
     * cached window is still attached, the method returns null, and showWindow ignores null, so
     * repeated SHOW messages never push a duplicate. A detached window is dropped and replaced,
     * not reused, so each reopening starts from a fresh instance.
     */
    private DefaultSettingWindow createAboutSettingWindow() {
        AboutSettingWindow aboutSettingWindow = this.mAboutSettingWindow;
        if (aboutSettingWindow == null || aboutSettingWindow.getParent() == null) {
            this.mAboutSettingWindow = new AboutSettingWindow(getContext(), this);
            return this.mAboutSettingWindow;
        }
        return null;
    }

    /**
     * refreshItems runs right after construction so that the items pull their current values
     * through getSettingItemValue before the window is first pushed.
     */
    private DefaultSettingWindow createAdRecoSettingWindow() {
        AdRecoSettingWindow adRecoSettingWindow = this.mAdRecoSettingWindow;
        if (adRecoSettingWindow == null || adRecoSettingWindow.getParent() == null) {
            this.mAdRecoSettingWindow = new AdRecoSettingWindow(getContext(), this);
            this.mAdRecoSettingWindow.refreshItems();
            return this.mAdRecoSettingWindow;
        }
        return null;
    }

    /**
     * The presenter is rebuilt together with its window, and the window's callbacks point back
     * here. That is why onWindowStateChange can forward this window's state changes to
     * mAdBlockRulePresenter, which is always the presenter of the latest window.
     */
    private AbsWindow createAdblockRuleWindow() {
        AdBlockRuleWindow adBlockRuleWindow = this.mAdBlockRuleWindow;
        if (adBlockRuleWindow == null || adBlockRuleWindow.getParent() == null) {
            this.mAdBlockRuleWindow = new AdBlockRuleWindow(getContext());
            this.mAdBlockRulePresenter = new AdBlockRulePresenter(this.mAdBlockRuleWindow, getContext());
            this.mAdBlockRuleWindow.setWindowCallBacks(this);
            this.mAdBlockRuleWindow.setPresenter(this.mAdBlockRulePresenter);
            return this.mAdBlockRuleWindow;
        }
        return null;
    }

    /**
     * The presenter field is replaced before the window is built, so the field and the window come
     * from the same call. The window receives only this controller. checkNotNull asserts that
     * construction produced an instance before refreshItems is called on it.
     */
    private DefaultSettingWindow createBrowseSettingWindow() {
        BrowseSettingWindow browseSettingWindow = this.mBrowseSettingWindow;
        if (browseSettingWindow == null || browseSettingWindow.getParent() == null) {
            this.mBrowseSettingPresenter = new BrowseSettingPresenter();
            this.mBrowseSettingWindow = new BrowseSettingWindow(getContext(), this);
            Logger2.checkNotNull(this.mBrowseSettingWindow);
            this.mBrowseSettingWindow.refreshItems();
            return this.mBrowseSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createCollectMsgSettingWindow() {
        CollectMsgSettingWindow collectMsgSettingWindow = this.mCollectMsgSettingWindow;
        if (collectMsgSettingWindow == null || collectMsgSettingWindow.getParent() == null) {
            this.mCollectMsgSettingWindow = new CollectMsgSettingWindow(getContext(), this);
            this.mCollectMsgSettingWindow.refreshItems();
            return this.mCollectMsgSettingWindow;
        }
        return null;
    }

    /**
     * The presenter and the window are linked both ways, with setPresenter on the window and
     * attachWindow on the presenter, before the first refreshItems. The presenter stays in
     * mCommonSettingPresenter, where the download-path and swipe-gesture clicks look for it.
     */
    private DefaultSettingWindow createCommonSettingWindow() {
        CommonSettingWindow commonSettingWindow = this.mCommonSettingWindow;
        if (commonSettingWindow == null || commonSettingWindow.getParent() == null) {
            this.mCommonSettingPresenter = new SettingPresenter();
            this.mCommonSettingWindow = new CommonSettingWindow(getContext(), this);
            this.mCommonSettingWindow.setPresenter(this.mCommonSettingPresenter);
            this.mCommonSettingPresenter.attachWindow(this.mCommonSettingWindow);
            this.mCommonSettingWindow.refreshItems();
            return this.mCommonSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createContentRecoSettingWindow() {
        ContentRecoSettingWindow contentRecoSettingWindow = this.mContentRecoSettingWindow;
        if (contentRecoSettingWindow == null || contentRecoSettingWindow.getParent() == null) {
            this.mContentRecoSettingWindow = new ContentRecoSettingWindow(getContext(), this);
            this.mContentRecoSettingWindow.refreshItems();
            return this.mContentRecoSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createDarkModeSettingWindow() {
        DarkModeSettingWindow darkModeSettingWindow = this.mDarkModeSettingWindow;
        if (darkModeSettingWindow == null || darkModeSettingWindow.getParent() == null) {
            this.mDarkModeSettingWindow = new DarkModeSettingWindow(getContext(), this);
            this.mDarkModeSettingWindow.refreshItems();
            return this.mDarkModeSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createDoodleSettingWindow() {
        DoodleSettingWindow doodleSettingWindow = this.mDoodleSettingWindow;
        if (doodleSettingWindow == null || doodleSettingWindow.getParent() == null) {
            this.mDoodleSettingWindow = new DoodleSettingWindow(getContext(), this);
            this.mDoodleSettingWindow.refreshItems();
            return this.mDoodleSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createDownloadSettingWindow() {
        DownloadSettingWindow downloadSettingWindow = this.mDownloadSettingWindow;
        if (downloadSettingWindow == null || downloadSettingWindow.getParent() == null) {
            this.mDownloadSettingWindow = new DownloadSettingWindow(getContext(), this);
            return this.mDownloadSettingWindow;
        }
        return null;
    }

    /**
     * Only the presenter is told about the window here. The window gets no setPresenter call. Both
     * links exist before refreshItems runs.
     */
    private DefaultSettingWindow createFontSizeSettingWindow() {
        FontSizeSettingWindow fontSizeSettingWindow = this.mFontSizeSettingWindow;
        if (fontSizeSettingWindow == null || fontSizeSettingWindow.getParent() == null) {
            this.mFontSizeSettingPresenter = new FontSizeSettingPresenter();
            this.mFontSizeSettingWindow = new FontSizeSettingWindow(getContext(), this);
            this.mFontSizeSettingPresenter.attachWindow(this.mFontSizeSettingWindow);
            this.mFontSizeSettingWindow.refreshItems();
            return this.mFontSizeSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createHomeToolbarSettingWindow() {
        HomeToolbarSettingWindow homeToolbarSettingWindow = this.mHomeToolbarSettingWindow;
        if (homeToolbarSettingWindow == null || homeToolbarSettingWindow.getParent() == null) {
            this.mHomeToolbarSettingWindow = new HomeToolbarSettingWindow(getContext(), this);
            return this.mHomeToolbarSettingWindow;
        }
        return null;
    }

    /**
     * Unlike the DefaultSettingWindow builders, this window takes a scene instead of this
     * controller in its constructor, and it is wired to this controller afterwards through
     * setWindowCallBacks. The cached instance keeps the scene it was first built with.
     */
    private AbsWindow createLocationPermissionSettingWindow(ScenePermissionType scene) {
        ScenePermissionSettingWindow scenePermissionSettingWindow = this.mLocationSettingWindow;
        if (scenePermissionSettingWindow == null || scenePermissionSettingWindow.getParent() == null) {
            this.mLocationSettingWindow = new ScenePermissionSettingWindow(getContext(), scene);
            this.mLocationSettingWindow.setWindowCallBacks(this);
            return this.mLocationSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createMainSettingWindow() {
        MainSettingWindow mainSettingWindow = this.mMainSettingWindow;
        if (mainSettingWindow == null || mainSettingWindow.getParent() == null) {
            this.mMainSettingWindow = new MainSettingWindow(getContext(), this);
            this.mMainSettingWindow.refreshItems();
            return this.mMainSettingWindow;
        }
        return null;
    }

    /**
     * Always builds a new window and keeps no field for it, so onThemeChanged never reaches it and
     * repeated requests can stack several of these windows. Swipe gestures are turned off for this
     * window.
     */
    private AbsWindow createOpenLinkWindow(String title, String url, boolean showOpenInBrowser) {
        OpenLinkSettingWindow openLinkSettingWindow = new OpenLinkSettingWindow(getContext(), this, title, url, showOpenInBrowser);
        openLinkSettingWindow.setEnableSwipeGesture(false);
        return openLinkSettingWindow;
    }

    /**
     * The presenter takes the window in its constructor. It is kept in a field so that it lives as
     * long as the controller references it, and it is replaced each time the window is rebuilt.
     */
    private DefaultSettingWindow createPrivacySettingWindow() {
        PrivacySettingWindow privacySettingWindow = this.mPrivacySettingWindow;
        if (privacySettingWindow == null || privacySettingWindow.getParent() == null) {
            this.mPrivacySettingWindow = new PrivacySettingWindow(getContext(), this);
            this.mPrivacySettingPresenter = new PrivacySettingPresenter(this.mPrivacySettingWindow);
            this.mPrivacySettingWindow.refreshItems();
            return this.mPrivacySettingWindow;
        }
        return null;
    }

    /**
     * Builds the lab window and a presenter bound to it. No refreshItems call is made here, unlike
     * most other builders.
     */
    private DefaultSettingWindow createQuarkLabWindow() {
        QuarkLabWindow quarkLabWindow = this.mQuarkLabWindow;
        if (quarkLabWindow == null || quarkLabWindow.getParent() == null) {
            this.mQuarkLabWindow = new QuarkLabWindow(getContext(), this);
            this.mQuarkLabPresenter = new QuarkLabPresenter(this.mQuarkLabWindow);
            return this.mQuarkLabWindow;
        }
        return null;
    }

    /**
     * Same two-way wiring as the common window. The resulting presenter is the one that search
     * engine, search mode, user agent and SGS values and clicks depend on.
     */
    private DefaultSettingWindow createSearchBrowseWindow() {
        SearchBrowseSettingWindow searchBrowseSettingWindow = this.mSearchBrowseSettingWindow;
        if (searchBrowseSettingWindow == null || searchBrowseSettingWindow.getParent() == null) {
            this.mSearchBrowseSettingPresenter = new SettingPresenter();
            this.mSearchBrowseSettingWindow = new SearchBrowseSettingWindow(getContext(), this);
            this.mSearchBrowseSettingWindow.setPresenter(this.mSearchBrowseSettingPresenter);
            this.mSearchBrowseSettingPresenter.attachWindow(this.mSearchBrowseSettingWindow);
            this.mSearchBrowseSettingWindow.refreshItems();
            return this.mSearchBrowseSettingWindow;
        }
        return null;
    }

    /**
     * Same two-way wiring as the common window, using its own SettingPresenter instance, so the
     * style window's state is separate from the common window's.
     */
    private DefaultSettingWindow createShowStyleWindow() {
        ShowStyleSettingWindow showStyleSettingWindow = this.mShowStyleSettingWindow;
        if (showStyleSettingWindow == null || showStyleSettingWindow.getParent() == null) {
            this.mShowStyleSettingPresenter = new SettingPresenter();
            this.mShowStyleSettingWindow = new ShowStyleSettingWindow(getContext(), this);
            this.mShowStyleSettingWindow.setPresenter(this.mShowStyleSettingPresenter);
            this.mShowStyleSettingPresenter.attachWindow(this.mShowStyleSettingWindow);
            this.mShowStyleSettingWindow.refreshItems();
            return this.mShowStyleSettingWindow;
        }
        return null;
    }

    /**
     * The from string is handed to the window unchanged. onMessage passes the message's String
     * object or an empty string, and the SMART_PROTECT click passes "set". The window is primed
     * with refreshProtectCounts rather than refreshItems.
     */
    private DefaultSettingWindow createSmartProtectSettingWindow(String from) {
        SmartProtectSettingWindow smartProtectSettingWindow = this.mSmartProtectSettingWindow;
        if (smartProtectSettingWindow == null || smartProtectSettingWindow.getParent() == null) {
            this.mSmartProtectSettingWindow = new SmartProtectSettingWindow(getContext(), this, from);
            this.mSmartProtectSettingWindow.refreshProtectCounts();
            return this.mSmartProtectSettingWindow;
        }
        return null;
    }

    private AbsWindow createSmartRemindSettingWindow() {
        SmartRemindSettingWindow smartRemindSettingWindow = this.mSmartRemindSettingWindow;
        if (smartRemindSettingWindow == null || smartRemindSettingWindow.getParent() == null) {
            this.mSmartRemindSettingWindow = new SmartRemindSettingWindow(getContext(), this);
            return this.mSmartRemindSettingWindow;
        }
        return null;
    }

    /**
     * The params map goes to the window unchanged. If it holds a "show_dialog" key, the search
     * toolbar style dialog is posted 500 ms later, after showWindow has pushed the returned
     * window, so the dialog opens above it. The TOOLBAR_SETTING click sends a map holding only
     * "statParams", so that path never opens the dialog by itself.
     */
    private DefaultSettingWindow createToolbarSettingWindow(Map<String, Object> params) {
        ToolbarSettingWindow toolbarSettingWindow = this.mToolbarSettingWindow;
        if (toolbarSettingWindow == null || toolbarSettingWindow.getParent() == null) {
            this.mToolbarSettingWindow = new ToolbarSettingWindow(getContext(), this, params);
            this.mToolbarSettingPresenter = new ToolbarSettingPresenter(this.mToolbarSettingWindow);
            this.mToolbarSettingWindow.refreshItems();
            if (params != null && params.containsKey("show_dialog")) {
                ThreadManager.postDelayed(2, () -> showSearchToolbarStyleDialog(), 500L);
            }
            return this.mToolbarSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createUserCenterSettingWindow() {
        UserCenterSettingWindow userCenterSettingWindow = this.mUserCenterSettingWindow;
        if (userCenterSettingWindow == null || userCenterSettingWindow.getParent() == null) {
            this.mUserCenterSettingWindow = new UserCenterSettingWindow(getContext(), this);
            return this.mUserCenterSettingWindow;
        }
        return null;
    }

    /**
     * The presenter is rebuilt and attached before refreshItems. It is what the video item values
     * and clicks, and onResume, check for.
     */
    private DefaultSettingWindow createVideoSettingWindow() {
        if (this.mVideoSettingWindow == null || this.mVideoSettingWindow.getParent() == null) {
            this.mVideoSettingPresenter = new VideoSettingPresenter();
            this.mVideoSettingWindow = new VideoSettingWindow(getContext(), this);
            this.mVideoSettingPresenter.attachWindow(this.mVideoSettingWindow);
            this.mVideoSettingWindow.refreshItems();
            return this.mVideoSettingWindow;
        }
        return null;
    }

    /**
     * The voice window's state changes are seen in onWindowStateChange, and the auto-wake callback
     * in onSettingItemClick refreshes it when it is still referenced.
     */
    private DefaultSettingWindow createVoiceSettingWindow() {
        VoiceAssistantSettingWindow voiceAssistantSettingWindow = this.mVoiceAssistantSettingWindow;
        if (voiceAssistantSettingWindow == null || voiceAssistantSettingWindow.getParent() == null) {
            this.mVoiceAssistantSettingWindow = new VoiceAssistantSettingWindow(getContext(), this);
            this.mVoiceAssistantSettingWindow.refreshItems();
            return this.mVoiceAssistantSettingWindow;
        }
        return null;
    }

    private DefaultSettingWindow createWebpageMaskSettingWindow() {
        WebpageMaskSettingWindow webpageMaskSettingWindow = this.mWebpageMaskSettingWindow;
        if (webpageMaskSettingWindow == null || webpageMaskSettingWindow.getParent() == null) {
            this.mWebpageMaskSettingWindow = new WebpageMaskSettingWindow(getContext(), this);
            return this.mWebpageMaskSettingWindow;
        }
        return null;
    }

    /**
     * The controller is registered as the window's wipe presenter, so the window's selection
     * checks and its wipe action come back to hasSelected, isSelect and wipeSelectCache. The item
     * values come from mWipeCacheManager through getSettingItemValue.
     */
    private DefaultSettingWindow createWipeCacheSettingWindow() {
        WipeCacheWindow wipeCacheWindow = this.mWipeCacheSettingWindow;
        if (wipeCacheWindow == null || wipeCacheWindow.getParent() == null) {
            this.mWipeCacheSettingWindow = new WipeCacheWindow(getContext(), this);
            this.mWipeCacheSettingWindow.setWipeCacheWindowPresenter(this);
            this.mWipeCacheSettingWindow.refreshItems();
            return this.mWipeCacheSettingWindow;
        }
        return null;
    }

    /**
     * Used only as a statistic for the main settings screen. A WebWindow on top showing its home
     * page gives 0, a WebWindow showing any other page gives 1, and any other top window, or none,
     * gives -1.
     */
    private int getOpenFrom() {
        AbsWindow topWindow = getWindowManager().getCurrentWindow();
        if (topWindow instanceof WebWindow) {
            return ((WebWindow) topWindow).isInHomePage() ? 0 : 1;
        }
        return -1;
    }

    /**
     * Forwards a theme change to each cached window whose field is set, whether or not that window
     * is still in the stack. A window that was never built is skipped by its null check. The
     * show-style window is reached through a CommonSettingWindow variable because
     * ShowStyleSettingWindow is assignable to that type.
     */
    private void onThemeChanged() {
        MainSettingWindow mainSettingWindow = this.mMainSettingWindow;
        if (mainSettingWindow != null) {
            mainSettingWindow.onThemeChanged();
        }
        AboutSettingWindow aboutSettingWindow = this.mAboutSettingWindow;
        if (aboutSettingWindow != null) {
            aboutSettingWindow.onThemeChanged();
        }
        CommonSettingWindow commonSettingWindow = this.mCommonSettingWindow;
        if (commonSettingWindow != null) {
            commonSettingWindow.onThemeChanged();
        }
        CommonSettingWindow commonSettingWindow2 = this.mShowStyleSettingWindow;
        if (commonSettingWindow2 != null) {
            commonSettingWindow2.onThemeChanged();
        }
        WipeCacheWindow wipeCacheWindow = this.mWipeCacheSettingWindow;
        if (wipeCacheWindow != null) {
            wipeCacheWindow.onThemeChanged();
        }
        VoiceAssistantSettingWindow voiceAssistantSettingWindow = this.mVoiceAssistantSettingWindow;
        if (voiceAssistantSettingWindow != null) {
            voiceAssistantSettingWindow.onThemeChanged();
        }
        BrowseSettingWindow browseSettingWindow = this.mBrowseSettingWindow;
        if (browseSettingWindow != null) {
            browseSettingWindow.onThemeChanged();
        }
        FontSizeSettingWindow fontSizeSettingWindow = this.mFontSizeSettingWindow;
        if (fontSizeSettingWindow != null) {
            fontSizeSettingWindow.onThemeChanged();
        }
        DarkModeSettingWindow darkModeSettingWindow = this.mDarkModeSettingWindow;
        if (darkModeSettingWindow != null) {
            darkModeSettingWindow.onThemeChanged();
        }
        UserCenterSettingWindow userCenterSettingWindow = this.mUserCenterSettingWindow;
        if (userCenterSettingWindow != null) {
            userCenterSettingWindow.onThemeChanged();
        }
        HomeToolbarSettingWindow homeToolbarSettingWindow = this.mHomeToolbarSettingWindow;
        if (homeToolbarSettingWindow != null) {
            homeToolbarSettingWindow.onThemeChanged();
        }
        WebpageMaskSettingWindow webpageMaskSettingWindow = this.mWebpageMaskSettingWindow;
        if (webpageMaskSettingWindow != null) {
            webpageMaskSettingWindow.onThemeChanged();
        }
        AdRecoSettingWindow adRecoSettingWindow = this.mAdRecoSettingWindow;
        if (adRecoSettingWindow != null) {
            adRecoSettingWindow.onThemeChanged();
        }
        ContentRecoSettingWindow contentRecoSettingWindow = this.mContentRecoSettingWindow;
        if (contentRecoSettingWindow != null) {
            contentRecoSettingWindow.onThemeChanged();
        }
        CollectMsgSettingWindow collectMsgSettingWindow = this.mCollectMsgSettingWindow;
        if (collectMsgSettingWindow != null) {
            collectMsgSettingWindow.onThemeChanged();
        }
        SmartProtectSettingWindow smartProtectSettingWindow = this.mSmartProtectSettingWindow;
        if (smartProtectSettingWindow != null) {
            smartProtectSettingWindow.onThemeChanged();
        }
        DoodleSettingWindow doodleSettingWindow = this.mDoodleSettingWindow;
        if (doodleSettingWindow != null) {
            doodleSettingWindow.onThemeChanged();
        }
        SmartRemindSettingWindow smartRemindSettingWindow = this.mSmartRemindSettingWindow;
        if (smartRemindSettingWindow != null) {
            smartRemindSettingWindow.onThemeChanged();
        }
    }

    /**
     * Reads a remote config parameter with a default of "1". Any case of "1", including the
     * default when the parameter is unset, routes to a deep link handled elsewhere. Only a
     * different value shows the built-in wipe cache window.
     */
    private void openWipeCacheWindow() {
        if ("1".equalsIgnoreCase(CMSService.getInstance().getParamConfig("open_cleaner_when_wipe_cache", "1"))) {
            ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.app-site.example?qk_biz=clean_util&qk_module=quark_info_page&src=quark_setting");
        } else {
            showWindow(createWipeCacheSettingWindow());
        }
    }

    /**
     * Fetches the bottom logo of the about page once. When the cache file already exists, it
     * returns at once. Otherwise Glide downloads the image as a file and hands it, with the flag
     * passed through, to an AboutLogoCacheTask posted to thread 1. A failed download writes
     * nothing here, so the next main-settings show finds no file and tries again.
     */
    private void preDownloadAboutBottomLogoImage(final boolean isPreReadCacheForShow) {
        if (FileUtils2.exists(FreePathConfig.getAboutPageBottomLogoCacheFilePath())) {
            return;
        }
        Glide.with(AppContextHolder.getApplicationContext()).asFile().load("http://static.cdn-host.example/L1/272/9144/kg/qishi-task/about_bottom_logo.png").into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                // asFile in the request above makes Glide deliver a File, which is why the untyped
                // resource is cast here.
                File file = (File) resource;
                ThreadManager.post(1, new AboutLogoCacheTask(this, file, isPreReadCacheForShow));
            }
        });
    }

    /**
     * Called after the main settings window has been pushed, so module installation does not delay
     * building that window.
     */
    private void preLoadSettingAssets() {
        DynamicAssetsLoader.getInstance().installModule(null, false);
    }

    /**
     * Both choices run the same four steps with their own style type. They store the type, set the
     * operator flag that records the user's own choice, broadcast TOOLBAR_STYLE_CHANGED and report
     * the style. Then they refresh the toolbar window, if one has been built, so its items show
     * the new value. The click statistic is sent before the dialog is even shown.
     */
    private void showSearchToolbarStyleDialog() {
        StatAgent.clickEvent(ToolbarStatKeys.SEARCH_TOOLBAR_STYLE_CLICK);
        SearchToolbarStyleDialog dialog = new SearchToolbarStyleDialog(getContext());
        dialog.setStyleChangeListener(new SearchToolbarStyleDialog.StyleChangeListener() {
            @Override
            public void onWithToolboxSelected() {
                SettingsManager.getInstance().setInt("setting_search_toolbar_style", SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType());
                SettingsManager.getInstance().setBoolean("setting_search_toolbar_style_operator_flag", true);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(SearchAddressBarType.SEARCH_PAGE_WITH_TOOLBOX_STYLE.getType()));
                if (SettingController.this.mToolbarSettingWindow != null) {
                    SettingController.this.mToolbarSettingWindow.refreshItems();
                }
            }

            @Override
            public void onNoToolboxSelected() {
                SettingsManager.getInstance().setInt("setting_search_toolbar_style", SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE.getType());
                SettingsManager.getInstance().setBoolean("setting_search_toolbar_style_operator_flag", true);
                EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(SearchAddressBarType.SEARCH_PAGE_NO_TOOLBOX_STYLE.getType()));
                if (SettingController.this.mToolbarSettingWindow != null) {
                    SettingController.this.mToolbarSettingWindow.refreshItems();
                }
            }
        });
        dialog.show();
    }

    /**
     * The null check absorbs the null that a create method returns for a window that is already
     * attached. The parent check also keeps an already attached window, such as one from
     * createOpenLinkWindow, from being pushed a second time.
     */
    private void showWindow(AbsWindow window) {
        if (window != null && window.getParent() == null) {
            ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(window, true);
        }
    }

    /**
     * Reports a per-item status flag to the windows. Any id not listed yields true. Auto wake
     * gates the chain: with setting_auto_wake off, FUTURE_VERSION is false and VOICE_FULL_DUPLEX
     * is false too, whatever the future version flag holds.
     */
    @Override
    public boolean getSettingItemStatus(int settingId) {
        if (SettingId.USER_AGENT == settingId || SettingId.SGS_STATUS == settingId || SettingId.SEARCH_ENGINE == settingId) {
            return false;
        }
        if (SettingId.DOWNLOAD_SETTING == settingId) {
            return false;
        }
        if (SettingId.SWITCH_PAGE == settingId) {
            // The page switch item follows a remote switch lookup instead of a stored preference.
            return SwitchConfig.isEnabled("");
        }
        if (SettingId.VOICE_FULL_DUPLEX == settingId) {
            // only available when both the future version and auto wake are on
            return SettingsManager.getInstance().getBoolean("setting_quark_future_version", false) && SettingsManager.getInstance().getBoolean("setting_auto_wake", false);
        }
        if (SettingId.FUTURE_VERSION == settingId) {
            return SettingsManager.getInstance().getBoolean("setting_auto_wake", false);
        }
        return true;
    }

    /**
     * Returns each item's display value as text: "true" or "false" for switches, a resource label
     * for choices, or null for ids it does not know. It is built as two separate if chains. The
     * first chain only sets isOpen. The second chain either returns early or falls through to a
     * final return of isOpen, so values set by the first chain survive to the caller.
     */
    @Override
    public String getSettingItemValue(int settingId) {
        String isOpen = null;
        // The eight wipe ids all read one bit each from mWipeCacheManager. The result reflects
        // in-memory choices, which can differ from the stored mask until the wipe window detaches.
        if (SettingId.WIPE_HISTORY == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_CACHE_FILES == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_COOKIES == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_FORM_DATA == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_PASSWORDS == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_LOCATION == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_DOWNLOADS == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.WIPE_SEARCH_HISTORY == settingId) {
            isOpen = String.valueOf(this.mWipeCacheManager.isSelected(settingId));
        } else if (SettingId.CRASH_RECOVERY == settingId) {
            // Only a stored 0 reads as off. The default 1, or any other number, shows "true",
            // which matches the click that writes 1 for on and 0 for off.
            isOpen = SettingsManager.getInstance().getInt("setting_crash_recovery_type", 1) == 0 ? "false" : "true";
        } else if (SettingId.SEARCH_ENGINE == settingId) {
            // Stays null until the search-and-browse window has created its presenter.
            SettingPresenter settingPresenter = this.mSearchBrowseSettingPresenter;
            if (settingPresenter != null) {
                isOpen = settingPresenter.getSearchEngineName();
            }
        }
        // None of the ids handled in the first chain match a branch in this second chain. They run
        // through every test and reach the final ternary near the end, which returns the isOpen
        // value they already set.
        if (SettingId.SEARCH_MODE == settingId) {
            SettingPresenter settingPresenter2 = this.mSearchBrowseSettingPresenter;
            if (settingPresenter2 != null) {
                isOpen = settingPresenter2.getSearchModeName();
            }
        } else if (SettingId.WINDOW_SWIPE_GESTURE == settingId) {
            // Unlike most switches, this item returns a label string, enabled or disabled, rather
            // than "true" or "false". The stored flag defaults to true.
            isOpen = ResourceUtil.getString(SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true) ? R.string.common_window_swipe_gesture_swich_enable : R.string.common_window_swipe_gesture_swich_disable);
        } else if (SettingId.USER_AGENT == settingId) {
            if (this.mSearchBrowseSettingPresenter != null) {
                // The value comes from UserAgentManager, but the presenter check above means it
                // stays null until the search-and-browse window exists.
                isOpen = UserAgentFormatter.format(UserAgentManager.getInstance().getCurrentUserAgent());
            }
        } else if (SettingId.SGS_STATUS == settingId) {
            if (this.mSearchBrowseSettingPresenter != null) {
                // A stored 0, which is also the default, picks the first label. Any other stored
                // number picks the common-status label.
                isOpen = ResourceUtil.getString(SettingsManager.getInstance().getInt("setting_sgs_status_select", 0) == 0 ? R.string.common_sgs_status : R.string.common_sgs_common_status);
            }
        } else if (SettingId.NETWORK_PROXY == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_webcore_network_proxy", true));
        } else if (SettingId.VOICE_AUTO_WAKE == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_auto_wake", false));
        } else if (SettingId.FUTURE_VERSION == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_quark_future_version", false));
        } else if (SettingId.VOICE_FULL_DUPLEX == settingId) {
            // The flag is kept as a "1"/"0" string in the h5_simple_kv store with a default of
            // "1", so an unset value reads as "true". The VOICE_FULL_DUPLEX click writes this same
            // key.
            isOpen = String.valueOf("1".equals(SharedPrefs.getStringIn(getContext(), "h5_simple_kv", "voice_full_duplex", "1")));
        } else if (SettingId.VOICE_ASSISTANT == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_voice_assistant", true));
        } else if (SettingId.BLOCK_THIRD_PARTY_COOKIE == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_block_third_party_cookie", false));
        } else if (SettingId.DO_NOT_TRACK == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_do_not_track", false));
        } else if (SettingId.FIX_TOOLBAR == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_fix_toolbar", false));
        } else if (SettingId.SLIDING_BACK_TO_HOMEPAGE == settingId) {
            isOpen = String.valueOf(SettingsManager.getInstance().getBoolean("setting_sliding_back_to_homepage", true));
        } else {
            // When search-web mode is enabled, this item always shows an empty string. Otherwise
            // stored styles 0 to 3 map to their short labels, for example 1 gives the five-button
            // label. Any other stored value, including 5 written by the toolbox-back choice,
            // returns isOpen, which is still null here.
            if (SettingId.TOOLBAR_STYLE == settingId) {
                if (!SgiSearchUrlHelper.isSearchWebEnabled()) {
                    int addressBarStyle = AddressBarConfigs.getToolbarStyle();
                    if (addressBarStyle == 0) {
                        return ResourceUtil.getString(R.string.common_toolbar_style_dialog_3btn_text_short);
                    }
                    if (addressBarStyle == 1) {
                        return ResourceUtil.getString(R.string.common_toolbar_style_dialog_5btn_text_short);
                    }
                    if (addressBarStyle == 2) {
                        return ResourceUtil.getString(R.string.common_toolbar_style_dialog_voice_text_short);
                    }
                    if (addressBarStyle == 3) {
                        return ResourceUtil.getString(R.string.common_toolbar_style_dialog_toolbox_text_short);
                    }
                    return isOpen;
                }
                return "";
            } else if (SettingId.SEARCH_TOOLBAR_STYLE == settingId) {
                return "";
            }
            if (SettingId.TOOLBAR_MENU_STYLE == settingId) {
                // A stored "0" or "1" shows a fixed label. Any other value, including the unset
                // default, shows an empty string.
                String statusValue = SettingsManager.getInstance().getString("setting_toolbar_menu_style", "");
                return ("0".equals(statusValue) || "1".equals(statusValue)) ? "个人中心模式" : "";
            }
            if (SettingId.WALLPAPER_DOODLE == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_wallpaper_doodle_enable", true));
            }
            if (SettingId.NOVEL_AD_RECO == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_novel_ad_reco_enable", true));
            }
            if (SettingId.NOVEL_CONTENT_RECO == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_novel_content_reco_enable", true));
            }
            if (SettingId.SMART_NO_IMAGE == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_enable_smart_no_image", false));
            }
            if (SettingId.FONT_SIZE == settingId) {
                // Returns the font size number as text, taken from FoxyManager rather than
                // SettingsManager.
                return String.valueOf(FoxyManager.getInstance().getFontSize());
            }
            if (SettingId.SMART_READER == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_smart_reader", false));
            }
            if (SettingId.ADAPT_SCREEN == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_enable_adapt_screen", false));
            }
            if (SettingId.WEB_PAGE_SNIFFER == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("web_page_sniffer", true));
            }
            if (SettingId.SEARCH_SHOW_HISTORY == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("search_show_history", true));
            }
            if (SettingId.SEARCH_AI_TOOL_RECOMMEND == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("search_show_ai_tool_recommend", true));
            }
            if (SettingId.WEB_FLOAT_PANEL == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_enable_web_float_panel", true));
            }
            if (SettingId.DARK_THEME == settingId) {
                // Reflects the theme currently active in ResourceUtil, not a stored switch.
                return String.valueOf(ResourceUtil.isDarkTheme());
            }
            if (SettingId.ENABLE_LOGO == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_enable_logo", false));
            }
            if (SettingId.WEB_MASK == settingId) {
                // The stored flag is inverted for display: setting_web_ues_mask false, which is
                // the default, shows "true". The WEB_MASK click applies the same inversion when
                // writing, so the pair stays consistent.
                return String.valueOf(!SettingsManager.getInstance().getBoolean("setting_web_ues_mask", false));
            }
            if (SettingId.VIDEO_SPEED == settingId) {
                // All four video values below need the video presenter, even though three of them
                // only read SettingsManager. Before the video window is built they return null.
                VideoSettingPresenter videoSettingPresenter = this.mVideoSettingPresenter;
                if (videoSettingPresenter != null) {
                    // The speed value is concatenated with a unit suffix from resources.
                    return VideoUtil.getLongPressSpeedState().getSpeed() + ResourceUtil.getString(R.string.video_setting_itme_speed_fix);
                }
                return isOpen;
            } else if (SettingId.VIDEO_FLOATING_PULL == settingId) {
                VideoSettingPresenter videoSettingPresenter2 = this.mVideoSettingPresenter;
                if (videoSettingPresenter2 != null) {
                    return Boolean.toString(SettingsManager.getInstance().getBoolean("web_video_floating_mini_pull_to_little_win", true));
                }
                return isOpen;
            } else if (SettingId.VIDEO_WIFI_AUTO_PLAY == settingId) {
                VideoSettingPresenter videoSettingPresenter3 = this.mVideoSettingPresenter;
                if (videoSettingPresenter3 != null) {
                    return Boolean.toString(SettingsManager.getInstance().getBoolean("video_wifi_auto_play_on_search_window", true));
                }
                return isOpen;
            } else if (SettingId.VIDEO_MOBILE_AUTO_PLAY == settingId) {
                VideoSettingPresenter videoSettingPresenter4 = this.mVideoSettingPresenter;
                if (videoSettingPresenter4 != null) {
                    return Boolean.toString(SettingsManager.getInstance().getBoolean("video_mobile_auto_play_on_search_window", true));
                }
                return isOpen;
            } else if (SettingId.VIDEO_FLOAT_OUTSIDE == settingId) {
                // Re-checked on each query against the live overlay permission, so the label
                // follows permission changes made outside the app.
                return ResourceUtil.getString(PermissionUtils.hasFloatWindowPermission(getContext()) ? R.string.video_setting_itme_float_outside_desc_has_permission : R.string.video_setting_itme_float_outside_desc);
            } else if (SettingId.VIDEO_PLAY_STYLE == settingId) {
                return ResourceUtil.getString(FloatingVideoHelper.isAutoFloatingEnabled() ? R.string.video_setting_itme_play_style_float : R.string.video_setting_itme_play_style_inner);
            } else if (SettingId.THEME_MODE == settingId) {
                // A stored 0, the default, shows the light label, 1 shows the dark label, and any
                // other number shows the follow-system label.
                int themeMode = SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0);
                if (themeMode == 0) {
                    return ResourceUtil.getString(R.string.dialog_light_mode);
                }
                if (themeMode == 1) {
                    return ResourceUtil.getString(R.string.dialog_dark_mode);
                }
                return ResourceUtil.getString(R.string.dialog_follow_system_mode);
            } else if (SettingId.PUSH == settingId) {
                return String.valueOf(SettingsManager.getInstance().getBoolean("setting_push_setting", true));
            } else {
                if (SettingId.HOMEPAGE_AITOOL_NAVIGATION == settingId) {
                    return String.valueOf(SettingsManager.getInstance().getBoolean("setting_homepage_aitool_navigation_setting", true));
                }
                if (SettingId.BOTTOM_MSG == settingId) {
                    return String.valueOf(SettingsManager.getInstance().getBoolean("setting_bottom_msg_setting", true));
                }
                if (SettingId.AI_TASK == settingId) {
                    return String.valueOf(SettingsManager.getInstance().getBoolean("setting_ai_task_setting", true));
                }
                if (SettingId.SCREENSHOT_TOOLS == settingId) {
                    return String.valueOf(SettingsManager.getInstance().getBoolean("setting_screenshot_tools_setting", true));
                }
                if (SettingId.LOCATION_PERMISSION == settingId) {
                    // Each permission item is a live check of the runtime permission group,
                    // returned as "true" or "false".
                    return String.valueOf(PermissionRequest2.hasPermission(getContext(), PermissionGroups.LOCATION));
                }
                if (SettingId.CAMERA_PERMISSION == settingId) {
                    return String.valueOf(PermissionRequest2.hasPermission(getContext(), PermissionGroups.CAMERA));
                }
                if (SettingId.MICROPHONE_PERMISSION == settingId) {
                    return String.valueOf(PermissionRequest2.hasPermission(getContext(), PermissionGroups.MICROPHONE));
                }
                if (SettingId.STORAGE_PERMISSION == settingId) {
                    return String.valueOf(PermissionRequest2.hasPermission(getContext(), PermissionGroups.STORAGE));
                }
                if (SettingId.NOTIFICATION_PERMISSION == settingId) {
                    return String.valueOf(PermissionRequest2.hasPermission(getContext(), PermissionGroups.NOTIFICATION));
                }
                if (SettingId.QUESTIONNAIRE == settingId) {
                    // Returns null when the questionnaire is unavailable or its data is missing.
                    // With data present, a null subtitle becomes an empty string, so null is only
                    // ever returned in those two cases.
                    if (!QuestionnaireManager.getInstance().isAvailable()) {
                        return isOpen;
                    }
                    CMSSettingQuestionData moduleData = QuestionnaireManager.getInstance().getData();
                    if (moduleData == null) {
                        return isOpen;
                    }
                    String subTitleText = moduleData.subTitle;
                    return subTitleText != null ? subTitleText : "";
                } else if (SettingId.DEFAULT_BROWSER == settingId) {
                    // The browser name is shown only when a default browser exists, a set attempt
                    // once succeeded, and setting a default is possible on this device. If any of
                    // the three is false, the value is null. The DEFAULT_BROWSER click clears a
                    // shown value and resets the flag.
                    boolean getDefaultBrowser = DefaultBrowserUtil.hasDefaultBrowser();
                    boolean isFirstSetDefaultBrowserSuccess = SettingsManager.getInstance().getBoolean("set_default_browser_success_once", false);
                    boolean canDefaultBrowser = DefaultBrowserUtil.canSetDefaultBrowser(getContext());
                    return (!getDefaultBrowser || !isFirstSetDefaultBrowserSuccess || !canDefaultBrowser) ? isOpen : DefaultBrowserUtil.getDefaultBrowserName();
                } else if (SettingId.SMART_PROTECT == settingId) {
                    return ResourceUtil.getString(R.string.text_filter_ad_quick_read);
                } else {
                    if (SettingId.PASSWORD_BOX == settingId) {
                        // Three labels in order of priority: save-form off shows not-open.
                        // Save-form on without sync shows open. Save-form and sync both enabled
                        // show sync-open or sync-closed depending on canSync.
                        if (!SaveFormSwitcher.isSaveFormAvailable()) {
                            return ResourceUtil.getString(R.string.main_setting_item_password_box_not_open);
                        }
                        if (!FormDataSyncHelper.isFormDataSyncEnabled()) {
                            return ResourceUtil.getString(R.string.main_setting_item_password_box_open);
                        }
                        return ResourceUtil.getString(FormDataSyncHelper.canSync() ? R.string.main_setting_item_password_box_sync_open : R.string.main_setting_item_password_box_sync_close);
                    } else if (SettingId.CONVENIENT_BROWSING_ASSISTANT == settingId) {
                        // These smart-block values come from SmartBlockHelper, not directly from
                        // the keys that the matching clicks write.
                        return Boolean.toString(SmartBlockHelper.isConvenientBrowsingEnabled());
                    } else {
                        if (SettingId.INTERCEPT_SCHEME == settingId) {
                            return Boolean.toString(SmartBlockHelper.isSchemeInterceptEnabled());
                        }
                        if (SettingId.AD_FILTER == settingId) {
                            return Boolean.toString(SmartBlockHelper.isAdFilterEnabled());
                        }
                        if (SettingId.SMART_PROTECT_HINT == settingId) {
                            return Boolean.toString(SettingsManager.getInstance().getBoolean("page_smart_protect_hint", true));
                        }
                        if (SettingId.DOODLE_SHOW_PRIORITY == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_doodle_show_priority", false));
                        }
                        if (SettingId.PRESET_WORD == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_preset_word_setting", true));
                        }
                        if (SettingId.INTEGRATE_CARD == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_integrate_card_setting", true));
                        }
                        if (SettingId.RECENT_NAVI == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_recent_navi_setting", true));
                        }
                        if (SettingId.WEB_PDF == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_web_pdf_switch", true));
                        }
                        if (SettingId.WEB_EXTRACT == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_web_extract_switch", true));
                        }
                        if (SettingId.PIC_EXTRACT == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_pic_extract_switch", true));
                        }
                        if (SettingId.AI_NAVI == settingId) {
                            return String.valueOf(SettingsManager.getInstance().getBoolean("setting_ai_navi_setting", true));
                        }
                        // This is the last test of the second chain. Every id not matched by any
                        // branch, including the wipe ids, crash recovery and search engine from
                        // the first chain, ends here and gets its isOpen.
                        return SettingId.AI_BANNER == settingId ? String.valueOf(SettingsManager.getInstance().getBoolean("setting_ai_banner_setting", true)) : isOpen;
                    }
                }
            }
        }
        return isOpen;
    }

    @Override
    public boolean hasSelected() {
        // Answers for the wipe window from the in-memory selection, so it reflects toggles that
        // have not yet been persisted.
        return this.mWipeCacheManager.hasSelected();
    }

    @Override
    public boolean isSelect(int itemId) {
        return this.mWipeCacheManager.isSelected(itemId);
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object object) {
    }

    @Override
    public void onContextMenuShow() {
    }

    /**
     * The base controller is initialised first. The stored selection mask defaults to 0L when it
     * was never saved, and it seeds the manager that every wipe query and toggle uses afterwards.
     */
    @Override
    protected void onCreate(Environment environment) {
        super.onCreate(environment);
        this.mWipeCacheManager = new WipeCacheManager(SettingsManager.getInstance().getLong("setting_wipe_cache_user_selected", 0L));
    }

    /**
     * Only the wipe window's detach persists anything. Wipe toggles made in onSettingItemClick
     * stay in memory until this point and are written back as a single bitmask.
     */
    @Override
    public void onDetachFromWindow(DefaultSettingWindow window) {
        if (window instanceof WipeCacheWindow) {
            SettingsManager.getInstance().setLong("setting_wipe_cache_user_selected", this.mWipeCacheManager.getSelectedFlags());
        }
    }

    /**
     * The given view is ignored. The answer is always the view behind whatever window is currently
     * on top of the window manager.
     */
    @Override
    public View onGetViewBehind(View selfView) {
        return ((WindowEnvironment) getEnv()).getWindowManager()
                .getViewBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    /**
     * Routes message ids to window building. Most branches call a create method and showWindow, so
     * a message for a window that is already attached shows nothing. Refresh ids only touch a
     * cached window. Some ids read their argument from msg.obj.
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        DefaultSettingWindow window;
        if (MessageIds.SHOW_MAIN_SETTING == msgId) {
            // The open source (0 home page, 1 other web page, -1 otherwise) is reported as the
            // "from" attribute of the main-settings show event.
            int openFrom = getOpenFrom();
            Map<String, String> attr = new HashMap<>();
            attr.put("from", String.valueOf(openFrom));
            StatAgent.customEvent("setting", "main_setting_show", attr);
            // The logo download is started before the window is built, with true passed through to
            // the cache task, and the asset preload runs only after the window has been pushed.
            preDownloadAboutBottomLogoImage(true);
            window = createMainSettingWindow();
            showWindow(window);
            preLoadSettingAssets();
        } else if (MessageIds.SHOW_ABOUT_SETTING == msgId) {
            window = createAboutSettingWindow();
            showWindow(window);
        } else if (MessageIds.SHOW_QUARK_LAB == msgId) {
            window = createQuarkLabWindow();
            showWindow(window);
        } else if (MessageIds.SHOW_WALLPAPER_SETTING == msgId) {
            // The entry string is wrapped into a small JSON object and URL-encoded. For example,
            // "setting" becomes {"entry":"setting"}, which encodes to
            // %7B%22entry%22%3A%22setting%22%7D and is appended as qk_params. If encoding throws,
            // jsonParams stays null and the deep link is sent without parameters.
            String entry = (String) msg.obj;
            String jsonParams = null;
            try {
                jsonParams = URLEncoder.encode(String.format("{\"entry\":\"%s\"}", entry), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            if (StringUtils2.isNotBlank(jsonParams)) {
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.app-site.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting&qk_params=" + jsonParams);
            } else {
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.app-site.example?qk_tech=flutter&qk_biz=wallpaper&qk_module=wallpaper_setting");
            }
        } else {
            if (MessageIds.SHOW_WIPE_CACHE == msgId) {
                openWipeCacheWindow();
            } else if (MessageIds.SHOW_COMMON_SETTING == msgId) {
                window = createCommonSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_STYLE_SETTING == msgId) {
                window = createShowStyleWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_SEARCH_BROWSE_SETTING == msgId) {
                window = createSearchBrowseWindow();
                showWindow(window);
            } else if (MessageIds.RESTORE_DEFAULT_SETTING == msgId) {
                // The same message id is sent on synchronously with both arguments zero and no
                // data.
                EventDispatcher.getInstance().sendMessageSync(msgId, 0, 0, null);
            } else if (MessageIds.REFRESH_MAIN_SETTING == msgId) {
                // Only refreshes a main window that is already cached. No window is built or
                // pushed here.
                MainSettingWindow mainSettingWindow = this.mMainSettingWindow;
                if (mainSettingWindow != null) {
                    mainSettingWindow.refreshItems();
                }
            } else if (MessageIds.SHOW_VOICE_SETTING == msgId) {
                window = createVoiceSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_BROWSE_SETTING == msgId) {
                window = createBrowseSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_FONT_SIZE_SETTING == msgId) {
                window = createFontSizeSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_PRIVACY_SETTING == msgId) {
                window = createPrivacySettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_TOOLBAR_SETTING == msgId) {
                Object param = msg.obj;
                // Anything other than a Map in msg.obj becomes null, so the toolbar window is
                // built without parameters and no delayed dialog is scheduled.
                window = createToolbarSettingWindow(param instanceof Map ? (Map) param : null);
                showWindow(window);
            } else if (MessageIds.SHOW_OPEN_LINK_SETTING == msgId) {
                // Expects an Object[] of title and url, with an optional Boolean as third element.
                // For example {title, url} opens without the open-in-browser option, and {title,
                // url, true} shows it. Any length other than 3 leaves the option off.
                Logger2.checkTrue(msg.obj instanceof Object[]);
                boolean showOpenInBrowser = false;
                Object[] openInfo = (Object[]) msg.obj;
                if (openInfo.length == 3) {
                    showOpenInBrowser = ((Boolean) openInfo[2]).booleanValue();
                }
                showWindow(createOpenLinkWindow((String) openInfo[0], (String) openInfo[1], showOpenInBrowser));
            } else if (MessageIds.SHOW_ADBLOCK_RULE == msgId) {
                showWindow(createAdblockRuleWindow());
            } else if (MessageIds.UPDATE_SWIPE_GESTURE == msgId) {
                // Re-reads the stored swipe flag, defaulting to true, and applies it to the global
                // window gesture config.
                boolean swipeEnabled = SettingsManager.getInstance().getBoolean("SWITCH_WINDOW_SWIPE_GESTURE", true);
                WindowGestureConfig.setSupportWindowSwitchByGesture(swipeEnabled);
            } else if (MessageIds.SHOW_DARK_MODE_SETTING == msgId) {
                showWindow(createDarkModeSettingWindow());
            } else if (MessageIds.SHOW_WEBPAGE_MASK_SETTING == msgId) {
                showWindow(createWebpageMaskSettingWindow());
            } else if (MessageIds.SHOW_VIDEO_SETTING == msgId) {
                window = createVideoSettingWindow();
                showWindow(window);
            } else if (MessageIds.REFRESH_DARK_MODE_SETTING == msgId) {
                this.mDarkModeSettingWindow.refreshItems();
            } else if (MessageIds.SHOW_USER_CENTER_SETTING == msgId) {
                window = createUserCenterSettingWindow();
                showWindow(window);
            } else if (MessageIds.REFRESH_TOOLBAR_SETTING == msgId) {
                ToolbarSettingWindow toolbarSettingWindow = this.mToolbarSettingWindow;
                if (toolbarSettingWindow != null) {
                    toolbarSettingWindow.refreshItems();
                }
            } else if (MessageIds.SHOW_HOME_TOOLBAR_SETTING == msgId) {
                window = createHomeToolbarSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_AD_RECO_SETTING == msgId) {
                window = createAdRecoSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_CONTENT_RECO_SETTING == msgId) {
                window = createContentRecoSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_COLLECT_MSG_SETTING == msgId) {
                window = createCollectMsgSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_SCENE_PERMISSION_SETTING == msgId) {
                Object param2 = msg.obj;
                // The message is ignored unless msg.obj is a ScenePermissionType. The scene is
                // passed into the new window.
                if (param2 instanceof ScenePermissionType) {
                    showWindow(createLocationPermissionSettingWindow((ScenePermissionType) param2));
                }
            } else if (MessageIds.SHOW_SMART_PROTECT_SETTING == msgId) {
                Object param3 = msg.obj;
                // A non-String msg.obj becomes an empty from string. The SMART_PROTECT click uses
                // "set" and calls the builder directly.
                window = createSmartProtectSettingWindow(param3 instanceof String ? (String) param3 : "");
                showWindow(window);
            } else if (MessageIds.SHOW_DOODLE_SETTING == msgId) {
                window = createDoodleSettingWindow();
                showWindow(window);
            } else if (MessageIds.SHOW_SMART_REMIND_SETTING == msgId) {
                showWindow(createSmartRemindSettingWindow());
            } else if (MessageIds.SHOW_DOWNLOAD_SETTING == msgId) {
                window = createDownloadSettingWindow();
                showWindow(window);
            }
        }
    }

    @Override
    public void onNotification(int id, Message msg) {
        if (NotificationIds.THEME_CHANGED == id) {
            // Only the theme notification is handled. It reaches every cached settings window
            // through onThemeChanged.
            onThemeChanged();
        }
    }

    @Override
    public void onResume() {
        // Resume is forwarded to the video presenter only when the video window is the top window,
        // so resuming with any other settings window on top does nothing here.
        AbsWindow topWindow = getWindowManager().getCurrentWindow();
        if (topWindow == this.mVideoSettingWindow) {
            VideoSettingPresenter videoSettingPresenter = this.mVideoSettingPresenter;
            if (videoSettingPresenter != null) {
                videoSettingPresenter.onResume();
            }
        }
    }

    /**
     * Handles every item click from every settings window. For switch items, data carries the new
     * state, which most branches read with Boolean.valueOf(String.valueOf(data)). A Boolean TRUE
     * or the text "true" gives true, while null, since String.valueOf gives "null", or any other
     * text gives false. Navigation items mostly send a SHOW_ message that returns to onMessage.
     */
    @Override
    public void onSettingItemClick(DefaultSettingWindow window, SettingItemView itemView, int clickId, Object data) {
        if (SettingId.WIPE_CACHE == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            IncognitoStatReporter.getInstance().statWipeCache();
            StatAgent.clickEvent(SettingStatKeys.WIPE_CACHE_CLICK);
            // Routed through the message bus instead of calling openWipeCacheWindow directly, so
            // the remote config check in onMessage decides between the cleaner deep link and the
            // built-in window.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_WIPE_CACHE);
        } else if (SettingId.ABOUT == clickId) {
            StatAgent.clickEvent(ItemStatKeys.ABOUT_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ABOUT_SETTING);
        } else if (SettingId.QUARK_LAB == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_QUARK_LAB);
        } else if (SettingId.WALLPAPER == clickId) {
            StatAgent.clickEvent(ItemStatKeys.WALLPAPER_CLICK);
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHOW_WALLPAPER_SETTING, "setting");
        } else if (SettingId.SWITCH_PAGE == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_SWITCH_PAGE);
        } else if (SettingId.PERMISSION_MANAGE == clickId) {
            StatAgent.clickEvent(ItemStatKeys.PERMISSION_MANAGE_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PERMISSION_MANAGE);
        } else if (SettingId.FUNCTION_PAGE == clickId) {
            StatAgent.clickEvent(ItemStatKeys.FUNCTION_PAGE_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            WebWindowParams webWindowParams = new WebWindowParams();
            // The link is taken from config, with FUNCTION_PAGE_URL as default. The asset
            // install-and-clean runs after the OPEN_URL message has been sent.
            webWindowParams.channel = PelreTo.getString("cms_quark_integrate_function_lead_page", FUNCTION_PAGE_URL);
            webWindowParams.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, webWindowParams);
            DynamicAssetsLoader.getInstance().installAndClean();
        } else if (SettingId.USER_GUIDE == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            WebWindowParams params = new WebWindowParams();
            params.channel = "";
            params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params);
        } else if (SettingId.QUESTIONNAIRE == clickId) {
            // Nothing happens, not even statistics, unless the questionnaire is available. The pop
            // to root and the OPEN_URL post run later inside a task posted to thread 2, in that
            // order, so the page opens from the root window rather than on top of the settings
            // stack.
            if (QuestionnaireManager.getInstance().isAvailable()) {
                StatAgent.clickEvent(ItemStatKeys.QUESTIONNAIRE_CLICK);
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                WebWindowParams webWindowParams2 = new WebWindowParams();
                webWindowParams2.channel = QuestionnaireManager.getInstance().getData().questionnaireUrl;
                webWindowParams2.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                ThreadManager.post(2, () -> {
                    getWindowManager().popToRootWindow(true);
                    EventDispatcher.getInstance().postMessage(MessageIds.OPEN_URL, 0, 0, webWindowParams2);
                });
            }
        } else if (SettingId.FAQ == clickId) {
            WebWindowParams webWindowParams3 = new WebWindowParams();
            webWindowParams3.channel = "";
            webWindowParams3.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, webWindowParams3);
        } else if (SettingId.OFFICIAL_FORUM == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            WebWindowParams params2 = new WebWindowParams();
            // The OPEN_URL message is sent before the stack is popped to its root, and the same
            // order is used for INTRODUCTION and QUEST_SURVEY.
            params2.channel = OFFICIAL_FORUM_URL;
            params2.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params2);
            getWindowManager().popToRootWindow(true);
        } else if (SettingId.INTRODUCTION == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            WebWindowParams webWindowParams4 = new WebWindowParams();
            webWindowParams4.channel = "";
            webWindowParams4.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, webWindowParams4);
            getWindowManager().popToRootWindow(true);
        } else if (SettingId.CHECK_VERSION == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.CHECK_VERSION, true);
        } else if (SettingId.WIPE_HISTORY == clickId) {
            // Wipe toggles cast data to String and only change the in-memory selection. Nothing is
            // stored until the wipe window detaches, and nothing is wiped until wipeSelectCache
            // runs.
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_CACHE_FILES == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_COOKIES == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_FORM_DATA == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_PASSWORDS == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_LOCATION == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_DOWNLOADS == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.WIPE_SEARCH_HISTORY == clickId) {
            this.mWipeCacheManager.setSelected(clickId, Boolean.valueOf((String) data));
        } else if (SettingId.FIX_TOOLBAR == clickId) {
            StatAgent.clickEvent(ToolbarStatKeys.FIX_TOOLBAR_CLICK);
            // The new state is stored before FIX_TOOLBAR_CHANGED is broadcast, so listeners
            // reading setting_fix_toolbar see the new value.
            boolean showInfo = Boolean.valueOf(String.valueOf(data)).booleanValue();
            SettingsManager.getInstance().setBoolean("setting_fix_toolbar", showInfo);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            EventDispatcher2.getInstance().sendNotification(NotificationIds.FIX_TOOLBAR_CHANGED);
        } else if (SettingId.SLIDING_BACK_TO_HOMEPAGE == clickId) {
            StatAgent.clickEvent(ToolbarStatKeys.SLIDING_BACK_CLICK);
            boolean showInfo2 = Boolean.valueOf(String.valueOf(data)).booleanValue();
            SettingsManager.getInstance().setBoolean("setting_sliding_back_to_homepage", showInfo2);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            EventDispatcher2.getInstance().sendNotification(NotificationIds.SLIDING_BACK_CHANGED);
        } else if (SettingId.CRASH_RECOVERY == clickId) {
            // Stores 1 for on and 0 for off, for example data "true" gives 1. getSettingItemValue
            // shows only 0 as off, and the statistic reports the same number.
            int type = Boolean.parseBoolean(String.valueOf(data)) ? 1 : 0;
            SettingsManager.getInstance().setInt("setting_crash_recovery_type", type);
            Map<String, String> attr = new HashMap<>();
            attr.put("switch_state", String.valueOf(type));
            StatAgent.clickEventWithParams(SettingStatKeys.CRASH_RECOVERY_SWITCH, attr);
        } else if (SettingId.DOWNLOAD_PATH == clickId) {
            StatAgent.clickEvent(SettingStatKeys.DOWNLOAD_PATH_CLICK);
            // On scoped storage, the download path cannot be changed and a fixed toast is shown.
            // Otherwise the click needs the common-settings presenter, and without it nothing
            // happens.
            if (SafUtils.isScopedStorage()) {
                ToastManager.getInstance().showToast("因Android版本限制，暂不支持修改下载目录", 1);
            } else if (this.mCommonSettingPresenter != null) {
                this.mCommonSettingPresenter.onDownloadPathClick();
            }
        } else if (SettingId.AD_RECO == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_AD_RECO_SETTING);
        } else if (SettingId.CONTENT_RECO == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_CONTENT_RECO_SETTING);
        } else if (SettingId.STANDARD_MODE == clickId) {
            WebWindowParams params3 = new WebWindowParams();
            // Opens a fixed page whose query string sets toolbar and back-button options for that
            // page.
            params3.channel = "https://h5.search-site.example/blm/phone-mode-74/index?uc_biz_str=OPT%3ATOOLBAR_STYLE%400%7COPT%3ABACK_BTN_STYLE%400#/";
            params3.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params3);
        } else if (SettingId.PRIVACY_PERMISSION_MANAGE == clickId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PERMISSION_MANAGE);
        } else if (SettingId.COLLECT_MSG == clickId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_COLLECT_MSG_SETTING);
        } else if (SettingId.USER_INFO_EXPORT == clickId) {
            WebWindowParams params4 = new WebWindowParams();
            params4.channel = USER_INFO_EXPORT_URL;
            params4.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params4);
        } else if (SettingId.THIRD_PARTY_AUTH == clickId) {
            // A logged-in user goes straight to the third-party authorization deep link. Otherwise
            // a popup login is requested with login and bind entries named clouddrive_homepage. In
            // both cases the statistic records log_type 1 or 0.
            boolean isLogin = AccountManager.getInstance().isLogin();
            if (isLogin) {
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("https://www.app-site.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/third_party_auth&qk_params=%7B%22statParams%22%3A%7B%22entry%22%3A%22person_privacy%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D");
            } else {
                DialogConfig config = new DialogConfig();
                config.setAccountDefine(new AccountDefine<>(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG,
                        new AccountDefine.LoginEntry("clouddrive_homepage"), new AccountDefine.BindEntry("clouddrive_homepage")));
                config.setTitle("2");
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHOW_LOGIN, config);
            }
            Map<String, String> attr2 = new HashMap<>();
            attr2.put("log_type", isLogin ? "1" : "0");
            StatAgent.clickEventWithParams(ItemStatKeys.THIRD_PARTY_AUTH_CLICK, attr2);
        } else if (SettingId.COMMON_SETTING == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_COMMON_SETTING);
            StatAgent.clickEvent(ItemStatKeys.COMMON_SETTING_CLICK);
        } else if (SettingId.SHOW_STYLE == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_STYLE_SETTING);
            StatAgent.clickEvent(ItemStatKeys.SHOW_STYLE_CLICK);
        } else if (SettingId.SEARCH_BROWSE == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            StatAgent.clickEvent(ItemStatKeys.SEARCH_BROWSE_CLICK);
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_SEARCH_BROWSE_SETTING);
        } else if (SettingId.ACCOUNT_AND_SAFE == clickId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_USER_CENTER_SETTING);
        } else if (SettingId.ACCOUNT_SAFE == clickId) {
            StatAgent.clickEvent(ItemStatKeys.ACCOUNT_SAFE_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            // A logged-in user opens the account-safe page at once. Otherwise a non-cancelable
            // login dialog is requested, with entries named account_safe and an action tied to it.
            if (AccountManager.getInstance().isLogin()) {
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHOW_ACCOUNT_SAFE, true);
            } else {
                DialogConfig config2 = new DialogConfig();
                config2.setShowing(false);
                config2.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                        new AccountDefine.LoginEntry("account_safe"), new AccountDefine.BindEntry("account_safe")));
                config2.setTitle("2");
                // opens the account safe page once the login succeeds
                config2.setAction(() -> EventDispatcher.getInstance().sendMessageSync(MessageIds.SHOW_ACCOUNT_SAFE, 0, 0, true));
                config2.setCancelable(false);
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHOW_LOGIN, config2);
            }
        } else if (SettingId.SEARCH_ENGINE == clickId) {
            SettingPresenter settingPresenter = this.mSearchBrowseSettingPresenter;
            if (settingPresenter != null) {
                settingPresenter.onSearchEngineClick();
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.USER_AGENT == clickId) {
            SettingPresenter settingPresenter2 = this.mSearchBrowseSettingPresenter;
            if (settingPresenter2 != null) {
                settingPresenter2.onUserAgentClick();
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.SGS_STATUS == clickId) {
            SettingPresenter settingPresenter3 = this.mSearchBrowseSettingPresenter;
            if (settingPresenter3 != null) {
                settingPresenter3.onSgsStatusClick();
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.VERTICAL_SEARCH == clickId) {
            // When the vertical search config has not been loaded, the presenter is shown from the
            // load callback and switched onto the UI thread. Otherwise it is shown immediately.
            // The click statistic is sent in both cases before any of this completes.
            if (VelvaLioManager.getInstance().getVerticalSearchConfig() == null) {
                VelvaLioManager.getInstance().loadVerticalSearchConfig(() -> ThreadManager.runOnUi(
                        () -> new VerticalSearchSettingPresenter(getContext(), getWindowManager()).show()));
            } else {
                new VerticalSearchSettingPresenter(getContext(), getWindowManager()).show();
            }
            StatAgent.clickEvent(SearchStatKeys.VERTICAL_SEARCH_CLICK);
        } else if (SettingId.SEARCH_MODE == clickId) {
            SettingPresenter settingPresenter4 = this.mSearchBrowseSettingPresenter;
            if (settingPresenter4 != null) {
                settingPresenter4.onSearchModeClick();
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.WINDOW_SWIPE_GESTURE == clickId) {
            // The swipe-gesture toggle uses the common-settings presenter. Before the common
            // window exists, only the statistic is recorded.
            SettingPresenter settingPresenter5 = this.mCommonSettingPresenter;
            if (settingPresenter5 != null) {
                settingPresenter5.onSwipeGestureClick();
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.ACCOUNT_INFO == clickId) {
            StatAgent.clickEvent(SettingStatKeys.ACCOUNT_INFO_CLICK);
            // A logged-in user gets the account info screen, and anyone else gets the login entry.
            if (AccountManager.getInstance().isLogin()) {
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_INFO);
            } else {
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_ACCOUNT_LOGIN_ENTRY);
            }
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.DOWNLOAD_SETTING == clickId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOWNLOAD_SETTING);
            StatAgent.clickEvent(SettingStatKeys.DOWNLOAD_SETTING_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.SHARE_APP == clickId) {
            // The launcher icon is decoded and saved as a snapshot file. Its path is used both as
            // description and image URL of the share, alongside the app URL, content and title
            // from resources.
            String snapshotPath = ShareSnapshot.saveBitmap(BitmapFactory.decodeResource(getActivity().getResources(), R.mipmap.ic_launcher), true);
            ShareParams.Builder sb = new ShareParams.Builder();
            sb.setUrl(ResourceUtil.getString(R.string.quark_url));
            sb.setContent(ResourceUtil.getString(R.string.share_our_content));
            sb.setTitle(ResourceUtil.getString(R.string.share_our_title));
            sb.setDescription(snapshotPath);
            sb.setImageUrl(snapshotPath);
            sb.setSourceType(ShareSourceType.LINK);
            ShareParams params5 = sb.build();
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHARE, params5);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.WALLPAPER_DOODLE == clickId) {
            // The doodle switch is stored before DOODLE_SETTING_CHANGED is sent, and
            // DOODLE_SHOW_PRIORITY below follows the same order.
            boolean show = Boolean.valueOf(String.valueOf(data)).booleanValue();
            SettingsManager.getInstance().setBoolean("setting_wallpaper_doodle_enable", show);
            EventDispatcher.getInstance().sendMessage(MessageIds.DOODLE_SETTING_CHANGED);
            IncognitoStatReporter.getInstance().statDoodleEnable(show);
        } else if (SettingId.DOODLE_SETTING == clickId) {
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DOODLE_SETTING);
            StatAgent.clickEvent(ModuleStatKeys.DOODLE_SETTING_CLICK);
        } else if (SettingId.DOODLE_SHOW_PRIORITY == clickId) {
            boolean show2 = Boolean.parseBoolean(String.valueOf(data));
            SettingsManager.getInstance().setBoolean("setting_doodle_show_priority", show2);
            EventDispatcher.getInstance().sendMessage(MessageIds.DOODLE_SETTING_CHANGED);
            IncognitoStatReporter.getInstance().statDoodlePriority(show2);
        } else if (SettingId.BTRACE == clickId) {
            // Schedules a 60000 ms, that is one minute, trace and shows a short toast whose fixed
            // text tells the user that clicking again stops collection.
            BtraceHelper.scheduleTrace(AppContextHolder.getContext(), 60000L);
            Toast.makeText(AppContextHolder.getContext(), "开始采集，再点一次该菜单会停止采集", 0).show();
        } else if (SettingId.RESTORE_DEFAULT == clickId) {
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.RESTORE_DEFAULT_SETTING, null);
        } else if (SettingId.NO_ACTION_ITEM == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
        } else if (SettingId.NETWORK_PROXY == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            SettingsManager.getInstance().setBoolean("setting_webcore_network_proxy", Boolean.valueOf(String.valueOf(data)));
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NETWORK_PROXY_CHANGED);
        } else if (SettingId.VOICE_AUTO_WAKE == clickId) {
            // The requested state is stored at once, before VoiceAutoWakeUpHelper reports back.
            // The callback then confirms it with a toast and re-stores it on success, or forces it
            // to false on failure. Either way it refreshes the voice window, if one exists, so the
            // switch shows the outcome.
            final boolean enable = Boolean.valueOf(String.valueOf(data)).booleanValue();
            Map<String, String> msParam = new HashMap<>();
            msParam.put("", "voice_setting");
            msParam.put("", "monitor_button");
            msParam.put("monitor_button", enable ? "1" : "0");
            StatAgent.clickEventWithParams(VoiceStatKeys.AUTO_WAKE_SWITCH, msParam);
            SettingsManager.getInstance().setBoolean("setting_auto_wake", enable);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            ValueCallback<Boolean> enableCallback = new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    if (value.booleanValue()) {
                        if (enable) {
                            ToastManager.getInstance().showToast(R.string.common_auto_wake_enable_success, 0);
                        } else {
                            ToastManager.getInstance().showToast(R.string.common_auto_wake_disable_success, 0);
                        }
                        SettingsManager.getInstance().setBoolean("setting_auto_wake", enable);
                    } else {
                        SettingsManager.getInstance().setBoolean("setting_auto_wake", false);
                    }
                    if (SettingController.this.mVoiceAssistantSettingWindow != null) {
                        SettingController.this.mVoiceAssistantSettingWindow.refreshItems();
                    }
                }
            };
            VoiceAutoWakeUpHelper.getInstance().setEnabled(getContext(), enable, enableCallback);
        } else if (SettingId.FUTURE_VERSION == clickId) {
            // Stores the flag, shows a long toast matching the new state, and reports it as "1" or
            // "0". Turning this off also makes VOICE_FULL_DUPLEX report false in
            // getSettingItemStatus.
            boolean futureVersion = Boolean.valueOf(String.valueOf(data)).booleanValue();
            String futureVal = futureVersion ? "1" : "0";
            SettingsManager.getInstance().setBoolean("setting_quark_future_version", futureVersion);
            int resId = futureVersion ? R.string.common_future_version_enable_tip : R.string.common_future_version_disable_tip;
            Toast.makeText(getContext(), resId, 1).show();
            Map<String, String> map = new HashMap<>();
            map.put("", "voice_setting");
            map.put("voice_ai", futureVal);
            StatAgent.clickEventWithParams(VoiceStatKeys.FUTURE_VERSION_SWITCH, map);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
        } else if (SettingId.VOICE_FULL_DUPLEX == clickId) {
            // Writes "1" or "0" to the h5_simple_kv store, which is the same key and form that
            // getSettingItemValue reads.
            String fullDuplex = Boolean.valueOf(String.valueOf(data)).booleanValue() ? "1" : "0";
            Map<String, String> msParam2 = new HashMap<>();
            msParam2.put("", "voice_setting");
            msParam2.put("full_duplex", fullDuplex);
            StatAgent.clickEventWithParams(VoiceStatKeys.FULL_DUPLEX_SWITCH, msParam2);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            SharedPrefs.putStringIn(getContext(), "h5_simple_kv", "voice_full_duplex", fullDuplex);
        } else if (SettingId.VOICE_ASSISTANT == clickId) {
            // The voice button state is applied through VoiceSettingHelper rather than written
            // here. The statistic reports it as "1" or "0".
            boolean voiceButton = Boolean.valueOf(String.valueOf(data)).booleanValue();
            Map<String, String> msParam3 = new HashMap<>();
            msParam3.put("", "voice_setting");
            msParam3.put("voice_button", voiceButton ? "1" : "0");
            StatAgent.clickEventWithParams(VoiceStatKeys.VOICE_BUTTON_SWITCH, msParam3);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            VoiceSettingHelper.setVoiceButtonEnabled(voiceButton);
        } else if (SettingId.BLOCK_THIRD_PARTY_COOKIE == clickId) {
            StatAgent.clickEvent(PrivacyStatKeys.THIRD_PARTY_COOKIE_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            SettingsManager.getInstance().setBoolean("setting_block_third_party_cookie", Boolean.valueOf(String.valueOf(data)));
            EventDispatcher2.getInstance().sendNotification(NotificationIds.THIRD_PARTY_COOKIE_CHANGED);
        } else if (SettingId.DO_NOT_TRACK == clickId) {
            StatAgent.clickEvent(PrivacyStatKeys.DO_NOT_TRACK_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            SettingsManager.getInstance().setBoolean("setting_do_not_track", Boolean.valueOf(String.valueOf(data)));
            EventDispatcher2.getInstance().sendNotification(NotificationIds.DO_NOT_TRACK_CHANGED);
        } else if (SettingId.PRIVACY_SETTING == clickId) {
            StatAgent.clickEvent(ItemStatKeys.PRIVACY_SETTING_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PRIVACY_SETTING);
        } else if (SettingId.TOOLBAR_SETTING == clickId) {
            StatAgent.clickEvent(ModuleStatKeys.TOOLBAR_SETTING_CLICK);
            IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
            // The stats map is nested under "statParams". The toolbar window receives this whole
            // map, and since it has no "show_dialog" key, no style dialog is scheduled.
            Map<String, String> statParams = new HashMap<>();
            statParams.put("src", "setting");
            Map<String, Object> param4 = new HashMap<>();
            param4.put("statParams", statParams);
            EventDispatcher.getInstance().sendMessageWithData(MessageIds.SHOW_TOOLBAR_SETTING, param4);
        } else if (SettingId.NOVEL_AD_RECO == clickId) {
            IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
            SettingsManager.getInstance().setBoolean("setting_novel_ad_reco_enable", Boolean.valueOf(String.valueOf(data)));
        } else {
            // switchState starts at "1" and is shared by the branches below. Each branch sets it
            // to "0" only for an off state, and just one branch runs per click.
            String switchState = "1";
            if (SettingId.NOVEL_CONTENT_RECO == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                SettingsManager.getInstance().setBoolean("setting_novel_content_reco_enable", Boolean.valueOf(String.valueOf(data)));
                // Broadcasts the switch as nested JSON, for example
                // {"setting_novel_content_reco_enable":{"value":"0"}} when it is turned off. A
                // JSONException is caught and dropped, after the preference has already been
                // stored.
                try {
                    JSONObject settingJson = new JSONObject();
                    JSONObject contentRecoEnable = new JSONObject();
                    if (!Boolean.valueOf(String.valueOf(data)).booleanValue()) {
                        switchState = "0";
                    }
                    contentRecoEnable.put("value", switchState);
                    settingJson.put("setting_novel_content_reco_enable", contentRecoEnable);
                    AppStateBridge.sendGlobalStateChange("setting_info", settingJson);
                } catch (JSONException e) {
                }
            } else if (SettingId.BROWSE_SETTING == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_BROWSE_SETTING);
            } else if (SettingId.SMART_NO_IMAGE == clickId) {
                Map<String, String> map2 = new HashMap<>();
                map2.put("switch_state", String.valueOf(data));
                StatAgent.clickEventWithParams(SearchStatKeys.SMART_NO_IMAGE_SWITCH, map2);
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                SettingsManager.getInstance().setBoolean("setting_enable_smart_no_image", Boolean.valueOf(String.valueOf(data)));
                EventDispatcher2.getInstance().sendNotification(NotificationIds.SMART_NO_IMAGE_CHANGED);
            } else if (SettingId.FONT_SIZE == clickId) {
                StatAgent.clickEvent(ModuleStatKeys.FONT_SIZE_CLICK);
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_FONT_SIZE_SETTING);
            } else if (SettingId.DARK_MODE_SETTING == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_DARK_MODE_SETTING);
                StatAgent.clickEvent(ModuleStatKeys.DARK_MODE_CLICK);
            } else if (SettingId.APP_WIDGET == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                WebWindowParams webWindowParams5 = new WebWindowParams();
                // The widget center link is read from config, with APP_WIDGET_URL as default. No
                // source type is set, unlike most OPEN_URL calls here.
                webWindowParams5.channel = PelreTo.getString("cms_app_widget_center_url", APP_WIDGET_URL);
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, webWindowParams5);
                StatAgent.clickEvent(ModuleStatKeys.APP_WIDGET_CLICK);
            } else if (SettingId.WEBPAGE_MASK_SETTING == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_WEBPAGE_MASK_SETTING);
            } else if (SettingId.SMART_READER == clickId) {
                Map<String, String> map3 = new HashMap<>();
                map3.put("switch_state", String.valueOf(data));
                StatAgent.clickEventWithParams(SearchStatKeys.SMART_READER_SWITCH, map3);
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                SettingsManager.getInstance().setBoolean("setting_smart_reader", Boolean.valueOf(String.valueOf(data)));
                EventDispatcher2.getInstance().sendNotification(NotificationIds.SMART_READER_CHANGED);
            } else if (SettingId.ADAPT_SCREEN == clickId) {
                Map<String, String> map4 = new HashMap<>();
                map4.put("switch_state", String.valueOf(data));
                StatAgent.clickEventWithParams(ModuleStatKeys.ADAPT_SCREEN_SWITCH, map4);
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                SettingsManager.getInstance().setBoolean("setting_enable_adapt_screen", Boolean.valueOf(String.valueOf(data)));
                EventDispatcher2.getInstance().sendNotification(NotificationIds.ADAPT_SCREEN_CHANGED);
                RecentToolsManager.saveRaldeTec(71);
            } else if (SettingId.WEB_PAGE_SNIFFER == clickId) {
                boolean enable3 = Boolean.valueOf(String.valueOf(data)).booleanValue();
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                SettingsManager.getInstance().setBoolean("web_page_sniffer", enable3);
                // The new flag travels with the WEB_SNIFFER_CHANGED message itself, after it has
                // been stored.
                EventDispatcher.getInstance().sendMessageWithFlag(MessageIds.WEB_SNIFFER_CHANGED, enable3);
            } else if (SettingId.SMART_PROTECT == clickId) {
                StatAgent.clickEvent(ItemStatKeys.SMART_PROTECT_CLICK);
                StatAgent.clickEvent(SearchStatKeys.SMART_PROTECT_CLICK);
                // Builds and shows the smart-protect window directly, with "set" as its from
                // value, instead of going through SHOW_SMART_PROTECT_SETTING.
                DefaultSettingWindow smartProtectWindow = createSmartProtectSettingWindow("set");
                showWindow(smartProtectWindow);
            } else if (SettingId.FEATURE_ENTRY == clickId) {
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_FEATURE_ENTRY, "0");
            } else if (SettingId.PASSWORD_BOX == clickId) {
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(PasswordBoxDeepHandler.buildPasswordBoxUrl("setting"));
                Map<String, String> map5 = new HashMap<>();
                // The statistic records, as "1" or "0", whether form data can sync and whether the
                // user is logged in at click time.
                map5.put("cloud_dalvetec", FormDataSyncHelper.canSync() ? "1" : "0");
                map5.put("login", AccountManager.getInstance().isLogin() ? "1" : "0");
                StatAgent.clickEventWithParams(ItemStatKeys.PASSWORD_BOX_CLICK, map5);
                StatAgent.clickEvent(SettingStatKeys.PASSWORD_BOX_CLICK);
            } else if (SettingId.WEB_FLOAT_PANEL == clickId) {
                boolean enable4 = Boolean.parseBoolean(String.valueOf(data));
                SettingsManager.getInstance().setBoolean("setting_enable_web_float_panel", enable4);
                // Turning the panel off also asks for any open panel to close. Turning it on only
                // stores the flag.
                if (!enable4) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_WEB_FLOAT_PANEL);
                }
                Map<String, String> map6 = new HashMap<>();
                if (!enable4) {
                    switchState = "0";
                }
                map6.put("switch_state", switchState);
                StatAgent.clickEventWithParams(SearchStatKeys.WEB_FLOAT_PANEL_SWITCH, map6);
            } else if (SettingId.TOOLBAR_STYLE == clickId) {
                // Only acts when toolbar style selection is enabled. Each dialog choice sets the
                // operator flag, stores its style number (0 three-button, 1 five-button, 2 voice,
                // 3 toolbox, 5 toolbox-back), broadcasts TOOLBAR_STYLE_CHANGED, reports the number
                // and refreshes a cached toolbar window.
                if (SettingFeatures.isToolbarStyleEnabled()) {
                    StatAgent.clickEvent(ToolbarStatKeys.TOOLBAR_STYLE_CLICK);
                    ToolbarStyleDialog dialog = new ToolbarStyleDialog(getContext());
                    dialog.setListener(new ToolbarStyleDialog.ToolbarStyleListener() {
                        @Override
                        public void onThreeButtonSelected() {
                            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
                            SettingsManager.getInstance().setInt("setting_toolbar_style", 0);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                            IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(0));
                            if (SettingController.this.mToolbarSettingWindow != null) {
                                SettingController.this.mToolbarSettingWindow.refreshItems();
                            }
                        }

                        @Override
                        public void onFiveButtonSelected() {
                            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
                            SettingsManager.getInstance().setInt("setting_toolbar_style", 1);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                            IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(1));
                            if (SettingController.this.mToolbarSettingWindow != null) {
                                SettingController.this.mToolbarSettingWindow.refreshItems();
                            }
                        }

                        @Override
                        public void onVoiceSelected() {
                            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
                            SettingsManager.getInstance().setInt("setting_toolbar_style", 2);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                            IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(2));
                            if (SettingController.this.mToolbarSettingWindow != null) {
                                SettingController.this.mToolbarSettingWindow.refreshItems();
                            }
                        }

                        @Override
                        public void onToolboxSelected() {
                            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
                            SettingsManager.getInstance().setInt("setting_toolbar_style", 3);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                            IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(3));
                            if (SettingController.this.mToolbarSettingWindow != null) {
                                SettingController.this.mToolbarSettingWindow.refreshItems();
                            }
                        }

                        @Override
                        public void onToolboxBackSelected() {
                            SettingsManager.getInstance().setBoolean("setting_toolbar_style_operator_flag", true);
                            SettingsManager.getInstance().setInt("setting_toolbar_style", 5);
                            EventDispatcher2.getInstance().sendNotification(NotificationIds.TOOLBAR_STYLE_CHANGED);
                            IncognitoStatReporter.getInstance().statToolbarStyle(String.valueOf(5));
                            if (SettingController.this.mToolbarSettingWindow != null) {
                                SettingController.this.mToolbarSettingWindow.refreshItems();
                            }
                        }
                    });
                    dialog.show();
                    IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                }
            } else if (SettingId.SEARCH_TOOLBAR_STYLE == clickId) {
                if (SettingFeatures.isToolbarStyleEnabled()) {
                    showSearchToolbarStyleDialog();
                    IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                }
            } else if (SettingId.TOOLBAR_MENU_STYLE == clickId) {
                StatAgent.clickEvent(ToolbarStatKeys.TOOLBAR_MENU_STYLE_CLICK);
                // In home toolbar quantum mode, a clickable toast is shown whose action opens the
                // home toolbar settings. Otherwise a deep link to a user-center guide is handled.
                // The click statistic is sent first in both cases.
                if (SettingsManager.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false)) {
                    StatAgent.exposureEvent(ToolbarStatKeys.QUANTUM_MODE_TOAST_SHOW);
                    ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.home_toolbar_toast_quantum_mode), ResourceUtil.getString(R.string.home_toolbar_to_modify), 1, v -> {
                        StatAgent.clickEvent(ToolbarStatKeys.QUANTUM_MODE_TOAST_CLICK);
                        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_HOME_TOOLBAR_SETTING);
                    });
                } else {
                    ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl("http://www.app-site.example?qk_biz=setting&qk_module=user_center_guide");
                }
            } else if (SettingId.QUEST_SURVEY == clickId) {
                IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                WebWindowParams webWindowParams6 = new WebWindowParams();
                // The survey link comes from its config model. The survey is marked as clicked
                // only after the page has been requested and the stack popped to root.
                webWindowParams6.channel = QuestSurveyCmsModel.getInstance().getSurveyUrl();
                webWindowParams6.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, webWindowParams6);
                getWindowManager().popToRootWindow(true);
                QuestSurveyCmsModel.getInstance().markSurveyClicked();
            } else if (SettingId.WEB_MASK == clickId) {
                // The switch shows the inverse of the stored flag, so the new state is negated
                // before storing. For example, data "true" stores false. The change notification
                // always carries Boolean.TRUE, whatever the new state is.
                boolean existing = Boolean.valueOf(String.valueOf(data)).booleanValue();
                SettingsManager.getInstance().setBoolean("setting_web_ues_mask", !existing);
                IncognitoStatReporter.getInstance().statItemClick(clickId, String.valueOf(data));
                EventDispatcher2.getInstance().sendNotificationWithData(NotificationIds.WEB_MASK_CHANGED, Boolean.TRUE);
            } else if (SettingId.VIDEO_FLOAT_OUTSIDE == clickId) {
                try {
                    // Any exception from opening the overlay permission screen is caught and
                    // dropped, and in that case the click statistic is not sent.
                    VideoPlayerHelper.openFloatWindowPermission();
                    StatAgent.clickEvent(VideoFloatStatKeys.FLOAT_OUTSIDE_CLICK);
                } catch (Exception e2) {
                }
            } else if (SettingId.VIDEO_SPEED == clickId) {
                // These video clicks act only when the video presenter exists, and they hand the
                // parsed state to it rather than storing it here.
                if (this.mVideoSettingPresenter != null) {
                    this.mVideoSettingPresenter.onSpeedClick();
                }
            } else if (SettingId.VIDEO_FLOATING_PULL == clickId) {
                if (this.mVideoSettingPresenter != null) {
                    boolean isChecked = Boolean.valueOf(String.valueOf(data)).booleanValue();
                    this.mVideoSettingPresenter.setFloatingPullEnabled(isChecked);
                }
            } else if (SettingId.VIDEO_WIFI_AUTO_PLAY == clickId) {
                if (this.mVideoSettingPresenter != null) {
                    boolean autoPlay = Boolean.valueOf(String.valueOf(data)).booleanValue();
                    this.mVideoSettingPresenter.setWifiAutoPlay(autoPlay);
                }
            } else if (SettingId.VIDEO_MOBILE_AUTO_PLAY == clickId) {
                if (this.mVideoSettingPresenter != null) {
                    boolean isChecked2 = Boolean.valueOf(String.valueOf(data)).booleanValue();
                    this.mVideoSettingPresenter.setMobileAutoPlay(isChecked2);
                }
            } else {
                // openState starts at "open" and is switched to "close" by the navigation switches
                // below when they are turned off.
                String openState = "open";
                if (SettingId.VIDEO_SETTING == clickId) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_VIDEO_SETTING);
                    StatAgent.clickEvent(SettingStatKeys.VIDEO_SETTING_CLICK);
                } else if (SettingId.VIDEO_PLAY_STYLE == clickId) {
                    if (this.mVideoSettingPresenter != null) {
                        this.mVideoSettingPresenter.onPlayStyleClick();
                    }
                } else if (SettingId.THEME_MODE == clickId) {
                    // Only a selection notification is sent here. The statistic reads the mode
                    // stored at click time: 0 gives white, 1 gives black, anything else gives
                    // follow.
                    EventDispatcher2.getInstance().sendNotificationWithArg(NotificationIds.THEME_MODE_SELECT, 0);
                    Map<String, String> map7 = new HashMap<>();
                    int themeMode2 = SettingsManager.getInstance().getInt("setting_system_current_theme_mode", 0);
                    String colorType = "follow";
                    if (themeMode2 == 0) {
                        colorType = "white";
                    } else if (themeMode2 == 1) {
                        colorType = "black";
                    }
                    map7.put("colour_type", colorType);
                    StatAgent.clickEventWithParams(SettingStatKeys.THEME_MODE_CLICK, map7);
                } else if (SettingId.PUSH == clickId) {
                    // The flag is sent with PUSH_SETTING_CHANGED before it is stored, followed by
                    // an on or off toast and two statistics, one of them with switch_state 1 or 0.
                    boolean enablePush = Boolean.parseBoolean(String.valueOf(data));
                    EventDispatcher.getInstance().sendMessageWithFlag(MessageIds.PUSH_SETTING_CHANGED, enablePush);
                    SettingsManager.getInstance().setBoolean("setting_push_setting", enablePush);
                    if (enablePush) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_common_push_setting_on), 0);
                        StatAgent.clickEvent(SettingStatKeys.PUSH_ON);
                    } else {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_common_push_setting_off), 0);
                        StatAgent.clickEvent(SettingStatKeys.PUSH_OFF);
                    }
                    Map<String, String> map8 = new HashMap<>();
                    if (!enablePush) {
                        switchState = "0";
                    }
                    map8.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SettingStatKeys.PUSH_SWITCH, map8);
                } else if (SettingId.BOTTOM_MSG == clickId) {
                    boolean enableBottomMsgSetting = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_bottom_msg_setting", enableBottomMsgSetting);
                    Map<String, String> map9 = new HashMap<>();
                    if (!enableBottomMsgSetting) {
                        switchState = "0";
                    }
                    map9.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SettingStatKeys.BOTTOM_MSG_SWITCH, map9);
                } else if (SettingId.AI_TASK == clickId) {
                    boolean enableAiTaskSetting = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_ai_task_setting", enableAiTaskSetting);
                    AiAgentTaskManager.instance.setForegroundVisible(enableAiTaskSetting);
                } else if (SettingId.SCREENSHOT_TOOLS == clickId) {
                    boolean enableScreenshotTools = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_screenshot_tools_setting", enableScreenshotTools);
                    Map<String, String> map10 = new HashMap<>();
                    if (!enableScreenshotTools) {
                        switchState = "0";
                    }
                    map10.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SettingStatKeys.SCREENSHOT_TOOLS_SWITCH, map10);
                } else if (SettingId.DEFAULT_BROWSER == clickId) {
                    StatAgent.clickEvent(ItemStatKeys.DEFAULT_BROWSER_CLICK);
                    // After the set-default message is dispatched, a non-empty item value is
                    // cleared and the default-browser flag reset, so the item stops showing a
                    // browser name until getSettingItemValue finds all its conditions true again.
                    EventDispatcher.getInstance().dispatchMessage(MessageIds.SET_DEFAULT_BROWSER);
                    if (!TextUtils.isEmpty(itemView.getValue())) {
                        itemView.setValue("");
                        DefaultBrowserUtil.setDefaultBrowserFlag(false);
                    }
                    DefaultBrowserStat.trackDefaultClick();
                } else if (SettingId.CONVENIENT_BROWSING_ASSISTANT == clickId) {
                    boolean enable5 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_convenient_browsing_assistant", enable5);
                } else if (SettingId.INTERCEPT_SCHEME == clickId) {
                    boolean enable6 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("enable_intercept_scheme", enable6);
                } else if (SettingId.AD_FILTER == clickId) {
                    StatAgent.clickEvent(AdStatKeys.AD_FILTER_SWITCH);
                    // Maps the switch to a filter level: on stores 2 and off stores 1. The change
                    // is posted, not sent, as AD_FILTER_CHANGED.
                    int filterLevel = !Boolean.parseBoolean(String.valueOf(data)) ? 1 : 2;
                    SettingsManager.getInstance().setInt("setting_ad_filter_level", filterLevel);
                    EventDispatcher2.getInstance().postNotification(NotificationIds.AD_FILTER_CHANGED);
                } else if (SettingId.SMART_PROTECT_HINT == clickId) {
                    boolean enable7 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("page_smart_protect_hint", enable7);
                } else if (SettingId.ADBLOCK_RULE == clickId) {
                    showWindow(createAdblockRuleWindow());
                } else if (SettingId.SMART_PROTECT_HELP == clickId) {
                    WebWindowParams params6 = new WebWindowParams();
                    params6.channel = SmartBlockHelper.getIntroductionUrl();
                    params6.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
                    EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, params6);
                } else if (SettingId.SEARCH_SHOW_HISTORY == clickId) {
                    boolean showHistory = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("search_show_history", showHistory);
                    Map<String, String> map11 = new HashMap<>();
                    if (!showHistory) {
                        switchState = "0";
                    }
                    map11.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SearchStatKeys.SHOW_HISTORY_SWITCH, map11);
                } else if (SettingId.SEARCH_AI_TOOL_RECOMMEND == clickId) {
                    boolean showAIToolRecommend = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("search_show_ai_tool_recommend", showAIToolRecommend);
                    Map<String, String> map12 = new HashMap<>();
                    if (!showAIToolRecommend) {
                        switchState = "0";
                    }
                    map12.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SearchStatKeys.AI_TOOL_RECOMMEND_SWITCH, map12);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.AI_TOOL_RECOMMEND_CHANGED);
                } else if (SettingId.PRESET_WORD == clickId) {
                    boolean enable8 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_preset_word_setting", enable8);
                    // The stored flag is mirrored into the session state of EvraNoFacade, and the
                    // statistic reports switch_state 1 or 0.
                    if (enable8) {
                        EvraNoFacade.getInstance().setSessionEnabled(true);
                    } else {
                        EvraNoFacade.getInstance().setSessionEnabled(false);
                    }
                    Map<String, String> map13 = new HashMap<>();
                    if (!enable8) {
                        switchState = "0";
                    }
                    map13.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SearchStatKeys.PRESET_WORD_SWITCH, map13);
                } else if (SettingId.INTEGRATE_CARD == clickId) {
                    boolean enable9 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_integrate_card_setting", enable9);
                    // Turning the card on shows it immediately. Turning it off closes it with the
                    // setting-close type.
                    if (enable9) {
                        CalveRenController.getInstance().show(false, false);
                    } else {
                        CalveRenController.getInstance().close(CalveRenConfig.CloseType.SETTING_CLOSE);
                    }
                    Map<String, String> map14 = new HashMap<>();
                    if (!enable9) {
                        switchState = "0";
                    }
                    map14.put("switch_state", switchState);
                    StatAgent.clickEventWithParams(SettingStatKeys.INTEGRATE_CARD_SWITCH, map14);
                } else if (SettingId.RECENT_NAVI == clickId) {
                    boolean enable10 = Boolean.parseBoolean(String.valueOf(data));
                    // Both NAVI_SETTING_CHANGED and RECENT_NAVI_CHANGED are sent after storing,
                    // and the state is reported as open or close.
                    SettingsManager.getInstance().setBoolean("setting_recent_navi_setting", enable10);
                    EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_SETTING_CHANGED);
                    EventDispatcher.getInstance().sendMessage(MessageIds.RECENT_NAVI_CHANGED);
                    Map<String, String> map15 = new HashMap<>();
                    if (!enable10) {
                        openState = "close";
                    }
                    map15.put("state", openState);
                    StatAgent.clickEventWithParams(ItemStatKeys.RECENT_NAVI_SWITCH, map15);
                } else if (SettingId.CASE_NUMBER == clickId) {
                    WebWindowParams policyParams = new WebWindowParams();
                    // The link is read from config with a fixed fallback and opened as a pinned
                    // window.
                    policyParams.channel = PelreTo.getString("cms_case_number_jumplink_config", "https://beian.miit.gov.cn/#/home");
                    policyParams.isPinned = true;
                    EventDispatcher.getInstance().sendMessageWithData(MessageIds.OPEN_URL, policyParams);
                } else if (SettingId.WEB_PDF == clickId) {
                    boolean enable11 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_web_pdf_switch", enable11);
                } else if (SettingId.WEB_EXTRACT == clickId) {
                    boolean enable12 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_web_extract_switch", enable12);
                } else if (SettingId.PIC_EXTRACT == clickId) {
                    boolean enable13 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_pic_extract_switch", enable13);
                } else if (SettingId.SMART_REMIND == clickId) {
                    EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_SMART_REMIND_SETTING);
                } else if (SettingId.AI_NAVI == clickId) {
                    // The had-set marker is written before the value, so it is true even when the
                    // user turns the switch off.
                    SettingsManager.getInstance().setBoolean("setting_intelligence_had_set", true);
                    boolean enable14 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_ai_navi_setting", enable14);
                    EventDispatcher.getInstance().sendMessage(MessageIds.NAVI_SETTING_CHANGED);
                    Map<String, String> map16 = new HashMap<>();
                    if (!enable14) {
                        openState = "close";
                    }
                    map16.put("state", openState);
                    StatAgent.clickEventWithParams(ItemStatKeys.AI_NAVI_SWITCH, map16);
                } else if (SettingId.HOMEPAGE_AITOOL_NAVIGATION == clickId) {
                    boolean enableAITool = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_homepage_aitool_navigation_setting", enableAITool);
                    // The new state rides on NAVI_SETTING_CHANGED, and the common window, if
                    // built, is refreshed so its items show the change.
                    EventDispatcher.getInstance().sendMessageWithData(MessageIds.NAVI_SETTING_CHANGED, Boolean.valueOf(enableAITool));
                    if (this.mCommonSettingWindow != null) {
                        this.mCommonSettingWindow.refreshItems();
                    }
                } else if (SettingId.AI_BANNER == clickId) {
                    boolean enable15 = Boolean.parseBoolean(String.valueOf(data));
                    SettingsManager.getInstance().setBoolean("setting_ai_banner_setting", enable15);
                    // Besides storing the flag, the banner manager starts or stops listening to
                    // match.
                    HomePageAiBannerManager.INSTANCE.setListening(enable15);
                } else {
                    // Any click id not handled above only records a click statistic with "none".
                    IncognitoStatReporter.getInstance().statItemClick(clickId, "none");
                }
            }
        }
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // Pops the top window from the shared window manager, whichever settings window asked for
        // it.
        getWindowManager().popWindow(immediately);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        // Handles only a back key (KEYCODE_BACK, 4) on release (ACTION_UP, 1) by popping at once.
        // Other keys, and the key-down of back, are left unhandled by returning false.
        if ((window instanceof AbsWindow) && keyCode == 4 && event.getAction() == 1) {
            onWindowExitEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        // Reacts per window type: the ad-block rule presenter receives every state, the voice
        // window schedules a wake-up check on states 1 and 2, and the mask window re-sends
        // THEME_CHANGED on state 13 while night mode is active. The toolbar window is refreshed on
        // state 17.
        if (window instanceof AdBlockRuleWindow) {
            AdBlockRulePresenter adBlockRulePresenter = this.mAdBlockRulePresenter;
            if (adBlockRulePresenter != null) {
                adBlockRulePresenter.onAdFilterStateChanged(newState);
            }
        } else if (window instanceof VoiceAssistantSettingWindow) {
            if (newState == 1 || newState == 2) {
                VoiceAutoWakeUpHelper.getInstance().scheduleWakeUpCheck();
            }
        } else if (window instanceof WebpageMaskSettingWindow) {
            if (newState == 13 && ResourceUtil.isNightMode()) {
                EventDispatcher2.getInstance().sendNotificationWithArgs(NotificationIds.THEME_CHANGED, 0, 0, null, false);
            }
        } else if ((window instanceof ToolbarSettingWindow) && newState == 17) {
            this.mToolbarSettingWindow.refreshItems();
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {
    }

    @Override
    public void wipeSelectCache() {
        // Wipes the data for the selection held in memory. It is called by the wipe window through
        // the WipeCacheCallback registered in createWipeCacheSettingWindow.
        this.mWipeCacheManager.wipeSelected();
    }
}
