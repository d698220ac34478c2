/*
 * Coordinates the home-page shortcut grid. When the home page sends MSG_NAVI_INIT, it builds the
 * launcher view and presenter, and a loader later hands the widget store to onDataLoaded. After
 * that it serves message-bus requests to add, modify, delete, look up and count widgets. Most
 * changes go through NavigationDataSource, then a save, a presenter refresh and a
 * MSG_NAVIGATION_CHANGED post. A sync fingerprint, recorded whenever an upload is scheduled, lets
 * later home-show, visibility and edit events decide whether a cloud upload is due. Most queries
 * return false, zero or null until mDataSource is set, while lottie animations, bubbles, AI tool
 * widgets and exposure statistics follow the same home-page lifecycle events.
 */
package com.alrivik.feature.navigation;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.cloudsync.OpenCloudSyncPresenter;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.browser.DataService;
import com.uc.compass.base.HttpUtil;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bussiness.cms.NaviMonitorUrlData;
import com.alrivik.feature.cloudsync.cloudassets.ManageCloudNavigationWindow;
import com.alrivik.feature.homepage.HomePage2;
import com.alrivik.feature.homepage.HomePagePerf;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.alrivik.feature.navigation.addnavigation.AddNavigationPage;
import com.alrivik.feature.navigation.addnavigation.AddNavigationPresenter;
import com.alrivik.feature.navigation.animlayer.FolderShowOrHideAnim;
import com.alrivik.feature.navigation.animlayer.NavigationAnimManager;
import com.alrivik.feature.navigation.authority.cms.AddNavigationAuthManager;
import com.alrivik.feature.navigation.cms.CmsNavigationHelper;
import com.alrivik.feature.navigation.cms.CmsNavigationProcessUtils;
import com.alrivik.feature.navigation.cms.data.AiNaviConfigData;
import com.alrivik.feature.navigation.cms.data.OldUserCmsNaviWidget;
import com.alrivik.feature.navigation.edit.NavigationEditManager;
import com.alrivik.feature.navigation.intelligence.IntelligenceLayer;
import com.alrivik.feature.navigation.model.FolderData;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.model.IconPreloadTask;
import com.alrivik.feature.navigation.model.NavigationChangeNotifier;
import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationDataSource;
import com.alrivik.feature.navigation.model.NavigationDefaults;
import com.alrivik.feature.navigation.model.NavigationIconManager;
import com.alrivik.feature.navigation.model.TrashDataSource;
import com.alrivik.feature.navigation.navilottie.AllNaviLottieCmsModel;
import com.alrivik.feature.navigation.navilottie.NaviBubbleData;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.AiToolWidget;
import com.alrivik.feature.navigation.view.LauncherGridAdapter;
import com.alrivik.feature.navigation.view.LauncherGridView;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.navigation.view.NavigationWidget;
import com.alrivik.feature.navigation.view.PlusWidget;
import com.alrivik.feature.navigation.view.RecentWidget;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.feature.navigation.view.state.IdleState;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.velreria.VelreRiaHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.evdevik.NaviBubbleManager;
import app.evdevik.NaviWidgetBubbleManager;

import app.navi2.AiNaviConfigManager;
import app.navi2.AlterNaviManager;
import app.navi2.IconUpdateConfig;
import app.navi2.MoveConfig;

import app.navigation.sync.IconUploadListener;
import app.navigation.sync.NavigationIconSync;
import app.navigation.sync.NaviSyncHelper;

import app.navigation3.NavigationPresenter;
import app.navigation3.NavigationFuncTable;
import app.navigation3.NavigationGuidance;
import app.navigation3.NavigationPageView;

import app.adrequest.AdRequestParams;
import app.adrequest.DeeplinkRegistrar;

import app.cms3.NaviMonitorUrlConfig;
import app.context2.Logger2;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.recent.stats.RecentStats;
import app.sync.SyncLogger;
import app.util5.StringUtils2;
import faas.benchmark.StudyFaasManager;
import faas.benchmark.TouchBenchmark;
import media.util.DateUtils2;
import navi.biz.NaviBizMapper;
import navigation.NaviBubbleHelper;
import navigation.NaviBubbleLog;
import navigation.NaviConfig;
import navigation.NaviEventLog;
import navigation.NaviWidgetHelper;

import cms.PelreTo;
import collectionutil.CollectionUtils;
import app.deeplink.DeeplinkHandler;
import app.deeplink.DeeplinkRegistry;
import app.deeplink.DeeplinkStat;
import app.deeplink.DeeplinkUtils;
import app.clickreport.UrlClickReporter;
import app.fileio2.FileUtils2;
import app.intelligence.IntelligencePopup;
import galmevik.NavLocalDataHolder;
import navistat.NaviStat;
import app.operation.OperationCmsManager;
import runtime.AppRuntimeState;
import settings.SettingsManager;
import linkreport.LinkUrlReporter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

public class NavigationController extends BaseController implements NavigationIconManager.IconUpdateListener, NavigationDataLoader.OnDataLoadedListener, UTPageChangeManager.PageChangeListener {
    private HomePage2 mHomePage;
    /**
     * Preference key for the one-shot folder rename in renameFolderNameAndSaveIfNeed. Once it
     * holds true, the rename is skipped on every later load.
     */
    private static final String SP_KEY_RENAME_FOLDER_NAME = "931193B3A67BDE4F";
    /**
     * True until the home page first becomes visible. That first visibility skips
     * checkAiToolLottie unless a show request was deferred through mIsAiToolLottieWaiting.
     */
    private boolean mFirstBoot = true;
    /**
     * Set by MSG_HOME_FIRST_DRAW_FINISH. When data arrives after the first draw, onDataLoaded
     * fades the launcher in over 100 ms instead of letting it appear at once.
     */
    private boolean mFirstDrawFinish;
    /**
     * Raised by tryShowAiToolLottie when it cannot play yet, because the view is missing or the
     * home page is not in front. It lets the next home visibility run checkAiToolLottie even on
     * first boot.
     */
    private boolean mIsAiToolLottieWaiting;
    /**
     * Time of the last accepted checkAiToolLottie pass. Calls that come no more than 300 ms after
     * it are ignored.
     */
    private long mLastCheckLottieTime;
    /**
     * Time of the last accepted add-page open. showAddNavigationPage uses it to drop repeat opens
     * within one second.
     */
    private long mLastClickTime = 0;
    private NavigationEditManager mEditManager;
    private OpenCloudSyncPresenter mOpenCloudSyncPresenter;
    /**
     * Set when the grid changes while sync is on and the user is looking at the grid or the add
     * page. MSG_HOME_SHOW consumes it to show the cloud-sync dialog once.
     */
    private boolean mNeedShowCloudSyncDialogByNavigation = false;
    /**
     * Set when the wallpaper changes while wallpaper sync is on. It is consumed on the next home
     * visibility, and only while the launcher is idle.
     */
    private boolean mNeedShowCloudSyncDialogByWallpaper = false;
    /**
     * Remembers an ACCOUNT_SYNC_READY that arrived before the data was loaded, so that
     * onDataLoaded runs the sync instead.
     */
    private boolean mNeedOnDataLoadedToSync = false;
    /**
     * Sync fingerprint of the store as of the last scheduled or started upload. A different
     * current fingerprint means there are local changes not yet uploaded. It is written on load,
     * in handleUploadAndUpdateNavigation, syncNavigation and navigationSyncIfNaviChange.
     */
    private int mLastTimeSyncFp;
    /**
     * Raised by MSG_NAVIGATION_MERGE_OVERFLOW and cleared only when the tip bubble is actually
     * shown, either at once or on a later home visibility.
     */
    private boolean mNavigationMergeOverflow = false;
    /**
     * Lets onPageChange ignore the index1 == 0 case on its very first callback, so the initial
     * page report does not switch on intelligence navigation.
     */
    private boolean mIsOnPageChangeFirstCallback = true;
    /**
     * Lets NaviStat.recordExpose run only during the first exposure pass. The background job in
     * onWidgetExpose sets it to false, which is why it is atomic.
     */
    private AtomicBoolean mCanTraceNavigationExposure = new AtomicBoolean(true);
    /**
     * Gate for navigationSyncIfNaviChange. While false, a delayed upload check is already pending,
     * so further requests are merged into it.
     */
    private AtomicBoolean mCanSyncNavigation = new AtomicBoolean(true);
    private ManageCloudNavigationWindow mManageCloudNavigationWindow;
    /**
     * Created in onDataLoaded and stays null before that, so every use is null-checked.
     */
    private NaviBizMapper mNaviOwnedBizManager;
    /**
     * Null until onDataLoaded assigns it. Almost every query and mutation checks it first and
     * casts it to NavigationDataSource.
     */
    private IDataSource mDataSource;
    private NavigationFuncTable mExtensionHandler;
    private LauncherView mLauncherView;
    private NavigationPresenter mLauncherViewPresenter;
    private TrashDataSource mTrashDataSource;
    private AddNavigationPresenter mAddNavigationPresenter;
    private static final String TAG = "NavigationController";
    /**
     * Holds the lottie and bubble state for widgets. It is created in init, so it is available
     * before the data is loaded.
     */
    private NaviWidgetBubbleManager mNaviLottieManager;
    private AllNaviLottieCmsModel mAllNaviLottieCmsModel;
    private NavigationGuidance mNavigationGuidancePresenter;
    /**
     * A single shared instance, so postCheckPlayNaviLottieIfNeed can remove a pending copy before
     * posting again. Bursts of requests thus end in one run 100 ms after the last request.
     */
    private Runnable mCheckPlayNaviLottieRunnable = new ThreadManager.StartUpRunnable() {
        /**
         * 线程名
         */
        @Override
        public String getName() {
            return "CheckPlayNaviLottie";
        }

        @Override
        public void run() {
            mNaviLottieManager.playReadyLotties();
        }
    };

    /**
     * Shared the same way as the play check. Each burst of requests leads to one
     * refreshCmsData(false) call 100 ms after the last request.
     */
    private Runnable mCheckAllNaviLottieRunnable = new Runnable() {
        @Override
        public void run() {
            mAllNaviLottieCmsModel.refreshCmsData(false);
        }
    };

    /**
     * All wiring that does not need a view happens here. The launcher view is built later, when
     * MSG_NAVI_INIT arrives.
     */
    public NavigationController() {
        init();
    }


    /**
     * Sets up the lottie managers and the sync-setting listener. These must exist before any
     * message that touches lotties, which can arrive before the data is loaded.
     */
    private void init() {
        mNaviLottieManager = new NaviWidgetBubbleManager(this);
        mAllNaviLottieCmsModel = new AllNaviLottieCmsModel();

        // The CMS switch defaults to "1", so the add-navigation auth manager singleton is created
        // unless the switch is set to something other than "1".
        boolean canUseH5FAASAuth = TextUtils.equals(CMSService.getInstance()
                .getParamConfig("cms_quark_addnavi_jsapi_auth_enable", "1"), "1");
        if (canUseH5FAASAuth) {
            AddNavigationAuthManager.getInstance();
        }

        // The listener reacts only to the NAVI type and ignores the passed flag.
        // handleUploadAndUpdateNavigation reads the store again and either syncs or resets the
        // sync state to match.
        SyncSettingStore.getInstance().addListener((type, enable) -> {
            if (SyncSettingType.NAVI == type) {
                handleUploadAndUpdateNavigation();
            }
        });
    }

    /**
     * The view and presenter refer to each other. Many methods use mLauncherViewPresenter without
     * a null check, so this must run before anything else touches the grid, which MSG_NAVI_INIT
     * ensures.
     */
    private void createLauncherView() {
        mLauncherView = new LauncherView(getContext(), NaviConfig.isAiToolNaviEnabled(), false);
        mLauncherView.setId(R.id.home_navigation_view);
        mLauncherViewPresenter = new NavigationPresenter(this, mLauncherView, NaviConfig.isAiToolNaviEnabled());
        mLauncherView.setPresenter(mLauncherViewPresenter);
    }

    /**
     * Dispatches on the message id. Each id has a fixed positional Object[] or Bundle payload, and
     * a payload with the wrong layout throws on the casts unless the branch catches it.
     */
    @Override
    public void onMessage(int msgId, Message msg) {
        if (MessageIds.MSG_NAVI_INIT == msgId) {
            // onDataLoaded writes into mLauncherViewPresenter, so the view and presenter are
            // created and attached before the data load starts.
            mHomePage = (HomePage2) msg.obj;
            createLauncherView();
            mHomePage.attachLauncherView(getLauncherView());
            startLoadAiData();
            startLoadData();
            NaviBubbleManager.getInstance().init(this, mLauncherView);
            NavigationAnimManager.getInstance().attachWindowManager(getWindowManager());
            NavigationIconManager iconManager = NavigationIconManager.getInstance();
            ThreadManager.post(0, new IconPreloadTask(iconManager, this));
            HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_INIT_NAVI_FINISH_TIME);
        } else if (MessageIds.MSG_ADD_NAVIGATION == msgId) {
            Logger2.checkNotNull(msg.obj);
            Logger2.checkTrue(msg.obj instanceof Object[]);
            // Payload layout: [0] title, [1] url, [2] iconUrl, [3] ValueCallback<Boolean>, an
            // optional [4] source Integer, an optional [5] stat source and [6] disableCloud (with
            // these two, statFrom becomes "biz"), and an optional [7] bizId, [8] cmsDataId and [9]
            // cmsSource.
            Object[] params = (Object[]) msg.obj;
            String title = (String) (params)[0];
            String url = (String) (params)[1];
            String iconUrl = (String) (params)[2];
            ValueCallback callback = (ValueCallback) (params)[3];
            // -1 means no source was given. The result callback then falls back to cmsSource for
            // the extend-info source name.
            int source = -1;
            if (params.length >= 5) {
                source = (Integer) (params)[4];
            }
            String statFrom = "user";
            String statSource = null;
            boolean disableCloud = false;
            // The value at index 5 is handed to addNavigation in its bizId parameter.
            if (params.length >= 7) {
                statSource = (String) (params)[5];
                disableCloud = (Boolean) (params)[6];
                statFrom = "biz";
            }
            int finalSource = source;
            String finalStatFrom = statFrom;

            // Turns addNavigation's integer codes into a boolean. 1 (inserted) and 2 (URL already
            // present) both give true, and 0 gives false, so adding a URL that is already in the
            // grid reports success.
            ValueCallback<Integer> insertNaviCallback = (Integer result) -> {
                if (callback != null) {
                    callback.onReceiveValue(result == 1 || result == 2);
                }
            };

            // addNavigationInner calls this only after a successful insert. Exceptions thrown by
            // the stat calls are dropped, and the insert itself has already happened by then.
            ValueCallback<WidgetInfo> insertResultCallback = (WidgetInfo info) -> {
                if (info != null) {
                    try {
                        String bizId = "";
                        String cmsDataId = "";
                        String cmsSource = "";
                        if (params.length >= 10) {
                            bizId = (String) params[7];
                            cmsDataId = (String) params[8];
                            cmsSource = (String) params[9];
                        }

                        // With source 7, for example, the extend info gets
                        // NaviConfig.getSourceName(7). When the source is -1, the cmsSource from
                        // index 9 is used, which is empty for shorter payloads.
                        NaviConfig.addCmsExtendInfo(info, bizId, cmsDataId,
                                finalSource != -1 ? NaviConfig.getSourceName(finalSource) : cmsSource);
                        // When the insert produced a folder, the returned info is the folder
                        // rather than the new link. The stat is then built from the requested url
                        // and title, with the folder's id as parent.
                        if (!info.isFolder()) {
                            NaviStat.recordCreate(info);
                            NavigationStatHelper.statAddWidget(info, StringUtils2.isBlank(cmsSource) ? finalStatFrom : cmsSource, bizId, cmsDataId);
                        } else {
                            // 这里把文件夹的内容，字段统计一下；
                            WidgetInfo widgetInfo = new WidgetInfo();
                            widgetInfo.setUrl(url);
                            widgetInfo.setTitle(title);
                            widgetInfo.setParentWidgetId(info.getWidgetId());
                            NavigationStatHelper.statAddWidget(widgetInfo, StringUtils2.isBlank(cmsSource) ? finalStatFrom : cmsSource, bizId, cmsDataId);
                        }
                        // Schedules a debounced upload check instead of uploading at once, so
                        // several adds in a row lead to one upload.
                        navigationSyncIfNaviChange();
                    } catch (Exception e) {
                    }
                }
            };
            addNavigation(title, url, iconUrl, finalSource, statSource, disableCloud, insertNaviCallback, insertResultCallback);

        } else if (MessageIds.MSG_ADD_NAVIGATION_DEEPLINK == msgId) {
            try {
                Logger2.checkTrue(msg.obj instanceof Object[]);
                Object[] params = (Object[]) msg.obj;
                // Payload: [title, url, iconUrl, ResultCallback]. Elements of the wrong type
                // become null instead of throwing, and any other exception is only logged.
                Logger2.checkTrue(params.length >= 4);

                String title = params[0] instanceof String ? (String) params[0] : null;
                String url = params[1] instanceof String ? (String) params[1] : null;
                String iconUrl = params[2] instanceof String ? (String) params[2] : null;
                ResultCallback callback = params[3] instanceof ResultCallback ? (ResultCallback) params[3] : null;

                // -1 is reported only here, when the grid is full. It is kept apart from
                // addNavigation's 0/1/2 codes.
                if (isReachMaxWidgetNum()) {
                    if (callback != null) {
                        callback.onResult(-1);
                    }
                    return;
                }
                String newUrl = url;
                String newTitle = title;
                // An empty url means "add the current page": url and title come from the front
                // window. With no window, nothing is added and the callback is never called.
                if (TextUtils.isEmpty(url)) {
                    AbsWindow currentWindow = getWindowManager().getCurrentWindow();
                    if (currentWindow == null) return;
                    newUrl = currentWindow.getUrl();
                    newTitle = currentWindow.getTitle();
                }
                // Uses the fixed source value 7 and no bizId. The stats below always name
                // "deeplink" as their source.
                addNavigation(newTitle, newUrl, iconUrl, 7, null, false, result -> {
                    if (callback == null) {
                        return;
                    }
                    callback.onResult(result);
                }, info -> {
                    NaviConfig.addCmsExtendInfo(info, "", "", "deeplink");
                    NaviStat.recordCreate(info);
                    NavigationStatHelper.statAddWidget(info, "deeplink", "", "");
                });
            } catch (Exception e) {
                Logger2.logException("add navigation error", e);
            }
        } else if (MessageIds.MSG_IS_REACH_MAX_WIDGET == msgId) {
            // A synchronous query: the caller's ValueCallback gets the answer before onMessage
            // returns.
            ValueCallback result = (ValueCallback) msg.obj;
            result.onReceiveValue(isReachMaxWidgetNum());
        } else if (MessageIds.MSG_CHECK_WIDGET_EXIST == msgId) {
            // Payload: [first key, ValueCallback, optional bizId]. The first element is looked up
            // as a URL through isWidgetExist, and the bizId is tried only when present.
            Object[] object = (Object[]) msg.obj;
            String title = (String) (object)[0];
            String bizId = null;
            ValueCallback result = (ValueCallback) (object)[1];
            if (object.length >= 3) {
                bizId = (String) (object)[2];
            }
            boolean existWidget = isWidgetExist(title)
                    || (bizId != null && isWidgetExistByBizID(bizId));
            result.onReceiveValue(existWidget);

        } else if (MessageIds.MSG_CHECK_WIDGET_EXIST_TYPE == msgId) {
            Object[] object = (Object[]) msg.obj;
            String title = (String) (object)[0];
            String url = (String) (object)[1];
            boolean hasEdited = (Boolean) (object)[2];
            ValueCallback result = (ValueCallback) (object)[3];
            String bizId = null;
            if (object.length >= 5) {
                bizId = (String) (object)[4];
            }
            // The result codes are 1 when the first element matched (as a regex when hasEdited,
            // otherwise as an exact URL), 2 when the second element matched a widget title, 3 when
            // the bizId matched, and 0 otherwise. For example, no URL match but a title equal to
            // the second element gives 2.
            boolean existWidget = hasEdited ? isWidgetExistWithRegExp(title) : isWidgetExist(title);
            int existResult = existWidget ? 1 : 0;
            if (!existWidget) {
                existWidget = isWidgetExistByTitle(url);
                existResult = existWidget ? 2 : 0;
                if (!existWidget && bizId != null) {
                    existWidget = isWidgetExistByBizID(bizId);
                    existResult = existWidget ? 3 : 0;
                }
            }
            result.onReceiveValue(existResult);
        } else if (MessageIds.MSG_CHECK_WIDGET_EXIST_REGEX == msgId) {
            Object[] object = (Object[]) msg.obj;
            String title = (String) (object)[0];
            ValueCallback result = (ValueCallback) (object)[1];
            boolean existWidget = isWidgetExistWithRegExp(title);
            result.onReceiveValue(existWidget);

        } else if (MessageIds.MSG_CHECK_WIDGET_EXIST_BUNDLE == msgId) {
            // Bundle in and out: the bundle is read from "url" and the answer is written back to
            // "result", so the sender reads the same bundle after a synchronous dispatch.
            Bundle bundle = (Bundle) msg.obj;
            String url = bundle.getString("url");
            boolean exist = isWidgetExist(url);
            bundle.putBoolean("result", exist);
        } else if (MessageIds.MSG_DELETE_NAVIGATION == msgId) {
            Logger2.checkNotNull(msg.obj);
            // Accepts either a bare URL string or an array [url, bizId, type], optionally followed
            // by [cmsDataId, cmsMid, statFrom]. An array shorter than 3 leaves url null.
            String url = null;
            String bizId = null;
            String type = null;
            String cmsDataId = "";
            String cmsMid = "";
            String statFrom = "";
            if (msg.obj instanceof String) {
                url = (String) msg.obj;
            } else if (msg.obj instanceof Object[]) {
                Object[] cmsData = (Object[]) msg.obj;
                if (cmsData.length >= 3) {
                    url = (String) cmsData[0];
                    bizId = (String) cmsData[1];
                    type = (String) cmsData[2];
                }
                if (cmsData.length >= 6) {
                    cmsDataId = (String) cmsData[3];
                    cmsMid = (String) cmsData[4];
                    statFrom = (String) cmsData[5];
                }
            }
            deleteWidget(url, bizId, type, cmsDataId, cmsMid, statFrom);
            // Requested even when no widget matched. The check only uploads if the fingerprint
            // actually changed.
            navigationSyncIfNaviChange();
        } else if (MessageIds.MSG_GET_ALL_NAVIGATION_URLS == msgId) {
            ValueCallback result = (ValueCallback) msg.obj;
            result.onReceiveValue(getAllNavigationWidgetUrls());
        } else if (MessageIds.MSG_CHOICE_ICON_FINISH == msgId) {
            Uri url = (Uri) msg.obj;
            handleChoiceNavigationIconFinish(url);
        } else if (MessageIds.MSG_CROP_ICON_FINISH == msgId) {
            Uri url = (Uri) msg.obj;
            handleCropNavigationIconFinish(url);
        } else if (MessageIds.MSG_GET_WIDGET_COUNT == msgId) {
            if (msg.obj instanceof ValueCallback) {
                ValueCallback<Integer> valueCallback = (ValueCallback<Integer>) msg.obj;
                valueCallback.onReceiveValue(getWidgetCount());
            }
        } else if (MessageIds.MSG_APPLY_CMS_NAVIGATION == msg.what) {
            if (msg.obj instanceof Object[]) {
                try {
                    Object[] data = (Object[]) msg.obj;
                    // Payload: [List<WidgetInfo>, cmsDataId, cmsMid]. A malformed array throws
                    // inside the try and is dropped.
                    applyCmsNavigation((List) data[0], (String) data[1], (String) data[2]);
                } catch (Exception e) {
                }
            }
        } else if (MessageIds.MSG_APPLY_NAVI_LOTTIE == msg.what) {
            if (msg.obj instanceof Bundle) {
                applyNaviLottie((Bundle) msg.obj);
            }
        } else if (MessageIds.MSG_CLEAR_NAVI_LOTTIE == msg.what) {
            if (msg.obj instanceof Bundle) {
                Bundle bundle = (Bundle) msg.obj;
                // Both lists hold widget URLs and go to the lottie manager as they are. Either
                // list can be null if the key is missing.
                ArrayList<String> clearUrlList = bundle.getStringArrayList("clear_url_list");
                ArrayList<String> keepUrlList = bundle.getStringArrayList("keep_url_list");
                mNaviLottieManager.resetLotties(clearUrlList, keepUrlList);
            }
        } else if (MessageIds.MSG_SHOW_ADD_NAVIGATION_PAGE == msg.what) {
            showAddNavigationPage();
        } else if (MessageIds.MSG_REFRESH_ADD_NAVIGATION_PAGE == msg.what) {
            if (msg.obj instanceof Boolean) {
                refreshAddNavigationPage((Boolean) msg.obj);
            }
        } else if (MessageIds.MSG_GET_ALL_NAVIGATION_WIDGETS == msgId) {
            if (msg.obj instanceof ValueCallback) {
                ValueCallback<List<WidgetInfo>> valueCallback = (ValueCallback<List<WidgetInfo>>) msg.obj;
                valueCallback.onReceiveValue(getAllNavigationWidget());
            }
        } else if (MessageIds.MSG_DELETE_NAVIGATION_BY_CMS_ID == msgId) {
            Logger2.checkNotNull(msg.obj);
            if (msg.obj instanceof Object[]) {
                try {
                    Object[] data = (Object[]) msg.obj;
                    // Payload: [cmsId, cmsDataId, cmsMid].
                    deleteWidgetByCmsId((String) data[0], (String) data[1], (String) data[2]);
                } catch (Exception e) {
                }
            }
        } else if (MessageIds.MSG_ADD_OLD_USER_CMS_WIDGET == msgId) {
            Logger2.checkTrue(msg.obj instanceof OldUserCmsNaviWidget);
            OldUserCmsNaviWidget widget = (OldUserCmsNaviWidget) msg.obj;
            addWidget(widget);
        } else if (MessageIds.MSG_MODIFY_NAVIGATION == msgId) {
            Logger2.checkNotNull(msg.obj);
            // Indices 0 to 9 are required. The stat fields at 10 and 11 are optional: a shorter
            // array throws inside the try, leaving them as "".
            Object[] params = (Object[]) msg.obj;
            String originBizId = (String) (params)[0];
            String originTitle = (String) (params)[1];
            String originUrl = (String) (params)[2];
            String originUrlRegex = (String) (params)[3];
            String title = (String) (params)[4];
            String url = (String) (params)[5];
            String iconUrl = (String) (params)[6];
            String bizId = (String) (params)[7];
            boolean disableCloud = (Boolean) (params)[8];
            ValueCallback result = (ValueCallback) (params)[9];
            String statFrom = "";
            String statSource = "";
            try {
                statFrom = (String) (params)[10];
                statSource = (String) (params)[11];
            } catch (Exception e) {

            }

            // The callback reaches the caller only when it is not null, and a debounced upload
            // follows only when the change succeeded.
            modifyNavigation(originBizId, originTitle, originUrl, originUrlRegex, url, title, iconUrl, bizId, disableCloud, statFrom, statSource, (Boolean result1) -> {
                if (result1 == null) {
                    return;
                }
                result.onReceiveValue(result1);
                if (result1) {
                    navigationSyncIfNaviChange();
                }
            });
        } else if (MessageIds.MSG_HOME_FIRST_DRAW_FINISH == msgId) {
            mFirstDrawFinish = true;
        } else if (MessageIds.MSG_CHECK_ALL_NAVI_LOTTIE == msgId) {
            postCheckAllNaviLottieIfNeed();
        } else if (MessageIds.MSG_NAVI_ICON_REFRESH == msgId) {
            // Downloads the synced icons and then redraws. Before MSG_NAVI_INIT the presenter is
            // null and the message does nothing.
            if (mLauncherViewPresenter != null) {
                NavigationIconSync.getInstance().syncDownloadIcons();
                mLauncherViewPresenter.notifyDataChanged();
            }
        } else if (MessageIds.MSG_ADD_FOLDER_FROM_JSON == msgId) {
            addFolderFromJSON(msg);
        } else if (MessageIds.MSG_SHOW_MANAGE_CLOUD_NAVIGATION == msgId) {
            // The cloud-navigation manager window is built anew each time, and only when
            // navigation sync is on.
            if (NaviSyncHelper.getInstance().isSyncEnabled()) {
                mManageCloudNavigationWindow = new ManageCloudNavigationWindow(getContext(), getWindowManager(), getDataSource(), getTrashDataSource());
                showWindow(mManageCloudNavigationWindow);
            }
        } else if (MessageIds.MSG_NAVIGATION_CHANGED == msgId || MessageIds.MSG_WALLPAPER_CHANGED == msgId) {
            if (MessageIds.MSG_NAVIGATION_CHANGED == msgId) {
                // The dialog is not shown here. The flag waits for MSG_HOME_SHOW, and it is raised
                // only when sync is on and the change happened where the user could see it.
                if (SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI) && (isLauncherViewOnShow() || isOnAddNavigationPage())) {
                    mNeedShowCloudSyncDialogByNavigation = true;
                }
            }
            if (MessageIds.MSG_WALLPAPER_CHANGED == msgId) {
                if (SyncSettingStore.getInstance().isEnabled(SyncSettingType.WALLPAPER)) {
                    mNeedShowCloudSyncDialogByWallpaper = true;
                }
            }
            if (MessageIds.MSG_NAVIGATION_CHANGED == msgId) {
                // A WidgetInfo payload marks a user edit and is reported as a "user" modification.
                if (msg.obj instanceof WidgetInfo) {
                    WidgetInfo info = (WidgetInfo) msg.obj;
                    NavigationStatHelper.statModifyWidget(info, "user", "", "");
                }
            }

        } else if (MessageIds.MSG_HOME_SHOW == msgId) {
            // The dialog flag is cleared before the dialog is shown, so it appears once per
            // change. The presenter is created on first use and then reused.
            if (OpenCloudSyncPresenter.canShowGuide()) {
                if (mNeedShowCloudSyncDialogByNavigation) {
                    mNeedShowCloudSyncDialogByNavigation = false;
                    if (mOpenCloudSyncPresenter == null) {
                        mOpenCloudSyncPresenter = new OpenCloudSyncPresenter(this);
                    }
                    mOpenCloudSyncPresenter.showOpenCloudSyncDialog(true);
                }
            }
            // Uploads only if the store changed since the last recorded sync. For example, a
            // widget added while the add page was open changes the fingerprint, and this branch
            // then uploads it.
            if (mDataSource != null && mLastTimeSyncFp != ((NavigationDataSource) mDataSource).getSyncFingerprint()) {
                syncNavigation();
            }
            handleBubbleIfHomeVisible();
        } else if (MessageIds.MSG_SYNC_NAVIGATION == msgId) {
            syncNavigation();
        } else if (MessageIds.MSG_UPLOAD_AND_UPDATE_NAVIGATION == msgId) {
            handleUploadAndUpdateNavigation();
        } else if (MessageIds.MSG_NAVIGATION_MERGE_OVERFLOW == msgId) {
            // If the grid is visible and idle, the tip shows now and the flag is cleared.
            // Otherwise the flag waits for HOME_PAGE_VISIBILITY, which also requires the widget
            // count to reach NaviConfig.getMergeOverflowLimit().
            mNavigationMergeOverflow = true;
            if (isLauncherViewOnShow() && mLauncherView != null
                    && mLauncherView.getCurrentState() == IdleState.getInstance()) {
                mNavigationMergeOverflow = false;
                showBubbleView();
            }
        } else if (MessageIds.MSG_RELOAD_ADD_NAVIGATION_PAGE == msgId) {
            if (mAddNavigationPresenter != null) {
                mAddNavigationPresenter.reload();
            }
        } else if (MessageIds.MSG_SET_NAVI_BUBBLE_DATA == msgId) {
            if (msg.obj instanceof NaviBubbleData) {
                NaviBubbleData bubbleData = (NaviBubbleData) msg.obj;
                mNaviLottieManager.setBubbleData(bubbleData);
            }
        } else if (MessageIds.MSG_NAVIGATION_REFRESH_SHOW == msgId) {
            if (mLauncherView != null) mLauncherView.onShow();
        } else if (MessageIds.MSG_NAVIGATION_REFRESH == msgId) {
            if (mLauncherView != null) mLauncherView.refresh();
        } else if (MessageIds.MSG_HANDLE_NAVI_BUBBLE == msgId) {
            if (isLauncherViewOnShow()) {
                handleBubbleIfHomeVisible();
            }
        } else if (MessageIds.MSG_ADD_FOLDER == msgId) {
            addFolder(msg);
        } else if (MessageIds.MSG_UPDATE_NAVIGATION_LAYOUT == msgId) {
            if (mLauncherView != null) {
                // A Boolean payload switches the animated flag first. The layout is updated either
                // way.
                if (msg.obj instanceof Boolean) {
                    Boolean showAllWidget = (Boolean) msg.obj;
                    mLauncherView.setAnimated(showAllWidget);
                }
                mLauncherView.updateLayout();
            }
        } else if (MessageIds.MSG_SHOW_RECENT_NAVI_BUBBLE == msgId) {
            // 在导航显示时，展示最近使用的气泡
            if (isLauncherViewOnShow() && mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()) {
                showRecentNaviBubbleView();
            }
        } else if (MessageIds.MSG_STAT_NAVIGATION_COUNT == msgId) {
            // 统计文件夹内外的导航数量
            if (mDataSource != null) {
                // Entries of type 1 are never counted. For example, three root links, a folder at
                // root holding two links, and one type-1 entry give out_folder_count 4 (the folder
                // itself counts as outside) and in_folder_count 2.
                ArrayList<WidgetInfo> list = ((NavigationDataSource) mDataSource).getAllWidgets();
                if (!CollectionUtils.isEmpty(list)) {
                    int inFolderCount = 0;
                    int outFolderCount = 0;
                    for (WidgetInfo info : list) {
                        if (info != null && info.getType() != 1) {
                            if (info.getParentWidgetId() == 0) {
                                outFolderCount++;
                                continue;
                            }
                            inFolderCount++;
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("in_folder_count", "" + inFolderCount);
                    map.put("out_folder_count", "" + outFolderCount);
                    StatAgent.customEvent(19999, HomePageStatKeys.NAVI_FOLDER_COUNT, map);
                }
            }
        } else if (MessageIds.MSG_MOVE_HOME_NAVIGATION_BY_CMS == msgId) {
            handleMoveHomeNavigationByCms();
        } else if (msgId == MessageIds.MSG_SHOW_AI_TOOL_LOTTIE) {
            // The Bundle may be null. tryShowAiToolLottie then records the request as waiting.
            tryShowAiToolLottie((Bundle) msg.obj);
        } else if (msgId == MessageIds.MSG_CLOSE_AI_TOOL_LOTTIE) {
            closeAiToolLottie();
        }
    }

    /**
     * Handles broadcast notifications, as opposed to the targeted messages in onMessage. Most
     * branches tolerate a missing launcher view, but not every one does.
     */
    @Override
    public void onNotification(int notificationId, Message msg) {
        if (notificationId == NotificationIds.THEME_CHANGED) {
            onThemeChanged();
        } else if (notificationId == NotificationIds.NAVI_PLUS_TIP_REFRESH) {
            // Shows the plus-card tip only after HAS_CLICK_PLUS_WIDGET has been written, which
            // onDataLoaded does on the first load.
            if (SharedPrefs.getBoolean("HAS_CLICK_PLUS_WIDGET", false)) {
                ((LauncherView) mLauncherViewPresenter.view).showPlusCardTip();
            }
            if (mLauncherView != null) {
                mLauncherView.refresh();
            }
        } else if (notificationId == NotificationIds.NAVI_EXIT_EDIT) {
            // Leaving edit mode also closes any open folder, so the grid returns to its idle
            // layout.
            if (mEditManager != null) {
                mEditManager.exitEditMode();
            }
            if (mLauncherViewPresenter != null) {
                mLauncherViewPresenter.updateFolderState(false);
            }
        } else if (notificationId == NotificationIds.NAVI_LOTTIE_DOWNLOADED) {
            // Both lottie notifications reschedule both checks. The shared debounce runnables
            // merge repeated downloads into one run of each.
            postCheckPlayNaviLottieIfNeed();
            postCheckAllNaviLottieIfNeed();
        } else if (notificationId == NotificationIds.NAVI_LOTTIE_UPDATED) {
            postCheckPlayNaviLottieIfNeed();
            postCheckAllNaviLottieIfNeed();
        } else if (notificationId == NotificationIds.NAVI_LOTTIE_SHOW) {
            // NAVI_LOTTIE_SHOW asserts a Bundle payload, while the click branch below casts
            // without that check.
            Logger2.checkTrue(msg.obj instanceof Bundle);
            Bundle bundle = (Bundle) msg.obj;
            String lottieId = bundle.getString("lottie_id");
            String lottieMid = bundle.getString("lottie_mid");
            mAllNaviLottieCmsModel.reportDisplay(lottieId, lottieMid);
        } else if (notificationId == NotificationIds.NAVI_LOTTIE_CLICK) {
            Bundle bundle = (Bundle) msg.obj;
            String lottieId = bundle.getString("lottie_id");
            String lottieMid = bundle.getString("lottie_mid");
            mAllNaviLottieCmsModel.statClick(lottieId, lottieMid);
        } else if (NotificationIds.HOME_PAGE_VISIBILITY == notificationId) {
            // arg1 == 0 is the visible case. The else branch hides the launcher view and updates
            // bubbles for the hidden home page.
            if (msg.arg1 == 0) {
                // The guidance runs while the CMS switch is on (the default) and the shown flag is
                // unset. It starts 100 ms later on thread 2, and the presenter is created once and
                // reused.
                if (PelreTo.getBoolean("cms_home_navigation_guidance_switch", true)
                        && !SharedPrefs.getBoolean("setting_navigation_guidance_had_show", false)) {
                    if (mNavigationGuidancePresenter == null) {
                        mNavigationGuidancePresenter = new NavigationGuidance(this, mLauncherView, getWindowManager());
                    }
                    ThreadManager.postDelayed(2, () -> mNavigationGuidancePresenter.startGuidance(), 100L);
                }
                // The wallpaper-sync dialog is consumed only when the launcher is idle. Otherwise
                // the flag stays raised for a later visibility.
                if (OpenCloudSyncPresenter.canShowGuide()) {
                    if (mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()
                            && mNeedShowCloudSyncDialogByWallpaper) {
                        mNeedShowCloudSyncDialogByWallpaper = false;
                        if (mOpenCloudSyncPresenter == null) {
                            mOpenCloudSyncPresenter = new OpenCloudSyncPresenter(this);
                        }
                        mOpenCloudSyncPresenter.showOpenCloudSyncDialog(false);
                    }
                }
                // A deferred overflow tip needs an idle launcher and at least
                // getMergeOverflowLimit() widgets. Below that count, the flag stays raised.
                if (mNavigationMergeOverflow) {
                    if (mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()) {
                        if (mDataSource != null && ((NavigationDataSource) mDataSource).getAllWidgets().size() >= NaviConfig.getMergeOverflowLimit()) {
                            mNavigationMergeOverflow = false;
                            showBubbleView();
                        }
                    }
                }
                handleBubbleIfHomeVisible();
                NaviBubbleManager.getInstance().handleBubbleWhenHomeVisible(mLauncherView, false);
                // Skipped on the very first visibility unless a request was deferred. The front
                // window must also be a WebWindow showing the home page.
                if ((!mFirstBoot || mIsAiToolLottieWaiting) && getWindowManager() != null
                        && getWindowManager().getCurrentWindow() instanceof WebWindow
                        && ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage()) {
                    checkAiToolLottie();
                }
                // Cleared after the checks above, so they see the first-boot state exactly once.
                mFirstBoot = false;
            } else {
                // While hiding an idle launcher, unsynced changes (a fingerprint that differs from
                // the last sync) trigger a full sync run.
                if (mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()) {
                    if (mDataSource != null && mLastTimeSyncFp != ((NavigationDataSource) mDataSource).getSyncFingerprint()) {
                        handleUploadAndUpdateNavigation();
                        ((NavigationDataSource) mDataSource).getSyncFingerprint();
                    }
                }
                if (mLauncherView != null) {
                    mLauncherView.onHide();
                }
                NaviBubbleManager.getInstance().updateBubbleWhenHomeInvisible(mLauncherView);
            }
        } else if (NotificationIds.ACCOUNT_SYNC_READY == notificationId) {
            // If the data is not loaded yet, the sync is deferred through mNeedOnDataLoadedToSync,
            // which onDataLoaded checks.
            if (mDataSource != null) {
                mNeedOnDataLoadedToSync = false;
                handleUploadAndUpdateNavigation();
            } else {
                mNeedOnDataLoadedToSync = true;
            }
        } else if (NotificationIds.CLOUD_SYNC_RESET == notificationId) {
            // Resets the local sync state when data exists, writes a preference flag, and then
            // starts a fresh sync run.
            if (mDataSource != null) {
                ((NavigationDataSource) mDataSource).resetSyncState();
            }
            PrefsUtil.putBoolean("B9245A88D9529247", true);
            NaviSyncHelper.getInstance().syncNavi();
        } else if (NotificationIds.APP_FOREGROUND == notificationId && RuntimeSettings.sIsForeground && mDataSource != null
                && RuntimeSettings.sWhetherToFrontDesk) {
            boolean isInHomePage = getWindowManager().getCurrentWindow() != null
                    && getWindowManager().getCurrentWindow() instanceof WebWindow
                    && ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage();
            if (PelreTo.getBoolean("cms_fix_navi_expo_stat_enable", true)) {
                if (isInHomePage) {
                    onWidgetExpose(((NavigationDataSource) mDataSource).getAllWidgets());
                }
            } else {
                onWidgetExpose(((NavigationDataSource) mDataSource).getAllWidgets());
            }
        }
    }

    /**
     * Walks the AI grid's children. For each type-6 AiToolWidget with a non-empty bizId, a playing
     * lottie is stopped; otherwise any AI widget attached under that key is detached.
     */
    private void closeAiToolLottie() {
        if (mLauncherView == null || mLauncherView.getAiGridView() == null) {
            return;
        }

        for (int i = 0; i < mLauncherView.getAiGridView().getChildCount(); i++) {
            View element = mLauncherView.getAiGridView().getChildAt(i);
            if (element instanceof AbstractWidget) {
                AbstractWidget widget = (AbstractWidget) element;
                if (widget.getWidgetInfo() != null && widget.getWidgetInfo().getType() == 6) {
                    String aiToolKey = widget.getWidgetInfo().getBizId();
                    if (widget instanceof AiToolWidget) {
                        if (!TextUtils.isEmpty(aiToolKey)) {
                            AiToolWidget aiToolWidget = (AiToolWidget) widget;
                            if (aiToolWidget.isLottiePlaying()) {
                                aiToolWidget.stopLottie();
                            } else {
                                if (!aiToolWidget.isLottiePlaying()) {
                                    if (mLauncherView.isAiWidgetAttached(aiToolKey)) {
                                        mLauncherView.detachAiWidget(aiToolKey);
                                    }
                                }
                            }
                        }


                    }
                }
            }
        }
    }

    /**
     * Bundle keys: key, repeatTime, lottiePath, lottieSize and stopWithEndState (default true).
     * When the view, the bundle or the home page is not ready, the request is only marked as
     * waiting, and a later home visibility replays it from CMS data through checkAiToolLottie.
     */
    private void tryShowAiToolLottie(Bundle aiToolLottieInfo) {
        if (mLauncherView == null
                || mLauncherView.getAiGridView() == null
                || aiToolLottieInfo == null) {
            mIsAiToolLottieWaiting = true;
            return;
        }
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (!(currentWindow instanceof WebWindow) || !((WebWindow) currentWindow).isInHomePage()) {
            mIsAiToolLottieWaiting = true;
            return;
        }


        String key = aiToolLottieInfo.getString("key");
        int repeatTime = aiToolLottieInfo.getInt("repeatTime");
        String lottiePath = aiToolLottieInfo.getString("lottiePath");
        String lottieSize = aiToolLottieInfo.getString("lottieSize");
        boolean stopWithEndState = aiToolLottieInfo.getBoolean("stopWithEndState", true);

        // The widget for the key must be an AiToolWidget and lottiePath must be set. Otherwise the
        // request is dropped without being marked as waiting.
        AbstractWidget abstractWidget = mLauncherView.getWidgetByKey(key);
        if (lottiePath != null && abstractWidget instanceof AiToolWidget) {
            // Size "1" stops any current animation and plays through the launcher view's
            // playAiLottie. Other sizes play inside the widget only when nothing is playing, after
            // detaching an attached AI widget. Both paths pass lottiePath for both path parameters
            // and mark the key consumed.
            if (TextUtils.equals(lottieSize, "1")) {
                AiToolWidget wdg = (AiToolWidget) abstractWidget;
                if (wdg.isLottiePlaying()) {
                    wdg.stopLottie();
                }
                mLauncherView.playAiLottie(key, wdg, lottiePath, lottiePath, repeatTime, stopWithEndState);
                OperationCmsManager.getInstance().markConsumed(key);
            } else {
                AiToolWidget wdg = (AiToolWidget) abstractWidget;
                if (!wdg.isLottiePlaying()) {
                    if (mLauncherView.isAiWidgetAttached(key)) {
                        mLauncherView.detachAiWidget(key);
                    }
                    wdg.playLottie(lottiePath, lottiePath, repeatTime, stopWithEndState);
                    OperationCmsManager.getInstance().markConsumed(key);
                }
            }
        }
    }

    /**
     * Throttled: with the last accepted check at t=1000, a call at 1300 is ignored (300 is not
     * greater than 300) and a call at 1301 runs. The time is recorded before the other checks, so
     * a rejected call still starts a new window.
     */
    private void checkAiToolLottie() {
        long current = System.currentTimeMillis();
        if (current - mLastCheckLottieTime > 300) {
            mLastCheckLottieTime = current;
            AbsWindow currentWindow = getWindowManager().getCurrentWindow();
            if (!(currentWindow instanceof WebWindow) || !((WebWindow) currentWindow).isInHomePage()) {
                return;
            }
            // Each CMS entry is matched to a widget by its aiToolKey. Entries without a matching
            // AiToolWidget are skipped.
            List<HomeOperationCommonCMSData> aiToolCmsDataList = OperationCmsManager.getInstance().getDataList();

            if (aiToolCmsDataList == null || aiToolCmsDataList.size() <= 0) {
                return;
            }

            if (mLauncherView == null || mLauncherView.getAiGridView() == null) {
                return;
            }

            for (HomeOperationCommonCMSData data : aiToolCmsDataList) {
                if (data != null) {
                    String aiToolKey = data.aiToolKey;
                    AbstractWidget widget = mLauncherView.getWidgetByKey(aiToolKey);
                    if (widget instanceof AiToolWidget) {
                        // The CMS repeat count is parsed as an int. Entries with a missing or
                        // non-numeric value are skipped.
                        int repeatTime;
                        try {
                            repeatTime = Integer.parseInt(data.lottieRepeatTime);
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Works like tryShowAiToolLottie, but takes its values from the CMS entry.
                        // The end state is kept only when lottieEndStatus is "1".
                        if (TextUtils.equals(data.lottieSize, "1")) {
                            AiToolWidget aiToolWidget = (AiToolWidget) widget;
                            if (aiToolWidget.isLottiePlaying()) {
                                aiToolWidget.stopLottie();
                            }
                            mLauncherView.playAiLottie(aiToolKey, aiToolWidget, data.lottieDestPath, data.lottieDestPath, repeatTime, TextUtils.equals(data.lottieEndStatus, "1"));
                            OperationCmsManager.getInstance().markConsumed(aiToolKey);
                        } else {
                            AiToolWidget aiToolWidget = (AiToolWidget) widget;
                            if (!aiToolWidget.isLottiePlaying()) {
                                if (mLauncherView.isAiWidgetAttached(aiToolKey)) {
                                    mLauncherView.detachAiWidget(aiToolKey);
                                }
                                aiToolWidget.playLottie(data.lottieDestPath, data.lottieDestPath, repeatTime, TextUtils.equals(data.lottieEndStatus, "1"));
                                OperationCmsManager.getInstance().markConsumed(aiToolKey);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves one CMS-configured widget out of its folder to the root level. The stat codes reported
     * are 1002 when both bizId and prefix are blank, 1004 when no widget matches, 1005 when the
     * target is already at root and 1003 when the config version is outdated. The whole move waits
     * for loaded data and an idle launcher.
     */
    private void handleMoveHomeNavigationByCms() {
        if (mDataSource == null || mLauncherView == null
                || mLauncherView.getCurrentState() != IdleState.getInstance()) {
            return;
        }
        MoveConfig moveConfig = MoveConfig.getInstance();
        if (!moveConfig.isFunctionEnabled()) {
            return;
        }
        String requestId = MoveConfig.getInstance().getRequestId();


        String bizId = moveConfig.getBizId();
        String urlPrefix = moveConfig.getUrlPrefix();
        if (StringUtils2.isBlank(bizId) && StringUtils2.isBlank(urlPrefix)) {
            NaviConfig.logPelreToMove("cms配置, bizId = " + bizId + ", urlPrefix = " + urlPrefix);
            NavigationStatHelper.statAddFailure(bizId, "1002", false, requestId);
            return;
        }
        NavigationDataSource dataSource = (NavigationDataSource) mDataSource;
        WidgetInfo targetWidgetInfo = null;
        // bizId takes precedence. The URL prefix is tried only when bizId is blank or unmatched,
        // and it takes the first widget in getAllWidgets order whose URL starts with it.
        if (StringUtils2.isNotBlank(bizId)) {
            targetWidgetInfo = dataSource.getWidgetByBizId(bizId);
            if (targetWidgetInfo != null) {
                NaviConfig.logPelreToMove("命中 bizId");
            }
        }
        if (targetWidgetInfo == null && StringUtils2.isNotBlank(urlPrefix)) {
            ArrayList<WidgetInfo> allWidget = dataSource.getAllWidgets();
            if (!CollectionUtils.isEmpty(allWidget)) {
                for (WidgetInfo info : allWidget) {
                    if (info != null && StringUtils2.isNotBlank(info.getUrl())
                            && info.getUrl().startsWith(urlPrefix)) {
                        targetWidgetInfo = info;
                        NaviConfig.logPelreToMove("命中 urlPrefix");
                        break;
                    }
                }
            }
        }
        if (targetWidgetInfo == null) {
            NaviConfig.logPelreToMove("没有找到cms配置导航, bizId = " + bizId + ", urlPrefix = " + urlPrefix);
            NavigationStatHelper.statAddFailure(bizId, "1004", false, requestId);
            return;
        }
        if (targetWidgetInfo.getParentWidgetId() == 0) {
            NaviConfig.logPelreToMove("目标导航在文件夹外面, 不需要处理");
            NavigationStatHelper.statAddFailure(bizId, "1005", false, requestId);
            return;
        }
        // The version check comes after the lookup, so an outdated config whose target is already
        // at root is reported as 1005, not 1003.
        if (moveConfig.isVersionOutdated()) {
            NaviConfig.logPelreToMove("已经操作移动配置的导航");
            NavigationStatHelper.statAddFailure(bizId, "1003", false, requestId);
            return;
        }
        // If the root has room, the target is only detached and no other widget is touched.
        if (!dataSource.isFull(0)) {
            dataSource.detachWidget(targetWidgetInfo);
            NaviConfig.logPelreToMove("外面还有位置, 直接把目标导航移出外面");
            NavigationStatHelper.statAddResult(bizId, false, requestId);
            MoveConfig.getInstance().saveFunVersion();
            return;
        }

        // The root is full: the scan goes backwards through the root for the last type-0 widget
        // outside the whitelist, which will swap places with the target.
        WidgetInfo lastCanMoveRootWidgetInfo = null;

        List<WidgetInfo> rootWidgetInfoList = dataSource.getWidgetsInParent(0);
        if (!CollectionUtils.isEmpty(rootWidgetInfoList)) {
            for (int i = rootWidgetInfoList.size() - 1; i >= 0; i--) {
                WidgetInfo info = rootWidgetInfoList.get(i);
                if (info != null && info.getType() == 0
                        && !MoveConfig.getInstance().isInWhiteList(info)) {
                    lastCanMoveRootWidgetInfo = info;
                    break;
                }
            }
        }
        // If no widget can be swapped, the code returns before saveFunVersion, so the move is
        // attempted again on a later run.
        if (lastCanMoveRootWidgetInfo == null) {
            NaviConfig.logPelreToMove("lastCanMoveRootWidgetInfo == null");
            return;
        }

        MoveConfig.getInstance().saveFunVersion();
        // The parent id is read before detachWidget, which moves the target out of its folder. For
        // example, with root [A, B, F] and target T in folder F, B moves into F and T leaves F for
        // the root.
        long parentId = targetWidgetInfo.getParentWidgetId();
        dataSource.removeWidget(lastCanMoveRootWidgetInfo);
        dataSource.detachWidget(targetWidgetInfo);
        dataSource.addWidgetToParent(parentId, lastCanMoveRootWidgetInfo);
        NaviConfig.logPelreToMove("外面没有位置，把外面最后一个导航移入文件夹，把目标导航移出文件夹");
        if (mLauncherViewPresenter != null) {
            mLauncherViewPresenter.refreshView();
        }
        // Only this swap path saves explicitly. The detach-only path above leaves saving to the
        // data source.
        saveDataSource();
        NavigationStatHelper.statAddResult(bizId, false, requestId);
    }

    /**
     * Called whenever the sync setting or account state changes. When sync is on, it records the
     * fingerprint and runs a sync; when it is off, it clears the store's sync state.
     */
    private void handleUploadAndUpdateNavigation() {
        boolean isEnable = SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI);
        SyncLogger.log("是否开启导航云同步 = " + isEnable);
        if (isEnable) {
            if (mDataSource != null) {
                mLastTimeSyncFp = ((NavigationDataSource) mDataSource).getSyncFingerprint();
            }
            NaviSyncHelper.getInstance().syncNavi();
        } else {
            if (mDataSource != null) {
                NavigationDataSource ds = (NavigationDataSource) mDataSource;
                ds.resetSyncState();
            }
        }
    }

    /**
     * Payload: [List<WidgetInfo>, folderName, ValueCallback]. It gives 1 when a folder already
     * exists, the grid is at the 19-link limit or data is not loaded, 2 when addWidgets returns
     * null or anything throws, and 0 otherwise. The callback is answered before the save and the
     * refresh.
     */
    private void addFolder(Message msg) {
        Object[] params = (Object[]) msg.obj;
        int result = 0;
        ValueCallback callback = (ValueCallback) (params)[2];
        try {
            if (hasFolderWidget() || isReachMaxWidgetNum() || mDataSource == null) {
                result = 1;
                ULog.i(TAG,"addFolder, result.onReceiveValue(1)");
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
                return;
            }
            List<WidgetInfo> widgetInfo = (List<WidgetInfo>) (params)[0];
            // A null widget list, or a null presenter, ends the call without any callback.
            if (widgetInfo != null && mDataSource != null && mLauncherViewPresenter != null) {
                ULog.i(TAG,"addFolder, widgetInfo size: " + widgetInfo.size());
                String folderName = (String) (params)[1];
                if (((NavigationDataSource) mDataSource).addWidgets(widgetInfo, getWidgetCount(), folderName, null,false) == null) {
                    result = 2;
                }
                ULog.i(TAG,"addFolder, result:" + result);
                if (callback != null) {
                    callback.onReceiveValue(result);
                }
                saveDataSource();
                mLauncherViewPresenter.refreshView();
                // Records a create only for the entries passed in.
                for (WidgetInfo info : widgetInfo) {
                    NaviStat.recordCreate(info);
                }
            }
        } catch (Exception e) {
            ULog.i(TAG,"add folder unknown error" + e.toString());
            if (callback != null) {
                result = 2;
                callback.onReceiveValue(result);
            }
        }

    }

    /**
     * Payload: JSON string, callback. The codes match addFolder, plus 2 when every entry already
     * exists. When no data string is given, the callback gets 1 at the end.
     */
    private void addFolderFromJSON(Message msg) {

        // Payload: [JSON string, ValueCallback]. Without a callback, nothing happens.
        Object[] params = (Object[]) msg.obj;

        ValueCallback callback = (ValueCallback) (params)[1];
        if (callback == null) return;
        try {
            if (hasFolderWidget() || isReachMaxWidgetNum() || mDataSource == null) {
                callback.onReceiveValue(1);
                return;
            }
            String data = (String) (params)[0];
            if (data != null) {
                // Parsed with fastjson into FolderData. A null parse result reports 1.
                FolderData folderData = JSON.parseObject(data, FolderData.class);
                if (folderData == null) {
                    callback.onReceiveValue(1);
                    return;
                }
                List<FolderData.FolderBean> navis = folderData.navigations;
                ArrayList<WidgetInfo> widgets = new ArrayList<>();
                WidgetInfo tempInfo = null;
                String[] toUpdateIconInfo;
                // Entries whose URL is already in the grid are skipped. For example, three entries
                // with one known URL build a folder of two.
                for (FolderData.FolderBean bean : navis) {
                    if (!isWidgetExist(bean.url)) {
                        tempInfo = new WidgetInfo();
                        String backIconName = NavigationIconManager.buildIconKey(bean.title, bean.url);
                        toUpdateIconInfo = updateNavigationIcon(bean.title, bean.url, bean.icon);
                        String iconName = toUpdateIconInfo[0];
                        tempInfo.setTitle(bean.title);
                        tempInfo.setUrl(bean.url);
                        tempInfo.setIconName(iconName);
                        tempInfo.setBackIconName(backIconName);
                        widgets.add(tempInfo);
                        // An empty second slot from updateNavigationIcon means the icon was
                        // already on disk, so it is uploaded now. Otherwise the upload happens
                        // later in onIconUpdate.
                        if (TextUtils.isEmpty(toUpdateIconInfo[1])) {
                            NavigationIconSync.getInstance().uploadNewIcon(tempInfo, null);
                        }

                    }
                }
                // When every entry already exists, it reports 2 and creates no folder.
                if (widgets.isEmpty()) {
                    callback.onReceiveValue(2);
                    return;
                }

                String folderName = folderData.folderName;
                int result = 0;
                // As in addFolder, a null return from addWidgets is reported as 2, but the store
                // is still saved and the view refreshed.
                if (((NavigationDataSource) mDataSource).addWidgets(widgets, getWidgetCount(), folderName, null,false) == null) {
                    result = 2;
                }

                callback.onReceiveValue(result);
                saveDataSource();
                mLauncherViewPresenter.refreshView();
                return;

            }

        } catch (Exception e) {
            // After an exception, the callback is answered here and again by the final call below.
            callback.onReceiveValue(1);
        }
        callback.onReceiveValue(1);

    }

    /**
     * Handles "ext:navifunc:" pseudo-URLs. The privacy-mode URL only shows a toast; any other URL
     * posts the message id of the first matching table prefix.
     */
    private void handleExtensionClicked(String url) {
        getExtensionHandler();
        if (!TextUtils.isEmpty(url)) {
            if (url.equals("ext:navifunc:privacymode")) {
                ToastManager.getInstance().showToast(R.string.privacymode_offline_tip, Toast.LENGTH_SHORT);
            } else {
                // The first matching prefix wins, so the table order matters. Entries whose second
                // element is not an Integer are passed over.
                for (Object[] objects : NavigationFuncTable.navigationFuncs) {
                    if (url.startsWith((String) objects[0])) {
                        Object value = objects[1];
                        if (value instanceof Integer) {
                            int msgId = ((Integer) value).intValue();
                            Object obj = null;
                            // Light-app URLs carry the full URL as the message object. The other
                            // extension messages are posted with a null object unless set below.
                            if (url.startsWith("ext:navifunc:lightapp")) {
                                obj = url;
                            }


                            // This prefix opens a fixed search page in place of any object set
                            // above.
                            if (url.startsWith("ext:navifunc:gaokaonavi")) {
                                WebWindowParams params = new WebWindowParams();
                                params.channel = "https://m.search.example/s?q=志愿无忧&uc_param_str=dnntnwvepffrgibijbprsvdsdichmenn&from=app_home";
                                obj = params;
                            }

                            EventDispatcher.getInstance().postWithArgs(msgId, 0, 0, obj);
                            break;
                        }
                    }
                }
            }
        }
    }

    public NavigationFuncTable getExtensionHandler() {
        if (mExtensionHandler == null) {
            mExtensionHandler = new NavigationFuncTable();
        }
        return mExtensionHandler;
    }

    private boolean isExtensionWidgetInfo(WidgetInfo widgetInfo) {
        return widgetInfo != null && widgetInfo.getUrl() != null && widgetInfo.getUrl().startsWith("ext:navifunc:");
    }

    /**
     * Ignored unless the edit manager is editing. Any error from the crop start is logged and
     * swallowed.
     */
    private void handleChoiceNavigationIconFinish(Uri url) {
        try {
            if (mEditManager != null && mEditManager.isEditing()) {
                mEditManager.startIconCrop(url);
            }
        } catch (Throwable e) {
            Logger2.onException();
        }
    }

    /**
     * Same guard as the icon choice: a crop result that arrives outside edit mode is dropped.
     */
    private void handleCropNavigationIconFinish(Uri url) {
        try {
            if (mEditManager != null && mEditManager.isEditing()) {
                mEditManager.handleCropResult(url);
            }
        } catch (Throwable e) {
            Logger2.onException();
        }
    }

    private boolean isAppInstalled(Context context, String uriString) {
        return ScreenMetrics.instance.canResolveActivityInfo(context, uriString);
    }

    /**
     * Default URLs get the "ext:a:" channel prefix while the CMS flag is on. Other URLs are
     * formatted and, for VelreRia links, given the navigator entry parameter. Every open is tagged
     * SOURCE_NAVI.
     */
    private void openUrlNormally(String url) {
        WebWindowParams params = new WebWindowParams();
        if (NavigationDefaults.isDefaultUrl(url) && isNaviExtAEnable()) {
            params.channel = "ext:a:" + URLUtil.formatUrl(url);
        } else {
            params.channel = URLUtil.formatUrl(url);
            if (VelreRiaHelper.isVelreRiaQKLink(params.channel)) {
                params.channel += "&uc_ext_param=entry%3dnavigator";
            }
        }
        params.sourceType = WebWindowParams.SOURCE_NAVI;
        EventDispatcher.getInstance().postWithArgs(MessageIds.MSG_OPEN_URL, 0, 0, params);
    }


    /**
     * The URL is first passed through AlterNaviManager.resolveUrl. It then goes to the extension
     * table, a registered ad deeplink, a plain http(s) open, a supported "home_navi" deeplink, or
     * finally a normal open.
     */
    public void handleWidgetClicked(WidgetInfo widgetInfo) {
        if (widgetInfo == null) {
            return;
        }
        String url = widgetInfo.getUrl();
        url = AlterNaviManager.getInstance().resolveUrl(url, widgetInfo.getTitle(), widgetInfo.getBizId());
        // 处理特殊的导航功能
        if (isExtensionWidgetInfo(widgetInfo)) {
            handleExtensionClicked(url);
        } else {
            // 普通 URL

            AdRequestParams adRequestParams = ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).parseRequest(url);

            // A parsed deeplink request that cannot be handled opens nothing, but the click is
            // still recorded below.
            if (adRequestParams != null) {
                if (((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).canHandle(adRequestParams)) {
                    mLauncherViewPresenter.updateFolderState(false);
                    ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).dispatch(adRequestParams);
                }
            } else if (HttpUtil.isHttpScheme(url)) {
                openUrlNormally(url);
            } else {
                if (DeeplinkUtils.isSupported("home_navi", url)) {
                    DeeplinkHandler handler = DeeplinkRegistry.getInstance().find("home_navi", url);
                    if (handler != null) {
                        boolean deepLinkSuccess = false;
                        int deepLinkStatResult = 0;
                        // The link opens in the other app only when it is installed. The result is
                        // reported as 0 on success and 1 on failure, and on failure, or when the
                        // app is missing, the backup URL is tried.
                        if (isAppInstalled(getContext(), url)) {
                            String deepLinkLink = handler.resolve(url);
                            deepLinkSuccess = ScreenMetrics.instance.openUrlByOtherApp(getContext(), deepLinkLink);
                            deepLinkStatResult = deepLinkSuccess ? 0 : 1;
                            HashMap<String, String> map = new HashMap<>();
                            map.put("result", String.valueOf(deepLinkStatResult));
                            map.put("url", deepLinkLink);
                            StatAgent.customEvent(19999, DeeplinkStat.eventOpenResult, map);
                        }
                        if (!deepLinkSuccess) {
                            WebWindowParams params = new WebWindowParams();
                            NaviMonitorUrlData naviMonitorUrlData = NaviMonitorUrlConfig.getInstance().getNaviMonitorUrl();
                            String backUpUrl = null;
                            // The backup URL comes from the first monitor entry whose URL matches
                            // through equalsIgnoreCaseLength. If nothing matches, backUpUrl stays
                            // null and is still passed to handler.resolve.
                            if (naviMonitorUrlData != null
                                    && naviMonitorUrlData.urlList != null
                                    && naviMonitorUrlData.urlList.size() > 0) {
                                for (NaviMonitorUrlData.NaviMonitorUrlItem monitorUrlItem : naviMonitorUrlData.urlList) {
                                    if (monitorUrlItem != null) {
                                        if (StringUtils2.equalsIgnoreCaseLength(monitorUrlItem.url, url)) {
                                            backUpUrl = monitorUrlItem.backUpUrl;
                                            break;
                                        }
                                    }
                                }
                            }
                            params.channel = handler.resolve(backUpUrl);
                            EventDispatcher.getInstance().postWithArgs(MessageIds.MSG_OPEN_URL, 0, 0, params);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("url", params.channel);
                            StatAgent.customEvent(19999, DeeplinkStat.eventOpenUrl, map);
                        }
                    } else {
                        // 找不到 handler，按普通链接打开
                        openUrlNormally(url);
                        // This early return skips the user-state update and the click record at
                        // the end of the method.
                        return;
                    }
                } else {
                    openUrlNormally(url);
                }
            }
        }
        // Only in the remaining paths is the widget's user state set to CLICK and the action
        // recorded.
        if (mDataSource != null) {
            ((NavigationDataSource) mDataSource).setUserState(widgetInfo, IDataSource.WidgetUserState.WIDGET_USER_STATE_CLICK);
            NaviStat.recordAction(widgetInfo, "click");
        }
    }

    /**
     * Exact URL lookup in the store. It returns false before the data is loaded.
     */
    public boolean checkIfUrlInNavigation(String url) {
        boolean isUrlInNavi = false;
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByUrl(url);
            if (info != null) {
                isUrlInNavi = true;
            }
        }
        return isUrlInNavi;
    }

    public IDataSource getDataSource() {
        return mDataSource;
    }

    public TrashDataSource getTrashDataSource() {
        return mTrashDataSource;
    }

    public LauncherView getLauncherView() {
        return mLauncherView;
    }

    public NavigationPresenter getLauncherViewPresenter() {
        return mLauncherViewPresenter;
    }

    /**
     * Requires the presenter, so it must not be called before MSG_NAVI_INIT.
     */
    public void notifyLauncherViewUpdate() {
        mLauncherViewPresenter.refreshView();
    }

    /**
     * Called when a downloaded icon is ready. After 300 ms on thread 2, the widget is found by
     * page URL, takes the new icon name if one is given, has its backup icon name and fid cleared,
     * is saved and redrawn, and has its icon uploaded; a successful upload schedules
     * syncNavigation.
     */
    @Override
    public void onIconUpdate(String pageUrl, String iconName) {
        SyncLogger.log("图标下载完成返回，onIconUpdate pageUrl = " + pageUrl);
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                if (mDataSource != null) {
                    WidgetInfo widgetInfo = ((NavigationDataSource) mDataSource).getWidgetByUrl(pageUrl);
                    SyncLogger.log("图标下载完成返回，onIconUpdate() widgetInfo = " + widgetInfo);
                    if (widgetInfo != null) {
                        if (StringUtils2.isNotBlank(iconName)) {
                            widgetInfo.setIconName(iconName);
                        }
                        widgetInfo.setBackIconName(null);
                        widgetInfo.setFid(null);
                        saveDataSource();
                    }
                    mLauncherViewPresenter.refreshView();
                    // 上传图标文件
                    SyncLogger.log("图标下载完成返回，onIconUpdate() 开始上传图标");
                    NavigationIconSync.getInstance().uploadNewIcon(widgetInfo, new IconUploadListener() {
                        @Override
                        public void onSuccess(WidgetInfo widgetInfo) {
                            SyncLogger.log("图标上传成功触发云同步，onIconUpdate widgetInfo " + widgetInfo.toString());
                            syncNavigation();
                        }

                        @Override
                        public void onFail() {

                        }
                    });
                }
            }
        }, 300);
    }

    /**
     * Installs the loaded store and starts everything that depends on it: the one-time folder
     * rename, the fingerprint baseline, the presenter data, stats, delayed helpers, lotties, the
     * biz mapper, sync helpers, any deferred sync, and after one second the CMS-driven move. The
     * presenter must already exist from MSG_NAVI_INIT.
     */
    @Override
    public void onDataLoaded(IDataSource dataSource, boolean isFirstBoot) {
        mDataSource = dataSource;
        // Runs after the assignment, because the rename reads mDataSource.
        renameFolderNameAndSaveIfNeed();
        NaviWidgetHelper.getInstance().setDataSource(dataSource);
        NavigationDataSource navigationDataSource = (NavigationDataSource) dataSource;
        // The baseline fingerprint, so later comparisons upload only changes made after loading.
        mLastTimeSyncFp = navigationDataSource.getSyncFingerprint();
        mTrashDataSource = new TrashDataSource();
        int count = 0;
        int folderCount = 0;
        if (mDataSource != null) {
            ((NavigationDataSource) mDataSource).getAllWidgets();
            count = ((NavigationDataSource) mDataSource).getAllWidgets().size();
            // The root count minus one is clamped to 0 when reported. For example, an empty root
            // gives -1, which is reported as 0.
            folderCount = ((NavigationDataSource) mDataSource).getRootCount() - 1;
        }
        NavigationPresenter presenter = mLauncherViewPresenter;
        IDataSource presenterDataSource = mDataSource;
        // The presenter gets the store directly. Its view receives only the root-level widgets
        // (parent id 0), and the adapter, when present, is pointed at the same store.
        presenter.dataSource = presenterDataSource;
        if (presenterDataSource != null) {
            ArrayList<WidgetInfo> rootWidgets = ((NavigationDataSource) presenterDataSource).getWidgetsInParent(0);
            presenter.view.setData(rootWidgets);
            LauncherGridAdapter adapter = presenter.gridAdapter;
            if (adapter != null) {
                adapter.setDataSource(presenter.dataSource);
            }
        }
        notifyLauncherViewUpdate();
        sendSignalLampMsg(((NavigationDataSource) mDataSource).getAllWidgets());

        // On the first load HAS_CLICK_PLUS_WIDGET is only written. On later loads it is already
        // true and the plus widget is told it is ready.
        if (SharedPrefs.getBoolean("HAS_CLICK_PLUS_WIDGET", false)) {
            ((LauncherView) mLauncherViewPresenter.view).onPlusWidgetReady();
        } else {
            SharedPrefs.putBoolean("HAS_CLICK_PLUS_WIDGET", true);
        }

        // Data that arrives after the first draw fades in from alpha 0 to 1 over 100 ms. If it
        // arrives earlier, no animation runs.
        if (mFirstDrawFinish) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(mLauncherView, "alpha", 0, 1);
            anim.setDuration(100);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }

        int finalCount = count;
        int finalFolderCount = folderCount;


        // The counts were captured above, so the worker thread does not read the store while the
        // stats are sent.
        ThreadManager.execute(() -> {
            HashMap<String, String> countMap = new HashMap<>();
            countMap.put("count", String.valueOf(finalCount));
            StatAgent.commitEventWithArgs("navigation", "widget_count", countMap);
            int num = finalFolderCount < 0 ? 0 : finalFolderCount;
            HashMap<String, String> numMap = new HashMap<>();
            numMap.put("num", String.valueOf(num));
            StatAgent.customEvent(19999, HomePageStatKeys.ROOT_FOLDER_COUNT, numMap);
        });

        IDataSource widget = mDataSource;
        // The icon helper task starts one second after loading, on thread 0.
        ThreadManager.postDelayed(0, new UpdateNewIconHelper$1(this, widget), 1000);
        UTPageChangeManager.getInstance().addListener(this);
        // Exposure is reported at once only if the grid's page is already current. Later changes
        // go through onPageChange.
        if (UTPageChangeManager.getInstance().getCurrentPageIndex() == 0) {
            if (mDataSource != null) {
                onWidgetExpose(((NavigationDataSource) mDataSource).getAllWidgets());
            }
        }


        IDataSource uiCallback = mDataSource;
        Runnable callBack = new Runnable() {
            @Override
            public void run() {
                if(mLauncherViewPresenter != null){
                    mLauncherViewPresenter.refreshView();
                }
            }
        };

        // Light-app handling runs 500 ms later and redraws the grid through the callback, if the
        // presenter still exists.
        ThreadManager.postDelayed(0, new LightAppCompatibleHelper$1(uiCallback, callBack), 500);

        // Lottie entries queued before the data existed are applied now, and a play check is then
        // scheduled.
        mNaviLottieManager.flushPending(navigationDataSource);
        postCheckPlayNaviLottieIfNeed();

        // A new mapper is built on each load and refreshed with the first-boot flag.
        mNaviOwnedBizManager = new NaviBizMapper();
        mNaviOwnedBizManager.refresh(mDataSource, isFirstBoot);

        if (mDataSource == null || CollectionUtils.isEmpty(((NavigationDataSource) mDataSource).getAllWidgets())) {
            SyncLogger.log("本地导航加载完成，本地导航数量为空（或加载失败）");
        } else {
            SyncLogger.log("本地导航加载完成，本地导航数量，size = " + ((NavigationDataSource) mDataSource).getAllWidgets().size());
        }
        // The sync helpers receive both the store and the trash store, so this must come after the
        // TrashDataSource is created above.
        NaviSyncHelper.getInstance().init(NavigationController.this, getDataSource(), getTrashDataSource());
        NavigationIconSync.getInstance().init(NavigationController.this, getDataSource());

        // Runs the account sync that ACCOUNT_SYNC_READY deferred because the data was missing.
        if (mNeedOnDataLoadedToSync) {
            handleUploadAndUpdateNavigation();
        }

        if (mDataSource != null) {
            // From now on, every store change notification posts MSG_NAVIGATION_REFRESH_SHOW.
            NavigationChangeNotifier.getInstance().addListener(() -> EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_REFRESH_SHOW));

            IDataSource statDataSource = mDataSource;
            // Collects the display titles of widgets without an icon name, each prefixed with a
            // comma (for example ",A,B"). The stat is sent only if at least one was found.
            if (PelreTo.getBoolean("cms_navi_stat_empty_icon_name_switch", true)) {
                HashMap<String, String> map = new HashMap<>();
                if (statDataSource != null) {
                    NavigationDataSource statSource = (NavigationDataSource) statDataSource;
                    if (!CollectionUtils.isEmpty(statSource.getAllWidgets())) {
                        StringBuilder builder = new StringBuilder();
                        boolean hasEmptyIconName = false;
                        for (WidgetInfo info : statSource.getAllWidgets()) {
                            if (info != null && TextUtils.isEmpty(info.getIconName())) {
                                builder.append(",");
                                builder.append(info.getDisplayTitle());
                                hasEmptyIconName = true;
                            }
                        }
                        if (hasEmptyIconName) {
                            map.put("icon", builder.toString());
                            StatAgent.customEventFull(null, 19999, "navigation_icon_name_had_empty", "data_source", "", "", map);
                        }
                    }
                }
            }
        }

        if (NaviEventLog.isEventProcessEnabled()) {
            ArrayList<WidgetInfo> allList = navigationDataSource.getAllWidgets();
            for (WidgetInfo w1 : allList) {
                if (w1 != null) {
                    NaviEventLog.logNaviEvent("本地导航：" + w1.toString());
                }
            }
        }

        // The CMS move runs after one second, and only if the launcher is idle by then.
        ThreadManager.postDelayed(2, () -> handleMoveHomeNavigationByCms(), 1000);
    }


    /**
     * Reports every widget URL with the "navigation" tag. The list is expected to have no null
     * entries.
     */
    private void sendSignalLampMsg(List<WidgetInfo> widgetInfos) {
        for (WidgetInfo info : widgetInfos) {
            LinkUrlReporter.report(info.getUrl(), "navigation");
        }
    }

    /**
     * Before the data is loaded, and only once the app runtime is ready, the CMS list is turned
     * into a NavigationData model and written through DataService on thread 3. After loading, each
     * widget is appended to the root and saved.
     */
    public void applyCmsNavigation(List<WidgetInfo> widgetInfos, String cmsDataId, String cmsMid) {
        NavigationStatHelper.statHomepageLoad(true, "", mHomePage != null, mDataSource != null);
        if (mDataSource == null) {
            if (AppRuntimeState.isReady()) {
                NavigationData navigationData = CmsNavigationProcessUtils.buildNaviModelList(widgetInfos);
                navigationData.setEmpty(navigationData.getWidgets().isEmpty());
                com.uc.util.base.thread.ThreadManager.post(3, () -> DataService.saveObject("navigation", "data", navigationData));
            }
            return;
        }
        if (widgetInfos != null && widgetInfos.size() != 0) {
            NavigationDataSource nds = (NavigationDataSource) mDataSource;
            // The root inserts are grouped between beginBatch and save.
            nds.beginBatch();
            for (WidgetInfo info : widgetInfos) {
                nds.addWidgetToParent(0, info);
            }
            nds.save();
        }
        // Link reports and stats run even on the loaded path, and they are skipped when the list
        // is empty.
        sendSignalLampMsg(widgetInfos);
        if (!CollectionUtils.isEmpty(widgetInfos)) {
            for (WidgetInfo info : widgetInfos) {
                NavigationStatHelper.statAddWidget(info, "cms_home_navi", cmsDataId, cmsMid);
                NaviStat.recordCreate(info);
            }
        }
        if (mLauncherViewPresenter != null) {
            mLauncherViewPresenter.refreshView();
        }
    }

    private boolean isNaviExtAEnable() {
        return "1".equals(CMSService.getInstance().getParamConfig("navi_exta_enable", "0"));
    }

    /**
     * Lotties are queued first and then checked after the debounce delay, so several bundles in a
     * row lead to one play pass.
     */
    private void applyNaviLottie(Bundle bundle) {
        /**
         * 更新动图信息给 NaviLottieManager
         */
        mNaviLottieManager.addLottieFromBundle(bundle);
        postCheckPlayNaviLottieIfNeed();

    }

    /**
     * 通知检查动图
     */
    private void postCheckPlayNaviLottieIfNeed() {
        ThreadManager.removeRunnable(mCheckPlayNaviLottieRunnable);
        ThreadManager.postDelayed(2, mCheckPlayNaviLottieRunnable, 100);
    }

    private void postCheckAllNaviLottieIfNeed() {
        ThreadManager.removeRunnable(mCheckAllNaviLottieRunnable);
        ThreadManager.postDelayed(2, mCheckAllNaviLottieRunnable, 100);
    }

    /**
     * The edit manager is created on first use, holding the home page, and reused afterwards.
     */
    public void enterEditView(View view) {
        if (mEditManager == null) {
            mEditManager = new NavigationEditManager(getContext(), getWindowManager(), this, mHomePage);
        }
        mEditManager.enterEditMode(view);

    }

    /**
     * Asks the presenter for its current widget, which becomes the selection after a delete.
     */
    public WidgetInfo getNextSelectWidgetAfterDelete() {
        return mLauncherViewPresenter.getCurrentWidget();
    }

    public void onWidgetSelected(AbstractWidget abstractWidget) {
        if (mEditManager != null && abstractWidget != null) {
            mEditManager.setEditingWidget(abstractWidget.getWidgetInfo());
        }
    }

    public void onWidgetSelected(WidgetInfo widgetInfo) {
        if (mEditManager != null && widgetInfo != null) {
            mEditManager.setEditingWidget(widgetInfo);
        }
    }

    /**
     * Finds the widget by URL when bizId is empty, otherwise by bizId. With type "0" only
     * source-11 widgets are eligible: for example, a bizId match on a source-4 widget is rejected
     * and recorded as "not_operation_navi".
     */
    public void deleteWidget(String url, String bizId, String type, String statDataId, String statMid, String statFromName) {
        if (mDataSource != null) {
            NavigationDataSource dataSource = (NavigationDataSource) mDataSource;
            WidgetInfo info = null;
            if (TextUtils.isEmpty(bizId)) {
                info = dataSource.getWidgetByUrl(url);
                if (info == null) {
                    NaviStat.recordDelete(statDataId, statMid, bizId, url, type, statFromName, false, "not_find_by_url");
                }
            } else {
                info = dataSource.getWidgetByBizId(bizId);
                if (info == null) {
                    NaviStat.recordDelete(statDataId, statMid, bizId, url, type, statFromName, false, "not_find_by_bizId");
                }
                if (info != null) {
                    // 只处理运营导航，其他来源的导航忽略
                    if (type != null &&
                            "0".equals(type) &&
                            info.getSource() != 11
                    ) {
                        info = null;
                        NaviStat.recordDelete(statDataId, statMid, bizId, url, type, statFromName, false, "not_operation_navi");
                    }
                }
            }
            if (info != null) {
                // The statFrom label is the explicit name if given, otherwise "biz" when a bizId
                // was passed, otherwise "user". NaviStat.recordDelete still receives the raw
                // statFromName.
                String statFrom  = "user";
                if (StringUtils2.isNotBlank(statFromName)) {
                    statFrom = statFromName;
                } else if (StringUtils2.isNotBlank(bizId)) {
                    statFrom = "biz";
                }
                NaviStat.recordDelete(statDataId, statMid, bizId, url, type, statFromName, true, "success");
                dataSource.removeWidget(info);
                // 埋点
                NavigationStatHelper.statDeleteWidget(info, statFrom, statDataId, statMid);
                ((LauncherView) mLauncherViewPresenter.view).clearSelection();
                dataSource.save();
                CmsNavigationHelper.recordOldUserCmsId(info);
                mLauncherViewPresenter.notifyDataChanged();
                if (mEditManager != null) {
                    // During editing, deleting the last link leaves edit mode. Otherwise, when no
                    // folder exists, the first widget becomes the edit target.
                    if (getWidgetCount() == 0) {
                        mEditManager.exitEditMode();
                    } else if (!hasFolderWidget() && getAllNavigationWidget() != null) {
                        mEditManager.refreshPresenterWidget(getAllNavigationWidget().get(0));
                    }
                }
            }
            // Posted whenever data is loaded, even if nothing was removed.
            EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_CHANGED);
        }
    }

    /**
     * Unlike deleteWidget, this neither posts MSG_NAVIGATION_CHANGED nor refreshes the presenter.
     */
    public void deleteWidgetByCmsId(String cmsId, String cmsDataId, String cmsMid) {
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByCmsId(cmsId);
            if (info != null) {
                NavigationStatHelper.statDeleteWidget(info, "cms_old_user", cmsDataId, cmsMid);
                ((NavigationDataSource) mDataSource).removeWidget(info);
                ((LauncherView) mLauncherViewPresenter.view).clearSelection();
                ((NavigationDataSource) mDataSource).save();
                CmsNavigationHelper.recordOldUserCmsId(info);
            }
        }
    }

    public boolean isWidgetExist(String url) {
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByUrl(url);
            if (info != null) {
                return true;
            }
        }
        return false;

    }

    /**
     * Asks the launcher view, not the store, whether a widget with this url and title is
     * displayed.
     */
    public boolean isWidgetExist(String url, String title) {
        return ((LauncherView) mLauncherViewPresenter.view).containsWidget(url, title);
    }

    public boolean isWidgetExistWithRegExp(String originUrlRegex) {
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByUrlRegex(originUrlRegex);
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isWidgetExistByTitle(String originTitle) {
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByTitle(originTitle);
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isWidgetExistByBizID(String originBizId) {
        if (mDataSource != null) {
            WidgetInfo info = ((NavigationDataSource) mDataSource).getWidgetByBizId(originBizId);
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates an existing widget for a business caller. It refuses, with false and the reason
     * "editpage_showing", when the data is missing or the editor is open, and it never changes a
     * widget the user has edited.
     */
    private void modifyNavigation(String originBizId, String originTitle, String originUrl, String originUrlRegex, String url, String title, String iconUrl, String bizId, boolean disableCloud,String statFrom, String statSource, ValueCallback<Boolean> callback) {
        SyncLogger.log("modifyNavigation originBizId" + originBizId + " originTitle = " + originTitle + " , originUrl = " + originUrl + " , originUrlRegex = " + originUrlRegex + ", url = " + url + " , = title = " + title + " , iconUrl = " + iconUrl + ", bizId = " + bizId + ", disableCloud = " + disableCloud);
        String matchType = "navigation_not_exit";
        if (mDataSource != null && !isEditViewShowing()) {
            NavigationDataSource dataSource = (NavigationDataSource) mDataSource;
            WidgetInfo info = null;
            // The lookups are tried in priority order: regex, then URL, then title, then bizId. A
            // non-empty regex that matches nothing does not fall through, so the call reports
            // false.
            if (!TextUtils.isEmpty(originUrlRegex)) {
                info = dataSource.getWidgetByUrlRegex(originUrlRegex);
                if (info != null) matchType = "find_by_origin_url_regex";
            } else if (!TextUtils.isEmpty(originUrl) && isWidgetExist(originUrl)) {
                info = dataSource.getWidgetByUrl(originUrl);
                if (info != null) matchType = "find_by_origin_url";
            } else if (!TextUtils.isEmpty(originTitle) && isWidgetExistByTitle(originTitle)) {
                info = dataSource.getWidgetByTitle(originTitle);
                if (info != null) matchType = "find_by_origin_title";
            } else if (!TextUtils.isEmpty(originBizId) && isWidgetExistByBizID(originBizId)) {
                info = dataSource.getWidgetByBizId(originBizId);
                if (info != null) matchType = "find_by_origin_bizid";
            }
            if (info != null) {
                if (info.getHasEdited()) {
                    NaviStat.recordModify(statFrom, statSource, bizId, url, iconUrl, originUrl, originTitle, originBizId, false, "navi_has_edited");
                    if (callback != null) {
                        callback.onReceiveValue(false);
                    }
                    return;
                }
                // Title and URL change first. The bizId is replaced only when a new one is given.
                dataSource.updateWidgetInfo(info, title, url);
                if (!TextUtils.isEmpty(bizId)) {
                    dataSource.updateBizId(info, bizId, null);
                }

                // A blank new URL falls back to the widget's current URL for the icon lookup.
                String newUrl = url;
                if (StringUtils2.isBlank(newUrl)) {
                    newUrl = info.getUrl();
                }
                // In the asynchronous icon path, stats, refresh, save, the change post and
                // callback(true) all happen inside the icon callback, and only when it reports
                // isIconEnable.
                if (IconUpdateConfig.getInstance().isFuncEnabled()) {
                    String finalMatchType = matchType;
                    NavigationIconManager.getInstance().addNavigation(info, newUrl, iconUrl, (newInfo, newWidgetUrl, iconName, isIconEnable) -> {
                        if (isIconEnable) {
                            newInfo.setIconName(iconName);
                            NavigationStatHelper.statModifyWidget(newInfo, "biz", statFrom, statSource);
                            NaviStat.recordModify(statFrom, statSource, bizId, url, iconUrl, originUrl, originTitle, originBizId, true, finalMatchType);
                            mLauncherViewPresenter.refreshView();
                            saveDataSource();
                            EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_CHANGED);
                            if (callback != null) {
                                callback.onReceiveValue(true);
                            }
                        }
                    });
                } else {
                    // The synchronous path stores the icon names only when an iconUrl was given,
                    // but always applies disableCloud.
                    String[] toUpdateIconInfo = updateNavigationIcon(title, newUrl, iconUrl);
                    if (!TextUtils.isEmpty(iconUrl)) {
                        String iconName = toUpdateIconInfo[0];
                        String backIconName = NavigationIconManager.buildIconKey(title, url);
                        dataSource.updateIcons(info, iconName, backIconName);
                    }
                    dataSource.setDisableCloud(info, disableCloud);
                    // 修改统计
                    NavigationStatHelper.statModifyWidget(info, "biz", statFrom, statSource);
                    NaviStat.recordModify(statFrom, statSource, bizId, url, iconUrl, originUrl, originTitle, originBizId, true, matchType);
                    mLauncherViewPresenter.refreshView();
                    saveDataSource();
                    // An empty second slot means the icon was found locally, so it is uploaded now
                    // instead of in onIconUpdate.
                    if (TextUtils.isEmpty(toUpdateIconInfo[1])) {
                        SyncLogger.log("modifyNavigation(), 图标命中本地Icon");
                        NavigationIconSync.getInstance().uploadNewIcon(info, null);
                    }
                    EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_CHANGED);
                    if (callback != null) {
                        callback.onReceiveValue(true);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            }
        } else {
            NaviStat.recordModify(statFrom, statSource, bizId, url, iconUrl, originUrl, originTitle, originBizId, false, "editpage_showing");
            if (callback != null) {
                callback.onReceiveValue(false);
            }
        }
    }

    /**
     * Codes for insertNaviCallback: 2 when the URL is already in the grid, 0 for the "ext:lp:home"
     * URL or a failed insert, and 1 when inserted. The asynchronous icon path builds the
     * WidgetInfo here; the synchronous path creates it inside addWidget.
     */
    private void addNavigation(String title, String url, String iconUrl, int source, String bizId, boolean disableCloud, ValueCallback<Integer> insertNaviCallback, ValueCallback<WidgetInfo> insertResultCallback) {
        if (checkIfUrlInNavigation(url)) {
            if (insertNaviCallback != null) {
                insertNaviCallback.onReceiveValue(2);
            }
            return;
        }
        if (TextUtils.equals(url, "ext:lp:home")) {
            if (insertNaviCallback != null) {
                insertNaviCallback.onReceiveValue(0);
            }
            return;
        }
        if (IconUpdateConfig.getInstance().isFuncEnabled()) {
            WidgetInfo widgetInfo = new WidgetInfo();
            widgetInfo.setBizId(bizId);
            // Both the widget id and the add time are set from the current millisecond clock.
            widgetInfo.setWidgetId(System.currentTimeMillis());
            widgetInfo.setTitle(title);
            widgetInfo.setUrl(url);
            widgetInfo.setSource(source);
            widgetInfo.setAddTime(System.currentTimeMillis());
            addWidget(widgetInfo, iconUrl, (WidgetInfo insertResult) -> {
                addNavigationInner(insertResult, insertNaviCallback, insertResultCallback);
            });
        } else {
            WidgetInfo widgetInfo = addWidget(title, url, source, bizId, false, iconUrl, disableCloud);
            addNavigationInner(widgetInfo, insertNaviCallback, insertResultCallback);
        }
    }

    /**
     * On success it reports 1 first, then passes the widget to the result callback, and then
     * saves, which also refreshes any open edit panel. Sources 11, 4 and 3 skip the removeDeleted
     * call on the biz mapper.
     */
    private void addNavigationInner(WidgetInfo widgetInfo, ValueCallback<Integer> insertNaviCallback, ValueCallback<WidgetInfo> insertResultCallback) {
        if (widgetInfo == null) {
            if (insertNaviCallback != null) {
                insertNaviCallback.onReceiveValue(0);
            }
        } else {
            if (insertNaviCallback != null) {
                insertNaviCallback.onReceiveValue(1);
            }
            if (insertResultCallback != null) {
                insertResultCallback.onReceiveValue(widgetInfo);
            }
            save();
            if (mNaviOwnedBizManager != null) {
                if (widgetInfo.getSource() != 11
                        && widgetInfo.getSource() != 4
                        && widgetInfo.getSource() != 3) {
                    mNaviOwnedBizManager.removeDeleted(widgetInfo.getBizId());
                }
                mNaviOwnedBizManager.refresh(mDataSource, true);
            }
        }
    }

    /**
     * Returns null through the callback when the info or data is missing or the grid has 19 links.
     * If the URL appears in the grid while the icon loads, the callback is not called.
     */
    public void addWidget(WidgetInfo info, String iconUrl, ValueCallback<WidgetInfo> callback) {
        if (info == null || mDataSource == null || isReachMaxWidgetNum()) {
            if(callback != null){
                callback.onReceiveValue(null);
            }
            return;
        }
        SyncLogger.log("addWidget title = " + info.getTitle() + " , url = " + info.getUrl() + " , source = " + info.getSource());
        NavigationIconManager.getInstance().setIconUpdateListener(this);
        NavigationIconManager.getInstance().addNavigation(info, info.getUrl(), iconUrl, (newInfo,newWidgetUrl, iconName, isIconEnable) -> {
            if(checkIfUrlInNavigation(newWidgetUrl)){
                return;
            }
            NavigationDataSource dataSource = (NavigationDataSource) mDataSource;
            WidgetInfo newWidgetInfo;
            newInfo.setIconName(iconName);
            // With a full root, an idle launcher and a MoveConfig redirect for this URL or bizId,
            // the last root widget is removed, the new widget inserted, and the removed one
            // inserted again. The new widget thus takes a root slot.
            if (dataSource.isFull(0) && MoveConfig.getInstance().checkRedirect(newInfo.getUrl(), newInfo.getBizId()) && mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()) {
                MoveConfig.getInstance().saveFunVersion();
                SyncLogger.log("添加导航 - addWidget");
                WidgetInfo lastInfo = dataSource.getLastRootWidget(); // 最外层最后一个导航；
                if (lastInfo != null) {
                    SyncLogger.log("最外层没有空间,先删除外层最后的一个导航 - delete");
                    dataSource.removeWidget(lastInfo);
                }
                newWidgetInfo = dataSource.insertWidget(newInfo, false);
                if (lastInfo != null) {
                    SyncLogger.log("把删除外层的导航，重新添加");
                    dataSource.insertWidget(lastInfo, false);
                }
                NavigationStatHelper.statAddResult(MoveConfig.getInstance().getBizId(), true, MoveConfig.getInstance().getRequestId());
            } else {
                newWidgetInfo = dataSource.insertWidget(newInfo, false);
            }
            mLauncherViewPresenter.refreshView();
            EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_CHANGED);
            if(callback != null){
                callback.onReceiveValue(newWidgetInfo);
            }
        });
    }

    /**
     * 添加新的卡片
     */
    public WidgetInfo addWidget(String title, String url, int source, String addBizId, boolean isDeeplink, String iconUrl, boolean disableCloud) {
        SyncLogger.log("addWidget title = " + title + " , url = " + url + " , source = " + source);
        if (isReachMaxWidgetNum()) {
            if (isDeeplink) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.navigation_max_num_tip), Toast.LENGTH_SHORT);
            }
            return null;
        }

        if (mDataSource == null) {
            return null;
        }
        NavigationDataSource dataSource = (NavigationDataSource) mDataSource;
        String backIconName = NavigationIconManager.buildIconKey(title, url);
        String[] toUpdateIconInfo = updateNavigationIcon(title, url, iconUrl);
        String iconName = toUpdateIconInfo[0];
        WidgetInfo info;
        if (dataSource.isFull(0) && MoveConfig.getInstance().checkRedirect(url, addBizId) && mLauncherView != null && mLauncherView.getCurrentState() == IdleState.getInstance()) {
            MoveConfig.getInstance().saveFunVersion();
            SyncLogger.log("添加导航 - addWidget");
            WidgetInfo lastInfo = dataSource.getLastRootWidget(); // 最外层最后一个导航；
            if (lastInfo != null) {
                SyncLogger.log("最外层没有空间,先删除外层最后的一个导航 - delete");
                dataSource.removeWidget(lastInfo);
            }
            info = dataSource.createWidget(title, url, iconName, backIconName, source, addBizId, disableCloud, null, false,false);
            if (lastInfo != null) {
                SyncLogger.log("把删除外层的导航，重新添加");
                dataSource.insertWidget(lastInfo, false);
            }
            NavigationStatHelper.statAddResult(MoveConfig.getInstance().getBizId(), true, MoveConfig.getInstance().getRequestId());
        } else {
            info = dataSource.createWidget(title, url, iconName, backIconName, source, addBizId, disableCloud, null, false,false);
        }
        // An insert that returns a folder is reported as an automatic folder creation.
        if (info != null && info.isFolder()) {
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "auto");
            StatAgent.customEvent(19999, HomePageStatKeys.AUTO_ADD_FOLDER, map);
        }
        mLauncherViewPresenter.refreshView();
        if (TextUtils.isEmpty(toUpdateIconInfo[1])) {
            NavigationIconSync.getInstance().uploadNewIcon(info, null);
        }
        EventDispatcher.getInstance().post(MessageIds.MSG_NAVIGATION_CHANGED);
        return info;
    }

    /**
     * Copies every field of the given info into a new store entry. Unlike the other adds, it saves
     * at once and posts no change message.
     */
    public WidgetInfo addWidget(WidgetInfo info, boolean isDeeplink) {
        if (isReachMaxWidgetNum()) {
            if (isDeeplink) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.navigation_max_num_tip), Toast.LENGTH_SHORT);
            }
            return null;
        }

        if (mDataSource == null) {
            return null;
        }
        WidgetInfo widgetInfo = ((NavigationDataSource) mDataSource).createWidget(info.getTitle(), info.getUrl(), info.getIconName(), info.getBackupIconName(), info.getSource(), info.getBizId(), info.disableCloud(), info.getTipName(), info.isShowGuidance(),false);
        saveDataSource();
        mLauncherViewPresenter.refreshView();
        return widgetInfo;
    }

    /**
     * Adds a CMS widget for existing users with source 4. Its icon file is copied from the CMS
     * save path into the icon directory, and a copy failure (IOException) returns null without
     * adding anything.
     */
    public WidgetInfo addWidget(OldUserCmsNaviWidget cmsNaviWidget) {
        if (mDataSource == null || cmsNaviWidget == null || isReachMaxWidgetNum()) {
            return null;
        }
        if (isWidgetExist(cmsNaviWidget.url)) {
            return null;
        }
        try {
            NavigationIconManager.getInstance().ensureIconDir();
            String iconName = CmsNavigationProcessUtils.buildIconName(cmsNaviWidget.getTitle(), cmsNaviWidget.getUrl());
            String iconPath = NavigationIconManager.getInstance().getIconPath(iconName);
            FileUtils2.copy(new File(cmsNaviWidget.getIconSavePath()), new File(iconPath));
            WidgetInfo info = new WidgetInfo();
            info.setWidgetId(System.currentTimeMillis());
            info.setCmsId(cmsNaviWidget.getId());
            info.setTitle(cmsNaviWidget.getTitle());
            info.setUrl(cmsNaviWidget.getUrl());
            info.setIconName(iconName);
            info.setHardcodeIconName("no_hardcode");
            info.setSource(4);
            NaviConfig.addCmsExtendInfo(info, cmsNaviWidget.getDataId(), cmsNaviWidget.getMid(), "cms_old_user");
            ((NavigationDataSource) mDataSource).addWidgetToParent(0, info);
            // 添加统计
            NavigationStatHelper.statAddWidget(info, "cms_old_user", cmsNaviWidget.getDataId(), cmsNaviWidget.getMid());
            NaviStat.recordCreate(info);
            mLauncherViewPresenter.refreshView();
            save();
            return info;
        } catch (IOException e) {
        }
        return null;
    }


    /**
     * Unlike saveDataSource, this also refreshes the edit panel when an edit manager exists.
     */
    public void save() {
        if (mDataSource != null) {
            ((NavigationDataSource) mDataSource).save();
        }
        if (mEditManager != null) {
            mEditManager.refreshEditPanel();
        }
    }

    public void saveDataSource() {
        if (mDataSource != null) {
            ((NavigationDataSource) mDataSource).save();
        }
    }

    /**
     * Returns [iconName, flag]. The name defaults to normalizeIconKey(url). When no stored icon
     * exists (extension URLs are never checked), the flag becomes "true" and a title placeholder
     * is created. The icon is then downloaded from iconUrl, with its name taken from
     * downloadExtraIcon, or requested in a batch, and this controller is registered to receive
     * onIconUpdate.
     */
    private String[] updateNavigationIcon(String title, String url, String iconUrl) {
        SyncLogger.log("处理下载图标逻辑， updateNavigationIcon title = " + title + " , url = " + url + " , iconUrl = " + iconUrl);
        String iconName = NavigationIconManager.normalizeIconKey(url);
        String backIconName = NavigationIconManager.buildIconKey(title, url);
        String[] toUpdateIconInfo = new String[2];
        boolean isExtensionUrl = url != null && url.startsWith("ext:navifunc:");
        if (!isExtensionUrl) {
            String urlIconName = NavigationIconManager.getIconNameForUrl(url);
            // 判断是否已存储
            if (NavigationIconManager.getInstance().getIcon(getContext(), iconName, null, urlIconName, null, null) == null) {
                toUpdateIconInfo[1] = "true";
                if (!TextUtils.isEmpty(iconUrl)) {
                    SyncLogger.log("有图标的地址，则直接去下载图标");
                    NavigationIconManager.getInstance().createBackupIcon(getContext(), backIconName, title);
                    iconName = NavigationIconManager.getInstance().downloadExtraIcon(url, iconUrl);
                    NavigationIconManager.getInstance().setIconUpdateListener(this);
                } else {
                    // 设置占位图标
                    NavigationIconManager.getInstance().createBackupIcon(getContext(), backIconName, title);
                    NavigationIconManager.getInstance().requestIconBatch(title, url);
                    NavigationIconManager.getInstance().setIconUpdateListener(this);
                }
            }
        }
        toUpdateIconInfo[0] = iconName;
        return toUpdateIconInfo;
    }

    /**
     * Counts only type-0 entries across the whole store, so links inside folders count as well,
     * while folders and other types do not.
     */
    public int getWidgetCount() {
        if (mDataSource == null) {
            return 0;
        }
        int count = 0;
        ArrayList<WidgetInfo> list = ((NavigationDataSource) mDataSource).getAllWidgets();
        for (WidgetInfo info : list) {
            if (info.getType() == 0) {
                count++;
            }
        }
        return count;
    }

    public void selectWidget(WidgetInfo widgetInfo) {
        ((LauncherView) mLauncherViewPresenter.view).select(widgetInfo);
    }

    /**
     * Returns the child count of the first type-3 entry, or 0 when no such entry exists.
     */
    public int getWidgetCountInFolder() {
        if (mDataSource == null) {
            return 0;
        }
        ArrayList<WidgetInfo> list = ((NavigationDataSource) mDataSource).getAllWidgets();
        for (WidgetInfo info : list) {
            if (info.getType() == 3) {
                return ((NavigationDataSource) mDataSource).getFolderChildCount(info.getWidgetId());
            }
        }
        return 0;
    }

    /**
     * The widget is marked as edited before its title and URL change. The record is then saved.
     */
    public void updateWidgetInfo(WidgetInfo widgetInfo, String newTitle, String newUrl) {
        if (mDataSource == null) {
            return;
        }
        ((NavigationDataSource) mDataSource).setUserState(widgetInfo, IDataSource.WidgetUserState.WIDGET_USER_STATE_EDIT);
        ((NavigationDataSource) mDataSource).updateWidgetInfo(widgetInfo, newTitle, newUrl);
        mLauncherViewPresenter.refreshView();
        NaviStat.recordAction(widgetInfo, "edit");
        saveDataSource();
    }

    /**
     * The cap is 19 links: 18 links plus a folder is below the cap, and 19 links reaches it.
     */
    public boolean isReachMaxWidgetNum() {
        return getWidgetCount() >= 19;
    }

    public void setWidgetHighLight(WidgetInfo widgetInfo) {
        mLauncherViewPresenter.view.setHighlightWidget(widgetInfo);
    }

    /**
     * Arriving on index 0 reports exposure. Leaving index 0 turns on intelligence navigation,
     * except on the very first callback.
     */
    @Override
    public void onPageChange(int index1, int index2) {
        if (index2 == 0) {
            if (mDataSource != null) {
                onWidgetExpose(((NavigationDataSource) mDataSource).getAllWidgets());
            }
        }
        if (!mIsOnPageChangeFirstCallback && index1 == 0) {
            NaviConfig.setIntelligenceNaviEnabled(true);
        }
        mIsOnPageChangeFirstCallback = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAddNavigationPresenter != null) {
            mAddNavigationPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAddNavigationPresenter != null) {
            mAddNavigationPresenter.onPause();
        }
    }

    /**
     * 曝光
     */
    private void onWidgetExpose(List<WidgetInfo> widgetInfoList) {
        if (widgetInfoList == null) {
            return;
        }
        List<WidgetInfo> list = new ArrayList<>(widgetInfoList);
        ThreadManager.execute(() -> {
            for (WidgetInfo widgetInfo : list) {
                if (widgetInfo == null || widgetInfo.getParentWidgetId() != 0
                        || widgetInfo.getType() == 1) {
                    if (widgetInfo != null
                            && widgetInfo.getType() != 1
                            && widgetInfo.getParentWidgetId() != 0) {
                        NavigationStatHelper.statWidgetExpose(widgetInfo);
                    }
                } else {
                    NavigationStatHelper.reportWidgetShow(widgetInfo);
                    if (widgetInfo.getType() == 5) {
                        HashMap<String, String> statData = new HashMap<>();
                        statData.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
                        StatAgent.onExposure(HomePageStatKeys.EXPOSE_WIDGET_LOGIN, statData);
                    }
                    if (mCanTraceNavigationExposure.get()) {
                        NaviStat.recordExpose(widgetInfo);
                    }
                    // 导航显示天数
                    long lastTime = widgetInfo.getLastShowTime();
                    long currentTime = System.currentTimeMillis();
                    if (DateUtils2.isSameDay(lastTime, currentTime)) {
                        // pass
                    } else {
                        widgetInfo.setLastShowTime(currentTime);
                        widgetInfo.setShowDays(widgetInfo.getShowDays() + 1);
                        saveDataSource();
                    }
                }
            }
            // Cleared after the first pass, so NaviStat.recordExpose fires only during that pass.
            mCanTraceNavigationExposure.set(false);
            if (NaviConfig.isAiToolNaviEnabled() && mLauncherViewPresenter != null && mLauncherViewPresenter.getDataHolder() != null && mLauncherViewPresenter.getDataHolder().getWidgets() != null && mLauncherViewPresenter.getDataHolder().getWidgets().size() > 0) {
                ArrayList<WidgetInfo> aiWidgets = new ArrayList<>(mLauncherViewPresenter.getDataHolder().getWidgets());
                NavLocalDataHolder.INSTANCE.onWidgetExposed(aiWidgets);
                for (WidgetInfo aiWidget : aiWidgets) {
                    NavigationStatHelper.statAiToolWidgetShow(aiWidget);
                }
            }
        });
    }

    /**
     * Touching the learning-mode widget records the touch time and starts a preload, so its page
     * can open faster.
     */
    public void onWidgetTouchDown(WidgetInfo widgetInfo, AbstractWidget widget) {
        if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getUrl())) {
            if (widgetInfo.getUrl().contains("learn.search.example/api/rest?method=learning_mode.home")) {
                TouchBenchmark.touchTime = System.currentTimeMillis();
                StudyFaasManager.getInstance().preloadWithRefresh();
            }
        }
    }

    /**
     * Acts only while the home page is in front. The child-widget stats run on a worker thread
     * over a copy of the widget list.
     */
    public void onFolderClicked(WidgetInfo widgetInfo, AbstractWidget widget) {
        if (getWindowManager().getCurrentWindow() instanceof WebWindow
                && ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage()) {
            mLauncherViewPresenter.openFolder(widgetInfo, widget, true);
            NavigationStatHelper.statWidgetClick(widgetInfo);
            if (mDataSource != null) {
                ArrayList<WidgetInfo> allWidget = ((NavigationDataSource) mDataSource).getAllWidgets();
                if (widgetInfo != null) {
                    List<WidgetInfo> list = new ArrayList<>(allWidget);
                    ThreadManager.execute(() -> NavigationStatHelper.statChildWidgets(list, widgetInfo));
                }
            }
        }
    }

    public void setEnterNaviEditClick(boolean isEnterNaviEditClick) {
        if (mEditManager != null) mEditManager.setSortModeFlag(isEnterNaviEditClick);

    }

    /**
     * True only while an edit manager exists and is in sort mode.
     */
    public boolean isEnterNaviEditClick() {
        return mEditManager != null && mEditManager.isSortMode();
    }

    public void switchNavigationViewToDragMode(View view) {
        ((LauncherView) mLauncherViewPresenter.view).enterDragMode(view);
    }

    public void onEnterDragState() {
        setNaviHasModify();
    }

    public void onQuitDragState() {
    }

    /**
     * Sets the modified flag only once the app runtime is ready. Before that, the call does
     * nothing.
     */
    public void setNaviHasModify() {
        if (AppRuntimeState.isReady()) {
            SettingsManager.getInstance().setBoolean("setting_navi_modified_hardcode", true);
        }
    }


    public void switchNavigationViewToNormalMode() {
        mLauncherViewPresenter.switchToNormal();
    }

    public void switchNavigationViewToSortMode(View view) {
        mLauncherViewPresenter.switchToSort(view);
    }

    public void onRecentLongClicked(WidgetInfo widgetInfo, AbstractWidget widget) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.recent_navi_long_click_tip), false, 1);
        RecentStats.reportNaviLongpress(widgetInfo != null ? widgetInfo.getTitle() : "");
    }

    /**
     * In edit mode, a type-0 tap only sends a stat (and not for extension widgets), and a type-3
     * tap opens the folder. Outside edit mode, a visible bubble with a jump link opens that link
     * instead of the widget.
     */
    public void onWidgetClicked(WidgetInfo widgetInfo, View abstractWidget) {
        if (isEditViewShowing()) {
            if (widgetInfo.getType() == 0) {
                if (!isExtensionWidgetInfo(widgetInfo)) {
                    StatAgent.commitEvent("navigation", "show_widget_editbox");
                }
            } else if (widgetInfo.getType() == 3) {
                onFolderClicked(widgetInfo, (AbstractWidget) abstractWidget);
            }
        } else {
            boolean isBubbleClickOpenLuckLink = false;
            if (widgetInfo != null && StringUtils2.isNotBlank(widgetInfo.getBubbleInfo("bubble_jump_link"))) {
                if (NaviBubbleHelper.shouldShowBubble(widgetInfo)) {
                    isBubbleClickOpenLuckLink = true;
                }
            }
            if (isBubbleClickOpenLuckLink) {
                mLauncherViewPresenter.openBubbleLink(widgetInfo, false);
            } else {
                handleWidgetClicked(widgetInfo);
                NavigationPresenter presenter = mLauncherViewPresenter;
                if (widgetInfo != null && NaviBubbleHelper.shouldShowBubble(widgetInfo)) {
                    // After a normal open, a visible bubble gets its shown count set to "1000" and
                    // is dismissed. The store is saved so the value survives a restart.
                    widgetInfo.addBubbleInfo("bubble_had_show_count", "1000");
                    ((LauncherView) presenter.view).dismissBubble(widgetInfo);
                    IDataSource presenterDataSource = presenter.dataSource;
                    if (presenterDataSource != null) {
                        ((NavigationDataSource) presenterDataSource).save();
                    }
                }
            }

            // Runs in both branches: click stats, the lottie click, closing any folder and URL
            // reporting.
            NavigationStatHelper.statWidgetClick(widgetInfo);
            mNaviLottieManager.onLottieClicked(mDataSource, widgetInfo);
            mLauncherViewPresenter.updateFolderState(false);
            if (widgetInfo != null && !TextUtils.isEmpty(widgetInfo.getUrl())) {
                UrlClickReporter.report(widgetInfo.getUrl());
                if (widgetInfo.getUrl().contains("learn.search.example/api/rest?method=learning_mode.home")) {
                    TouchBenchmark.touchHandleTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * 点击Intelligence入口，展示弹层
     */
    public void onIntelligenceClick(WidgetInfo widgetInfo, AbstractWidget abstractWidget) {
        if (getWindowManager().getCurrentWindow() instanceof WebWindow
                && ((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage()) {
            NavigationPresenter presenter = mLauncherViewPresenter;
            if (widgetInfo != null && abstractWidget != null) {
                List<AiNaviConfigData.IntelligenceData> list = AiNaviConfigManager.getInstance().getIntelligenceList();
                IntelligenceLayer layer = new IntelligenceLayer(abstractWidget.getContext(), list);
                IntelligencePopup popup = new IntelligencePopup(presenter.context, layer, abstractWidget);
                NavigationPageView pageView = presenter.view;
                View view = (View) pageView;
                // The popup sits 20 dp below the top of the grid view, moved by the grid's current
                // translation.
                popup.setTopMargin(view.getTop() + ResourceUtil.dp(20.0F));
                popup.setOffsetY(view.getTranslationY());
                // For a recent widget, the folder animation is pointed at it before the popup
                // shows.
                if (abstractWidget instanceof RecentWidget) {
                    ((FolderShowOrHideAnim) NavigationAnimManager.getInstance().getAnim(FolderShowOrHideAnim.class)).targetWidget = (NavigationWidget) abstractWidget;
                }
                popup.show(true);
                boolean isLogin = AccountManager.getInstance().isLogin();
                HashMap<String, String> map = new HashMap<>();
                map.put("is_login", isLogin ? "1" : "0");
                StatAgent.onClick(HomePageStatKeys.CLICK_INTELLIGENCE, map);
                if (!CollectionUtils.isEmpty(list)) {
                    boolean isLoginForExpose = AccountManager.getInstance().isLogin();
                    for (AiNaviConfigData.IntelligenceData data : list) {
                        HashMap<String, String> exposeMap = new HashMap<>();
                        exposeMap.put("is_login", isLoginForExpose ? "1" : "0");
                        exposeMap.put("module_name", data == null ? "" : data.title);
                        StatAgent.onExposure(HomePageStatKeys.EXPOSE_INTELLIGENCE_MODULE, exposeMap);
                    }
                }
                if (pageView instanceof LauncherView) {
                    NaviBubbleManager.getInstance().handleBubbleClick((LauncherView) pageView);
                }
            }
        }
    }

    /**
     * Tapping the first plus card while its tip is visible dismisses the tip and opens the
     * cloud-navigation window, not the add page.
     */
    public void onClickPlusWidget(WidgetInfo widgetInfo, PlusWidget abstractWidget, int cardIndex) {

        if (mLauncherView != null && mLauncherView.getTipView() != null) {
            if (mLauncherView.getTipView().getVisibility() == View.VISIBLE && cardIndex == 0) {
                mLauncherView.getTipView().setVisibility(View.GONE);
                mLauncherView.dismissTip();
                EventDispatcher.getInstance().post(MessageIds.MSG_SHOW_MANAGE_CLOUD_NAVIGATION);
                return;
            }
        }
        handleClickPlusWidget(abstractWidget, cardIndex);
    }

    private void handleClickPlusWidget(PlusWidget pluswidget, int cardIndex) {
        // The add page opens when the plus icon is visible or the preference flag is unset.
        // Otherwise the tip is shown as guidance.
        if (pluswidget.isIconVisible() || !SharedPrefs.getBoolean("HAS_CLICK_PLUS_WIDGET", false)) {
            // 执行跳转
            showAddNavigationPage();

            SharedPrefs.putBoolean("HAS_CLICK_PLUS_WIDGET", true);
            ((LauncherView) mLauncherViewPresenter.view).onPlusCardClicked();
            if (cardIndex == 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ev_ct", "navigation");
                map.put("arg1", "add_button");
                StatAgent.onClick(HomePageStatKeys.CLICK_ADD_BUTTON, map);
                StatAgent.commitEvent("navigation", "ck_plus_btn_1");
            } else if (cardIndex == 1) {
                StatAgent.click(HomePageStatKeys.CLICK_PLUS_ICON);
            }

        } else {
            //引导
            ((LauncherView) mLauncherViewPresenter.view).showPlusCardTip();
        }

    }

    /**
     * 显示添加导航页
     */
    private void showAddNavigationPage() {
        // Uses the absolute difference, so a clock set back by less than a second also blocks. For
        // example, a click at 5000 ms blocks one at 5600 ms, and one at 6100 ms opens, since only
        // accepted clicks update mLastClickTime.
        long currentClickTime = System.currentTimeMillis();
        if (Math.abs(currentClickTime - mLastClickTime) < 1000) {
            return;
        }
        mLastClickTime = currentClickTime;
        AddNavigationPage page = new AddNavigationPage(getContext());
        mAddNavigationPresenter = new AddNavigationPresenter(page, getWindowManager(), mAddNavigationPresenterCallback);
        mAddNavigationPresenter.show();
    }

    /**
     * 刷新添加导航页
     */
    private void refreshAddNavigationPage(boolean closePage) {
        if (mAddNavigationPresenter != null) {
            mAddNavigationPresenter.refresh(closePage);
        }
    }

    /**
     * When the add page closes, the presenter is released, and MSG_HOME_SHOW is posted again if
     * the launcher is idle. Any pending cloud-sync dialog or fingerprint upload then runs.
     */
    private AddNavigationPresenter.Callback mAddNavigationPresenterCallback = new AddNavigationPresenter.Callback() {
        @Override
        public void onHide() {
            LauncherView launcherView = (LauncherView) mLauncherViewPresenter.view;
            if (launcherView.isDragAndDropEnabled() == false) {
                launcherView.dismissTip();
            }
            mAddNavigationPresenter = null;
            if (NavigationController.this.getLauncherView() != null && NavigationController.this.getLauncherView().getCurrentState() == IdleState.getInstance()) {
                EventDispatcher.getInstance().post(MessageIds.MSG_HOME_SHOW);
            }

        }
    };

    public boolean handleBackKey() {
        return ((LauncherView) mLauncherViewPresenter.view).handleBackKey();
    }


    /**
     * 判断导航是否显示在首页中
     */
    public boolean isLauncherViewOnShow() {
        // True only when the front window is a shown WebWindow whose home page is displayed.
        View view = getWindowManager().getCurrentWindow();
        return view instanceof WebWindow && view.isShown() && ((WebWindow) view).isInHomePage();
    }

    public boolean isOnAddNavigationPage() {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        return currentWindow instanceof AddNavigationPage;
    }

    private ArrayList<WidgetInfo> getAllNavigationWidget() {
        return mDataSource != null ? ((NavigationDataSource) mDataSource).getAllWidgets() : null;
    }

    /**
     * Returns null before the data is loaded, otherwise the URLs in store order, folder children
     * included.
     */
    private ArrayList<String> getAllNavigationWidgetUrls() {
        ArrayList<String> urls;
        if (mDataSource != null) {
            ((NavigationDataSource) mDataSource).getAllWidgets();
            urls = new ArrayList<>();
            for (int i = 0; i < ((NavigationDataSource) mDataSource).getAllWidgets().size(); i++) {
                urls.add(((NavigationDataSource) mDataSource).getAllWidgets().get(i).getUrl());
            }
        } else {
            urls = null;
        }
        return urls;
    }

    /**
     * 返回导航中是否只有加号卡片（没有普通导航和文件夹）
     *
     * @return true：导航为空，false：导航不为空
     */
    private boolean isOnlyPlusWidget() {
        // Before loading it returns false, so an unloaded grid does not count as holding only the
        // plus card.
        if (mDataSource == null)
            return false;
        boolean result = true;
        ArrayList<WidgetInfo> list = ((NavigationDataSource) mDataSource).getAllWidgets();
        for (int i = 0; i < list.size(); i++) {
            WidgetInfo info = list.get(i);
            if (info != null && (info.getType() == 0 || info.getType() == 3)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 返回导航是否包含文件夹卡片
     *
     * @return true：导航包含文件夹卡片，false：导航未包含文件卡片
     */
    public boolean hasFolderWidget() {
        // Scans the whole list. addFolder and addFolderFromJSON rely on it to allow only one
        // folder.
        if (mDataSource == null)
            return false;
        boolean result = false;
        ArrayList<WidgetInfo> list = ((NavigationDataSource) mDataSource).getAllWidgets();
        for (int i = 0; i < list.size(); i++) {
            WidgetInfo info = list.get(i);
            if (info != null && info.getType() == 3) {
                result = true;
            }
        }
        return result;
    }

    public void quitEditNaviMode() {
        if (mEditManager != null)
            mEditManager.exitEditMode();
    }

    public void hideFolderIfExist() {
        if (mLauncherViewPresenter != null)
            mLauncherViewPresenter.updateFolderState(false);

    }

    public boolean isEditViewShowing() {
        return mEditManager != null && mEditManager.isEditing();
    }

    /**
     * Passes the store along, so the lottie manager can record the end state for this widget.
     */
    public void onLottiePlayEnd(WidgetInfo widgetInfo) {
        mNaviLottieManager.markLottieEnded(mDataSource, widgetInfo);
    }

    /**
     * After a cloud merge, the biz mapper is rebuilt from the merged store.
     */
    public void onCloudSyncComplete() {
        if (mNaviOwnedBizManager != null) {
            mNaviOwnedBizManager.refresh(mDataSource, true);
        }
    }

    /**
     * The deleted widget's bizId is added to the mapper's deleted set, and its old-user CMS id is
     * recorded.
     */
    public void onDeleteWidget(WidgetInfo widgetInfo) {
        if (mEditManager != null) {
            mEditManager.onWidgetDeleted(widgetInfo);
        }
        CmsNavigationHelper.recordOldUserCmsId(widgetInfo);
        if (mNaviOwnedBizManager != null && widgetInfo != null) {
            mNaviOwnedBizManager.addDeleted(widgetInfo.getBizId());
        }
    }

    /**
     * The first call closes the gate and checks three seconds later. Calls made in between are
     * merged, so adds at 0 s, 1 s and 2 s lead to one check at 3 s, which uploads only if the
     * fingerprint changed.
     */
    private void navigationSyncIfNaviChange() {
        if (mCanSyncNavigation.get()) {
            mCanSyncNavigation.set(false);
            ThreadManager.postDelayed(2, () -> {
                if (mDataSource != null && mLastTimeSyncFp != ((NavigationDataSource) mDataSource).getSyncFingerprint()) {
                    mLastTimeSyncFp = ((NavigationDataSource) mDataSource).getSyncFingerprint();
                    NaviSyncHelper.getInstance().uploadLocalNavi(null);
                }
                mCanSyncNavigation.set(true);
            }, 3000L);
        }
    }

    /**
     * Not gated and not compared with the fingerprint: each call uploads three seconds later and
     * records the new fingerprint.
     */
    private void syncNavigation() {
        ThreadManager.postDelayed(2, () -> {
            mLastTimeSyncFp = ((NavigationDataSource) mDataSource).getSyncFingerprint();
            NaviSyncHelper.getInstance().uploadLocalNavi(null);
        }, 3000L);
    }

    /**
     * The AI tool data loads only when the feature is on and the presenter exists.
     */
    private void startLoadAiData() {
        if (NaviConfig.isAiToolNaviEnabled()) {
            if (mLauncherViewPresenter != null) {
                mLauncherViewPresenter.loadAiData();
            }
        }
    }

    /**
     * Either reloads on the calling thread or posts the loader to thread 3. The load start is
     * marked only for the asynchronous path.
     */
    private void startLoadData() {
        NavigationDataLoader loader = new NavigationDataLoader(this);
        if (NaviConfig.isSyncLoadEnabled()) {
            loader.reload();
        } else {
            NavigationStatHelper.markLoadStart();
            com.uc.util.base.thread.ThreadManager.post(3, new DataLoader$1(loader));
        }
    }

    /**
     * A window that is already attached to a parent is not pushed again.
     */
    private void showWindow(AbsWindow window) {
        if (window != null && window.getParent() == null) {
            ((WindowEnvironment) getEnv()).getWindowStack().pushWindow(window, true);
        }
    }

    /**
     * The show time comes from CMS in seconds, default 3. A value of 5 hides the tip after 5000
     * ms.
     */
    private void showBubbleView() {
        if (mLauncherView != null) {
            final TextView tipView = mLauncherView.getTipView();
            int intShowTime = PelreTo.getInt("cms_plus_navigation_bubble_showtime_config", 3);
            tipView.setVisibility(View.VISIBLE);
            mLauncherView.showTipAnimation();
            ThreadManager.postDelayed(2, () -> {
                tipView.setVisibility(View.GONE);
                mLauncherView.dismissTip();
            }, (intShowTime * 1000));
        }
    }

    /**
     * The bubble goes to the first root-level type-0 widget with bubble text, so at most one shows
     * per call, and only while the launcher is idle.
     */
    private void handleBubbleIfHomeVisible() {
        NaviBubbleLog.logNaviBubble("handleBubbleIfHomeVisible");
        if (mLauncherView == null || mLauncherView.getCurrentState() != IdleState.getInstance()) {
            return;
        }
        LauncherGridView gridView = mLauncherView.getLauncherGridView();
        if (gridView == null) {
            return;
        }
        for (int k = 0; k < gridView.getChildCount(); k++) {
            // Every grid child is assumed to be an AbstractWidget.
            AbstractWidget outWidgetView = (AbstractWidget) gridView.getChildAt(k);
            WidgetInfo outWdgInfo = outWidgetView.getWidgetInfo();
            if (outWdgInfo == null || outWdgInfo.getType() != 0) {
                continue;
            }
            NavigationWidget outWdg = (NavigationWidget) outWidgetView;
            if (StringUtils2.isNotBlank(outWdgInfo.getBubbleInfo("bubble_content_text"))) {
                if (mLauncherViewPresenter != null) {
                    mLauncherViewPresenter.showBubble(gridView, outWdg);
                    return;
                }
            }
        }

    }

    /**
     * 处理最近使用的气泡
     */
    private void showRecentNaviBubbleView() {
        // Places the recent-widget bubble in a five-column grid. Index 7 gives row 2 and column 3,
        // so the bubble is left-aligned 5 dp left of the widget and 86 dp (78·1+8) down. Index 4
        // is column 5 and is aligned from the right edge instead.
        ThreadManager.post(2, () -> {
            if (mLauncherView == null) {
                return;
            }
            int recentWidgetIndex = mLauncherView.getRecentWidgetIndex();
            View recentView = mLauncherView.getRecentWidget();
            if (recentWidgetIndex < 0 || recentView == null) {
                return;
            }
            // View的x为左侧距离屏幕左边的距离
            int[] locInWindow = new int[2];
            recentView.getLocationOnScreen(locInWindow);
            int leftX = locInWindow[0];
            View recentNaviBubbleTip = mLauncherView.getRecentNaviBubbleTipView();
            // 行数
            int row = recentWidgetIndex / 5 + 1;
            // 列数
            int col = recentWidgetIndex % 5 + 1;
            // 距离外边距，ps:最右侧的View的margin需要从右侧计算
            int margin = (col < 5) ? leftX - ResourceUtil.dp(5.0F) : ScreenMetrics.instance.getScreenWidth() - leftX - (recentView.getMeasuredWidth()) - ResourceUtil.dp(5.0F);
            // 每增加一行+78dp
            int topOffset = ResourceUtil.dp(78 * (row - 1) + 8);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recentNaviBubbleTip.getLayoutParams();
            if (col < 5) {
                layoutParams.gravity = Gravity.LEFT;
                layoutParams.leftMargin = margin;
                recentNaviBubbleTip.setBackground(ResourceUtil.getDrawable("recent_navi_bubble_left.png"));
            } else {
                layoutParams.gravity = Gravity.RIGHT;
                layoutParams.rightMargin = margin;
                recentNaviBubbleTip.setBackground(ResourceUtil.getDrawable("recent_navi_bubble_right.png"));
            }
            layoutParams.topMargin = topOffset;
            recentNaviBubbleTip.setLayoutParams(layoutParams);
            recentNaviBubbleTip.setVisibility(View.VISIBLE);
            // The bubble hides itself after three seconds on the same thread.
            ThreadManager.postDelayed(2, () -> recentNaviBubbleTip.setVisibility(View.GONE), 3000);
            RecentStats.reportBubbleDisplay();
        });
    }

    /**
     * onResult receives -1 when the grid is full, otherwise addNavigation's codes: 0 failed, 1
     * inserted, 2 already present.
     */
    public interface ResultCallback {
        void onResult(int result);
    }

    /**
     * Pushes the theme change to each part that exists: the grid, the editor and the
     * cloud-navigation window.
     */
    private void onThemeChanged() {
        if (mLauncherViewPresenter != null)
            ((LauncherView) mLauncherViewPresenter.view).onThemeChanged();
        if (mEditManager != null)
            mEditManager.onThemeChangedNotify();
        if (mManageCloudNavigationWindow != null)
            mManageCloudNavigationWindow.onThemeChanged();
    }

    public void onRecentClicked(WidgetInfo widgetInfo, AbstractWidget widget) {
        EventDispatcher.getInstance().post(MessageIds.MSG_RECENT_NAVI_CLICKED);
        NavigationStatHelper.statWidgetClick(widgetInfo);
    }

    /**
     * Opens an AI tool folder only while the home page is in front.
     */
    public void onAiToolFolderClicked(WidgetInfo widgetInfo, AbstractWidget widget) {
        AbsWindow currentWindow = getWindowManager().getCurrentWindow();
        if (!(currentWindow instanceof WebWindow) || !((WebWindow) getWindowManager().getCurrentWindow()).isInHomePage()) {
            return;
        }
        mLauncherViewPresenter.showFolder(widgetInfo, widget, true);
    }

    /**
     * Gives every root folder-type card the standard name once per install. The flag is written
     * before the data check, so a load without data still uses up the one-time rename.
     */
    private void renameFolderNameAndSaveIfNeed() {
        // 如果已经处理过，则直接返回
        boolean needReset = PrefsUtil.getBoolean(SP_KEY_RENAME_FOLDER_NAME, false);
        if (needReset) {
            return;
        }
        // 只需要重置一次文件夹名，设置一下标志位
        PrefsUtil.putBoolean(SP_KEY_RENAME_FOLDER_NAME, true);
        IDataSource tempDataSource = mDataSource;
        if (tempDataSource == null) {
            // 无数据，直接返回
            return;
        }
        // 获取到外层根目录的卡片
        List<WidgetInfo> cards = ((NavigationDataSource) tempDataSource).getWidgetsInParent(0);
        if (CollectionUtils.isEmpty(cards)) {
            return;
        }
        // Only the first folder-type card at root is renamed and saved.
        for (WidgetInfo card : cards) {
            if (card != null && card.isFolder()) {
                // 设置统一的文件夹名
                card.setTitle(ResourceUtil.getString(R.string.text_navigation_rename_folder_name));
                saveDataSource();
                break;
            }
        }
    }
}
