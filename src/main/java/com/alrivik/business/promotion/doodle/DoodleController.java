/*
 * Builds and manages the home-page doodle logo. It loads doodle data from three models, picks a
 * logo view from the type AppStatus reports, and wires the view's display, click and long-press
 * handlers to stats, navigation and a context menu. Messages drive the flow:
 * MSG_REQUEST_DOODLE_DATA registers config listeners and starts cache loads and requests, and each
 * request's completion resets the type and broadcasts MSG_DOODLE_DATA_CHANGED.
 * MSG_CREATE_DOODLE_LOGO then builds the logo, either through the asynchronous animated path or
 * through createDoodleLogo, and answers a ValueCallback carried in msg.obj with the view or null.
 * The single mDoodleLogo field holds the current logo and is read by later messages, notifications
 * and the back-to-home exposure. Once a logo reports ok, prerender runs at most once per
 * controller and animated logos start the native worker.
 */
package com.alrivik.business.promotion.doodle;

import doodle.ManualDoodleManager;

import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.Toast;

import doodle.webpresenter.FenleVioPresenterImpl;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData;
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2;
import com.alrivik.business.promotion.doodle.model.AnimDoodleModel2;
import com.alrivik.business.promotion.doodle.model.DoodleData2;
import com.alrivik.business.promotion.doodle.model.DoodleModel2;
import com.alrivik.business.promotion.doodle.model.DoodlePrerenderData;
import com.alrivik.business.promotion.doodle.model.DoodlePrerenderModel;
import com.alrivik.business.promotion.doodle.model.FenleVioData;
import com.alrivik.business.promotion.doodle.model.FenleVioModel;
import com.alrivik.business.promotion.doodle.nativedoodle.NativeDoodleWorker;
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo;
import com.alrivik.business.promotion.doodle.view.DoodleLogoView;
import com.alrivik.business.promotion.doodle.view.ImageDoodleLogo;
import com.alrivik.business.promotion.doodle.view.FenleVioLogo;
import com.alrivik.business.promotion.doodle.fenlevio.FenleVioTimeoutHandler;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.cd.CDParamsService;
import com.alrivik.business.us.cd.ICDParamChangeListener;
import com.alrivik.feature.compass.CompassController;
import com.alrivik.feature.homepage.HomeDataPreloadHelper;
import com.alrivik.feature.homepage.HomePageStatKeys;
import com.alrivik.feature.personalise.model.PersonalizedDoodleData;
import com.alrivik.feature.ucache.UCacheInitializer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.startup.task.InitNuDoodleTask;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.prefetch.PrefetchHelper;
import com.ucweb.common.util.thread.ThreadManager;

import app.contextmenu.ContextMenuAdapter;
import app.contextmenu.ContextMenuListener;
import app.contextmenu.ContextMenuManager;
import app.context2.AppContextHolder;
import app.doodle.weather.PersonalDoodleManager;
import app.doodle.weather.WeatherDoodleManager;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import appstatus.AppStatus;
import com.ui.edittext.ContextMenuItem;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.application.pelvedor.framework.BundleResultListener;
import fenlevio.FenleVioStat;
import fenlevio.FenleVioStatKeys;
import brandtracking.BrandTrackingLogger;
import linkreport.LinkUrlReporter;
import bizstat.BusinessStatManager;
import bizstat.BusinessStatUtils;
import bizstat.BusinessTracker;
import pelreto.PelreTo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import doodle2.CmsResultHandler;
import doodle2.DoodleResStatTask;
import doodle2.DoodleStats;
import doodle2.DoodleTypeStatTask;

/**
 * 管理首页涂鸦logo：数据获取、logo创建、曝光与点击等事件处理
 */
public class DoodleController extends BaseController implements ICDParamChangeListener, ManualDoodleManager.ManualSetListener {
    /**
     * Remote config keys registered with CDParamsService in the data-request task and unregistered
     * in onDestroy; onUcParamChange switches on these exact strings to persist each flag.
     */
    private static final String CD_PARAM_ENABLE_IMAGE_DOODLE = "enable_image_doodle";
    private static final String CD_PARAM_ENABLE_ANIM_DOODLE = "enable_anim_doodle";
    /**
     * Log tag used by the ULog calls in createDoodleLogo.
     */
    public static final String TAG = "doodle";

    // 当前显示的涂鸦
    private DoodleLogoView mDoodleLogo;

    /**
     * Set before prerender checks its data, so the prerender step is attempted at most once per
     * controller even when no prerender config exists.
     */
    private boolean mHasPrerender = false;

    /**
     * The first matching back-to-home notification is consumed without sending exposure; every
     * later one goes to dongFengExposeWhenBackToHome.
     */
    private boolean isFirstBoost = true;

    /**
     * Resets the doodle type in AppStatus and removes both config registrations made in the
     * MSG_REQUEST_DOODLE_DATA task.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppStatus.resetDoodleType();
        CDParamsService.getInstance().unregister(CD_PARAM_ENABLE_IMAGE_DOODLE);
        CDParamsService.getInstance().unregister(CD_PARAM_ENABLE_ANIM_DOODLE);
    }

    /**
     * Dispatches on messageType; only one branch runs per message, and the logo-destroy message is
     * matched first so it reaches no other branch.
     */
    @Override
    public void onMessage(int messageType, Message msg) {
        if (MessageIds.MSG_DOODLE_LOGO_DESTROY == messageType) {
            // 不处理
        } else if (MessageIds.MSG_CREATE_DOODLE_LOGO == messageType) {
            // The asynchronous path is taken only when this remote switch (default true) is on and
            // the type is 2, 3 or 5, the animated types; every other combination uses the posted
            // createDoodleLogo path.
            boolean createAsyncEnable = PelreTo.getBoolean("cms_create_animate_doodle_logo_async_enable", true);
            boolean needAsync = false;
            int doodleType = AppStatus.getDoodleType();
            if (doodleType == 2
                    || doodleType == 3
                    || doodleType == 5) {
                needAsync = true;
            }
            // createAnimateDoodleLogo assigns mDoodleLogo and runs this callback on the UI thread,
            // so the callback reads the newly built view; the ok flag itself is not used, the
            // view's isLogoOk decides the reply.
            if (createAsyncEnable && needAsync) {
                createAnimateDoodleLogo(doodleType, new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean ok) {
                        if (msg.obj instanceof ValueCallback) {
                            ValueCallback reply = (ValueCallback) msg.obj;
                            // A usable view is handed to the caller first, then animation starts,
                            // the native worker is started, the one-time prerender is scheduled
                            // and doodle_show is logged.
                            if (mDoodleLogo != null && mDoodleLogo.isLogoOk()) {
                                reply.onReceiveValue(mDoodleLogo);
                                if (mDoodleLogo instanceof AnimDoodleLogo) {
                                    ((AnimDoodleLogo) mDoodleLogo).startPlay(0.0F, 0L);
                                    initNativeDoodleWorker();
                                }
                                prerender();
                                StatAgent.onEvent("promotion", "doodle_show");
                            } else {
                                // A null reply tells the caller there is no logo to show, for
                                // example when data was missing and only an empty AnimDoodleLogo
                                // was created.
                                reply.onReceiveValue(null);
                            }
                        }
                    }
                });
            } else {
                // createDoodleLogo runs inside a posted task, and the reply is posted as a second
                // task only after it returns, so the reply reads mDoodleLogo after it has been
                // assigned.
                ThreadManager.post(0, new Runnable() {
                    @Override
                    public void run() {
                        // Early returns in createDoodleLogo can leave a freshly created view with
                        // no data bound, or, for the web type, the previous logo; isLogoOk on
                        // whatever is in mDoodleLogo then decides between view and null.
                        createDoodleLogo();
                        if (msg.obj instanceof ValueCallback) {
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ValueCallback reply = (ValueCallback) msg.obj;
                                    if (mDoodleLogo != null && mDoodleLogo.isLogoOk()) {
                                        reply.onReceiveValue(mDoodleLogo);
                                        if (mDoodleLogo instanceof AnimDoodleLogo) {
                                            ((AnimDoodleLogo) mDoodleLogo).startPlay(0.0F, 0L);
                                            initNativeDoodleWorker();
                                        }
                                        prerender();
                                        StatAgent.onEvent("promotion", "doodle_show");
                                    } else {
                                        reply.onReceiveValue(null);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        } else if (MessageIds.MSG_REQUEST_DOODLE_DATA == messageType) {
            //涂鸦请求
            ManualDoodleManager.getInstance().setListener(this);
            // Request delay: 0 ms when the real-time pull switch is on (its default), otherwise 10
            // * 1000 = 10000 ms.
            long requestDelayTime = PelreTo.getBoolean("cms_business_doodle_real_time_pull_config", true) ? 0 : 10 * 1000;
            // The delayed task registers the config listeners, then for each of the three models
            // loads its cache and requests fresh data, and every request completion is routed to
            // onCmsDoodleDataChanged.
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    CDParamsService.getInstance().register(CD_PARAM_ENABLE_IMAGE_DOODLE, DoodleController.this);
                    CDParamsService.getInstance().register(CD_PARAM_ENABLE_ANIM_DOODLE, DoodleController.this);
                    DoodleModel2.getInstance().loadCache();
                    DoodleModel2.getInstance().requestData(() -> onCmsDoodleDataChanged());
                    // With this switch off, the animated cache is loaded whatever the current type
                    // is; with it on (the default), animated types 2, 3 and 5 skip the cached load
                    // and wait for the request.
                    if (PrefsUtil.getBoolean("cms_doodle_dismiss_bug_fix", true)) {
                        int type = AppStatus.getDoodleType();
                        boolean isAnimType = (type == 2 || type == 3 || type == 5);
                        // 非动效类型才加载缓存的动效数据
                        if (!isAnimType) {
                            AnimDoodleModel2.getInstance().loadCache();
                        }
                    } else {
                        AnimDoodleModel2.getInstance().loadCache();
                    }
                    AnimDoodleModel2.getInstance().requestData(() -> onCmsDoodleDataChanged());

                    FenleVioModel.getInstance().loadCache();
                    FenleVioModel.getInstance().requestData(() -> onCmsDoodleDataChanged());
                }
            }, requestDelayTime);
        } else if (MessageIds.MSG_WEB_DOODLE_LOAD_URL == messageType) {
            //通知webview跳转页面
            if (mDoodleLogo instanceof FenleVioLogo
                    && msg.obj instanceof String) {
                ((FenleVioLogo) mDoodleLogo).getPresenter().load((String) msg.obj);
            }
        } else if (MessageIds.MSG_WEB_DOODLE_DISMISS == messageType) {
            // Dismiss is forwarded to the web logo's presenter and is ignored when the current
            // logo is any other kind.
            if (mDoodleLogo instanceof FenleVioLogo) {
                ((FenleVioLogo) mDoodleLogo).getPresenter().dismissDoodle();
            }
        }
    }

    /**
     * Completion callback of all three model requests; it does nothing while
     * InitNuDoodleTask.sNuDoodleRunning is set, otherwise it resets the doodle type and broadcasts
     * MSG_DOODLE_DATA_CHANGED so receivers can rebuild the logo.
     */
    private void onCmsDoodleDataChanged() {
        if (InitNuDoodleTask.sNuDoodleRunning) {
            return;
        }
        AppStatus.resetDoodleType();
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_DOODLE_DATA_CHANGED);
    }

    /**
     * Takes preloaded parsed animated data if HomeDataPreloadHelper has it and builds on the
     * calling thread; otherwise the build runs in the background with null data, which makes
     * createAnimateDoodleLogoSync load the data by type there.
     */
    private void createAnimateDoodleLogo(int type, ValueCallback<Boolean> callback) {
        AnimDoodleData2 data = HomeDataPreloadHelper.Companion.getInstance().takePreParsedAnimDoodle();
        if (data != null) {
            createAnimateDoodleLogoSync(type, data, callback);
        } else {
            ThreadManager.executeInBackground(() -> createAnimateDoodleLogoSync(type, data, callback));
        }
    }

    /**
     * Both outcomes assign mDoodleLogo and call the callback inside runOnUiThread, so view
     * creation and the callback happen on the UI thread even when this method runs in the
     * background.
     */
    private void createAnimateDoodleLogoSync(int type, AnimDoodleData2 data, ValueCallback<Boolean> callback) {
        if (data == null) {
            data = HomeDataPreloadHelper.Companion.getInstance().getAnimDoodleData(type);
        }
        // No data for this type: an empty AnimDoodleLogo replaces the current logo and the
        // callback receives false, so the caller's isLogoOk check decides the reply.
        if (data == null) {
            ThreadManager.runOnUiThread(() -> {
                mDoodleLogo = new AnimDoodleLogo(getContext());
                if (callback != null) {
                    callback.onReceiveValue(false);
                }
            });
            BrandTrackingLogger.log("createAnimateDoodleLogoSync data null");
        } else {
            // markThreadStart here and markThreadEnd inside the UI task bracket the hop from this
            // thread to the UI thread.
            PersonalDoodleManager.markThreadStart();
            final AnimDoodleData2 data1 = data;
            ThreadManager.runOnUiThread(() -> {
                PersonalDoodleManager.markThreadEnd();
                long time2 = System.currentTimeMillis();
                mDoodleLogo = new AnimDoodleLogo(getContext());
                // Type 5 uses the personalise style and matches shades in the wallpaper theme, and
                // reports a weather-doodle show once its animation composition has loaded.
                if (type == 5) {
                    ((AnimDoodleLogo) mDoodleLogo).setInPersonaliseStyle(true);
                    ((AnimDoodleLogo) mDoodleLogo).setMatchShadesInWallpaperTheme(true);
                    ((AnimDoodleLogo) mDoodleLogo).addOnCompositionLoadedListener(composition -> {
                        PersonalDoodleManager.reportWeatherDoodleShow();
                    });
                }
                // Touch listener, image paths, size and layout flags and animation settings are
                // copied from the data in the same order as the animated branch of
                // createDoodleLogo.
                PersonalDoodleManager.bindDoodleTouchListener(mDoodleLogo, data1.mLinkUrl);
                mDoodleLogo.setImagePath(data1.mImagePath);
                mDoodleLogo.setImageNightPath(data1.mImageNightPath);
                mDoodleLogo.setImageWallpaperPath(data1.mImageWallpaperPath);
                mDoodleLogo.setSize(data1.mWidth, data1.mHeight);
                mDoodleLogo.setInsetBottom(data1.mInsetBottom);
                mDoodleLogo.setFillWidth(data1.mFillWidth);
                ((AnimDoodleLogo) mDoodleLogo).setLoopTimes(data1.mLoopTimes);
                ((AnimDoodleLogo) mDoodleLogo).setTriggrType(data1.mTriggrType);
                ((AnimDoodleLogo) mDoodleLogo).setPlayTimes(data1.mPlayTimes);
                ((AnimDoodleLogo) mDoodleLogo).setAnimData(data1.mInDensity);
                // from and series are copied into locals so the visibility and click listeners
                // below keep the values of this build.
                int from = data1.mFrom;
                String series = data1.mSeries;
                // Runs whenever the logo becomes visible: business exposure for the series, the
                // display stat and the native S0 stat; type 5 also posts a DoodleTypeStatTask with
                // the personalised data read at that moment, skipped if it is null.
                mDoodleLogo.setDoodleVisibilityChangedListener(() -> {
                    sendBussinessExposeIfNeeded(series);
                    DoodleStats.statDoodleDisplay("cms_quark_anim_doodle2", from, series);
                    FenleVioStat.reportNativeS0Stat(true);
                    if (type == 5) {
                        PersonalizedDoodleData data2 = PersonalDoodleManager.getPersonaliseDoodleData();
                        if (data2 != null) {
                            String  doodle_type = data2.doodle_type;
                            int res_type = data2.res_type;
                            String biz = data2.biz;
                            ThreadManager.post(0, new DoodleTypeStatTask(doodle_type, res_type, biz));
                        }
                    }
                });
                if (data1.mUseHardware) {
                    ((AnimDoodleLogo) mDoodleLogo).enableHardwareAccelerate();
                }
                String url = data1.mLinkUrl;
                // Click handling and the LinkUrlReporter report are set only when the data has a
                // link url; without one the view gets no click listener from here.
                if (!TextUtils.isEmpty(url)) {
                    ((View) mDoodleLogo).setOnClickListener((v) -> {
                        WebWindowParams param = new WebWindowParams();
                        param.openFrom = WebWindowParams.OPEN_FROM_DOODLE;
                        // When the series has a doodle tracker, the tracker's appendParams
                        // decorates the url used as the window channel; otherwise the plain url is
                        // used.
                        if (series != null && BusinessStatUtils.hasTracker("doodle", series)) {
                            BusinessTracker stat = BusinessStatManager.getInstance().getTracker("doodle", series);
                            if (stat != null) {
                                param.channel = stat.appendParams(url);
                            }
                        } else {
                            param.channel = url;
                        }
                        // The web window is opened before the business click, the click stat and
                        // the JS event are sent.
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, param);
                        sendBussinessClickIfNeeded(series);
                        DoodleStats.statDoodleClick("cms_quark_anim_doodle2", from, param.channel, series);
                        // The JS event is sent last, so a JSONException only drops this event;
                        // navigation and stats have already been dispatched.
                        try {
                            JSONObject param1 = new JSONObject();
                            param1.put("series", data1.mSeries);
                            param1.put("url", data1.mLinkUrl);
                            JsSdkManager.getInstance().dispatchEvent("EVT_Global_DoodleOnClick", param1);
                        } catch (JSONException e) {
                        }
                        // Type 5 posts a resource stat and asks WeatherDoodleManager for a new
                        // weather doodle; type 2 records the click with its click number and
                        // tomorrow-recover values, which isWithinClickLimit later checks in
                        // createDoodleLogo.
                        if (type == 5) {
                            PersonalizedDoodleData personalData = PersonalDoodleManager.getPersonaliseDoodleData();
                            if (personalData != null) {
                                String  doodle_type = personalData.doodle_type;
                                int res_type = personalData.res_type;
                                String biz = personalData.biz;
                                ThreadManager.post(0, new DoodleResStatTask( doodle_type, res_type, biz));
                            }
                            BrandTrackingLogger.log("点击weather doodle触发doodle请求");
                            WeatherDoodleManager.getInstance().requestWeatherDoodle(null, true, "doodle_click");
                        } else if (type == 2){
                            AppStatus.recordClick(type,series,data1.mClickNum,data1.mTomorrowRecover);
                        }
                    });
                    LinkUrlReporter.report(url, "doodle");
                }
                ((View) mDoodleLogo).setOnLongClickListener((v) -> {
                    // Long press is always consumed by returning true; isCancelable is false for
                    // type 5, so its menu has no close item.
                    if (data1 != null) {
                        showWallpaperContextMenu(data1.mSeries, type != 5, type);
                    }
                    return true;
                });
                long time3 = System.currentTimeMillis();
                if (callback != null) {
                    callback.onReceiveValue(true);
                }
            });
            // Reported from the calling thread right after the UI task is posted, without waiting
            // for that task to run.
            FenleVioStat.reportNativeCmsStat(true);
        }
    }

    // 根据涂鸦类型创建对应的涂鸦logo：1 图片，6 个性化图片，2/3/5 动效，4 网页
    private void createDoodleLogo() {
        // The type is read once and every branch below uses this value; a type outside 1 to 6
        // builds nothing and leaves mDoodleLogo unchanged.
        int doodleType = AppStatus.getDoodleType();
        ULog.i(TAG, "createDoodleLogo 1 : " + doodleType);
        // Types 1 and 6 both use ImageDoodleLogo; the view is assigned before any data check, so
        // an early return leaves an empty image logo as the current logo.
        if (doodleType == 1 || doodleType == 6) {
            mDoodleLogo = new ImageDoodleLogo(getContext());
            if (doodleType == 1) {
                DoodleData2 doodleData = DoodleModel2.getInstance().getData();
                if (doodleData == null) {
                    return;
                }
                // Series key derived from the data id and mid; it is checked against the dismissed
                // set and later passed to the long-press menu.
                String series = doodleData.getDataId() + doodleData.getMid();
                // A series the user dismissed leaves the empty view in place with nothing bound.
                if (AppStatus.isDismissed(series)) {
                    return;
                }
                FenleVioStat.reportNativeCmsStat(false);
                mDoodleLogo.setImagePath(doodleData.mImagePath);
                mDoodleLogo.setImageNightPath(doodleData.mImageNightPath);
                mDoodleLogo.setSize(doodleData.mWidth, doodleData.mHeight);
                mDoodleLogo.setInsetBottom(doodleData.mInsetBottom);
                mDoodleLogo.setFillWidth(doodleData.mFillWidth);
                // Called after both image paths and the size are set, so the theme update works on
                // the bound images.
                mDoodleLogo.onThemeChanged();
                ((ImageDoodleLogo) mDoodleLogo).setPrefetchData(createTDPrefetchDataWithDoodleData(doodleData));
                ((ImageDoodleLogo) mDoodleLogo).setDoodleVisibilityChangedListener(() -> {
                    DoodleStats.statDoodleDisplay("cms_quark_doodle2", 0, null);
                    FenleVioStat.reportNativeS0Stat(false);
                });
                // Image doodles navigate with the raw link url and send no business tracker click,
                // unlike the animated and web branches.
                if (!TextUtils.isEmpty(doodleData.mLinkUrl)) {
                    ((View) mDoodleLogo).setOnClickListener((v) -> {
                        WebWindowParams param = new WebWindowParams();
                        param.openFrom = WebWindowParams.OPEN_FROM_DOODLE;
                        param.channel = doodleData.mLinkUrl;
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, param);
                        DoodleStats.statDoodleClick("cms_quark_doodle2", 0, param.channel,null);
                    });
                }
                ((View) mDoodleLogo).setOnLongClickListener((v) -> {
                    // Type 1 passes isCancelable true, so its long-press menu offers both close
                    // and settings.
                    showWallpaperContextMenu(series, true, doodleType);
                    return true;
                });
                PersonalDoodleManager.bindDoodleTouchListener(mDoodleLogo, doodleData.mLinkUrl);
            } else {
                // Type 6 binds personalised image data instead of CMS data, and returns with an
                // empty view when there is none.
                PersonalizedDoodleData personalData = PersonalDoodleManager.getPersonaliseDoodleData();
                if (personalData == null) {
                    return;
                }
                mDoodleLogo.setImagePath(personalData.res_path);
                mDoodleLogo.setImageNightPath(personalData.res_dark_path);
                mDoodleLogo.setSize(personalData.width, personalData.height);
                mDoodleLogo.setInsetBottom(personalData.bottom);
                // Fill width is on only when ration is exactly 0.0F; for example ration 0.0 gives
                // true and 1.5 gives false.
                mDoodleLogo.setFillWidth(personalData.ration == 0.0F);
                ((ImageDoodleLogo) mDoodleLogo).setMatchShadesInWallpaperTheme(true);
                mDoodleLogo.onThemeChanged();
                ((View) mDoodleLogo).setOnLongClickListener((v) -> {
                    // The fixed series "personalise" with isCancelable false gives a settings-only
                    // menu; the close handler also clears personalised data for this series.
                    showWallpaperContextMenu("personalise", false, doodleType);
                    return true;
                });
                ((View) mDoodleLogo).setOnClickListener((v) -> {
                    // Clicking opens wallpaper settings with argument false, unlike the menu's
                    // settings item which passes true, then posts a resource stat.
                    PersonalDoodleManager.openWallpaperSetting(false);
                    if (personalData != null) {
                        String doodle_type = personalData.doodle_type;
                        int res_type = personalData.res_type;
                        String biz = personalData.biz;
                        ThreadManager.post(0, new DoodleResStatTask(doodle_type, res_type, biz));
                    }
                });
                mDoodleLogo.setDoodleVisibilityChangedListener(() -> {
                    if (personalData != null) {
                        String doodle_type = personalData.doodle_type;
                        int res_type = personalData.res_type;
                        String biz = personalData.biz;
                        ThreadManager.post(0, new DoodleTypeStatTask(doodle_type, res_type, biz));
                    }
                });
            }
        } else if (doodleType == 2
                || doodleType == 3
                || doodleType == 5) {
            // As with image logos, the animated view is assigned first, so the early return below
            // leaves an empty AnimDoodleLogo.
            mDoodleLogo = new AnimDoodleLogo(getContext());
            AnimDoodleData2 data = null;
            // Types 3 and 5 use the manually set data cached in ManualDoodleManager; type 5 also
            // switches to the personalise style and lets WeatherDoodleManager adjust the data
            // before its fields are read.
            if (doodleType == 3 || doodleType == 5) {
                data = ManualDoodleManager.getInstance().getCachedData();
                if (data != null) {
                    if (doodleType == 5) {
                        ((AnimDoodleLogo) mDoodleLogo).setInPersonaliseStyle(true);
                        ((AnimDoodleLogo) mDoodleLogo).setMatchShadesInWallpaperTheme(true);
                        WeatherDoodleManager.getInstance().changeWeatherDoodleIfNeeded(data, 0.0);
                    }
                }
            } else {
                // Type 2 uses the CMS animated data and drops it when the series is not showable
                // or its click limit has been reached.
                data = AnimDoodleModel2.getInstance().getData();
                if (data != null && !AppStatus.isSeriesShowable(data.mSeries, data.mDefaultShow)) {
                    data = null;
                }
                if (data != null && !AppStatus.isWithinClickLimit(doodleType, data.mSeries, data.mClickNum)) {
                    data = null;
                }
            }
            if (data == null) {
                return;
            }
            // Everything from here matches createAnimateDoodleLogoSync, except that prefetch data
            // is also attached when a link url exists.
            FenleVioStat.reportNativeCmsStat(true);
            mDoodleLogo.setImagePath(data.mImagePath);
            mDoodleLogo.setImageNightPath(data.mImageNightPath);
            mDoodleLogo.setImageWallpaperPath(data.mImageWallpaperPath);
            mDoodleLogo.setSize(data.mWidth, data.mHeight);
            mDoodleLogo.setInsetBottom(data.mInsetBottom);
            mDoodleLogo.setFillWidth(data.mFillWidth);
            ((AnimDoodleLogo) mDoodleLogo).setLoopTimes(data.mLoopTimes);
            ((AnimDoodleLogo) mDoodleLogo).setTriggrType(data.mTriggrType);
            ((AnimDoodleLogo) mDoodleLogo).setPlayTimes(data.mPlayTimes);
            ((AnimDoodleLogo) mDoodleLogo).setAnimData(data.mInDensity);
            PersonalDoodleManager.bindDoodleTouchListener(mDoodleLogo, data.mLinkUrl);
            int from = data.mFrom;
            String series = data.mSeries;
            ((AnimDoodleLogo) mDoodleLogo).setDoodleVisibilityChangedListener(() -> {

                // Same exposure, display and S0 stats as the asynchronous path, with the type 5
                // personalised stat read at display time.
                sendBussinessExposeIfNeeded(series);
                DoodleStats.statDoodleDisplay("cms_quark_anim_doodle2", from, series);
                FenleVioStat.reportNativeS0Stat(true);
                if (doodleType == 5) {
                    PersonalizedDoodleData data1 = PersonalDoodleManager.getPersonaliseDoodleData();
                    if (data1 != null) {
                        String  doodle_type = data1.doodle_type;
                        int res_type = data1.res_type;
                        String biz = data1.biz;
                        ThreadManager.post(0, new DoodleTypeStatTask(doodle_type, res_type, biz));
                    }
                }
            });
            if (data.mUseHardware) {
                ((AnimDoodleLogo) mDoodleLogo).enableHardwareAccelerate();
            }
            // data is reassigned above and so is not effectively final; this copy lets the lambdas
            // below capture it.
            AnimDoodleData2 finalData = data;
            String url = data.mLinkUrl;
            // Both the click listener and the prefetch data depend on a non-empty link url.
            if (!TextUtils.isEmpty(url)) {
                ((View) mDoodleLogo).setOnClickListener((v) -> {
                    WebWindowParams param = new WebWindowParams();
                    param.openFrom = WebWindowParams.OPEN_FROM_DOODLE;
                    if (series != null && BusinessStatUtils.hasTracker("doodle", series)) {
                        BusinessTracker stat = BusinessStatManager.getInstance().getTracker("doodle", series);
                        if (stat != null) {
                            param.channel = stat.appendParams(url);
                        }
                    } else {
                        param.channel = url;
                    }
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, param);
                    sendBussinessClickIfNeeded(series);
                    DoodleStats.statDoodleClick("cms_quark_anim_doodle2", from, param.channel, series);
                    try {
                        JSONObject param1 = new JSONObject();
                        param1.put("series", finalData.mSeries);
                        param1.put("url", finalData.mLinkUrl);
                        JsSdkManager.getInstance().dispatchEvent("EVT_Global_DoodleOnClick", param1);
                    } catch (JSONException e) {
                    }
                    if (doodleType == 5) {
                        PersonalizedDoodleData data1 = PersonalDoodleManager.getPersonaliseDoodleData();
                        if (data1 != null) {
                            String  doodle_type = data1.doodle_type;
                            int res_type = data1.res_type;
                            String biz = data1.biz;
                            ThreadManager.post(0, new DoodleResStatTask( doodle_type, res_type, biz));
                        }
                    } else if (doodleType == 2) {
                        // Only type 2 counts clicks; types 3 and 5 are not subject to the click
                        // limit here.
                        AppStatus.recordClick(doodleType, series,finalData.mClickNum,finalData.mTomorrowRecover);
                    }
                });
                ((AnimDoodleLogo) mDoodleLogo).setPrefetchData(createTDPrefetchDataWithAnimData(finalData));
            }
            ((View) mDoodleLogo).setOnLongClickListener((v) -> {
                // Type 5 gets a menu without the close item; types 2 and 3 get close and settings.
                if (finalData != null) {
                    showWallpaperContextMenu(finalData.mSeries, doodleType != 5, doodleType);
                }
                return true;
            });
        } else if (doodleType == 4) {
            // Web doodle: it is shown only when its series is showable (default true), the
            // wallpaper theme allows it and the click limit is not reached.
            FenleVioData data = FenleVioModel.getInstance().getData();
            boolean isContain = false;
            if (data != null) {
                isContain = AppStatus.isSeriesShowable(data.series, true);
            }
            // In the wallpaper theme, data not marked wallpaperDoodle is hidden; isContain can
            // only be true when data is non-null, so data is not dereferenced when null here.
            boolean mode = true;
            if (isContain && ResourceUtil.isWallpaperTheme() && !data.wallpaperDoodle) {
                mode = false;
            }
            // A reached click limit hides the doodle even if its series is showable.
            if (data != null && data.mShowInfo != null) {
                if (!AppStatus.isWithinClickLimit(doodleType, data.series, data.mShowInfo.mClickNum)) {
                    isContain = false;
                }
            }
            // Final visibility is showable and mode together, for example showable true, wallpaper
            // theme with wallpaperDoodle false gives false.
            if (isContain && mode) {
                isContain = true;
            } else {
                isContain = false;
            }
            // An existing web logo is reused: only its ok flag is updated and no new presenter or
            // listeners are created, so a repeated create message does not rebuild the web view.
            if (mDoodleLogo instanceof FenleVioLogo) {
                ULog.i(TAG, "createDoodleLogo 2.1 : " + isContain);
                ((FenleVioLogo) mDoodleLogo).setLogoOk(isContain);
                return;
            }
            ULog.i(TAG, "createDoodleLogo 3 : " + data);
            // When hidden, data is set to null so nothing is built and mDoodleLogo keeps whatever
            // logo it held before.
            if (!isContain) {
                data = null;
            }
            ULog.i(TAG, "createDoodleLogo 4 : " + data);
            if (data != null) {
                FenleVioStat.reportCmsStat();
                // A new web logo gets its presenter, which is given the data through showDoodle
                // before theme, listeners and prefetch data are set.
                mDoodleLogo = new FenleVioLogo(getContext());
                FenleVioPresenterImpl fenleVioPresenter = new FenleVioPresenterImpl((FenleVioLogo) mDoodleLogo);
                fenleVioPresenter.showDoodle(data);
                mDoodleLogo.onThemeChanged();
                String series = data.series;
                mDoodleLogo.setDoodleVisibilityChangedListener(() -> {
                    DoodleStats.statDoodleDisplay("cms_quark_web_doodle", 0, series);
                });
                ((FenleVioLogo) mDoodleLogo).setPrefetchData(createTDPrefetchDataWithWebData(data));
                FenleVioData dataF = data;
                ((FenleVioLogo) mDoodleLogo).setHolderOnClickListener(v -> {
                    // Without a target url the click shows a loading toast and does not navigate,
                    // yet the business click and statHolder event below are sent in both cases.
                    if (TextUtils.isEmpty(dataF.holderInfo.targetUrl)) {
                        ToastManager.getInstance().showCommonToast("正在加载，请稍候", Toast.LENGTH_SHORT);
                    } else {
                        WebWindowParams param = new WebWindowParams();
                        param.openFrom = WebWindowParams.OPEN_FROM_DOODLE;
                        if (series != null && BusinessStatUtils.hasTracker("doodle", series)) {
                            BusinessTracker stat = BusinessStatManager.getInstance().getTracker("doodle", series);
                            if (stat != null) {
                                param.channel = stat.appendParams(dataF.holderInfo.targetUrl);
                            }
                        } else {
                            param.channel = dataF.holderInfo.targetUrl;
                        }
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, param);
                        // The click is counted against the limit only when show info exists,
                        // matching the check made before building.
                        FenleVioData.ShowInfo showInfo = dataF.mShowInfo;
                        if (showInfo != null) {
                            AppStatus.recordClick(doodleType, series,showInfo.mClickNum,showInfo.mTomorrowRecover);
                        }
                    }
                    sendBussinessClickIfNeeded(series);
                    StatAgent.statEvent(FenleVioStatKeys.statHolder, FenleVioStat.buildCommonParams());
                });
                // Long press is handled only when longpress_takeover equals "1"; otherwise the
                // view's own long-press behaviour is left as is.
                if ("1".equals(data.longpress_takeover)) {
                    ((View) mDoodleLogo).setOnLongClickListener((v) -> {
                        if (dataF != null) {
                            showWallpaperContextMenu(dataF.series, true, doodleType);
                        }
                        return true;
                    });
                }
                // Scheduled after each new web logo is built; the reuse path above does not
                // schedule it again.
                FenleVioTimeoutHandler.schedule();
                ULog.i(TAG, "createDoodleLogo 5 : " + data);
            }
        }
    }

    /**
     * Null data gives null; otherwise the prefetch url and flags come straight from fields on the
     * animated data.
     */
    private PrefetchHelper.PrefetchData createTDPrefetchDataWithAnimData(AnimDoodleData2 data) {
        if (data == null) return null;
        PrefetchHelper.PrefetchData rtn = new PrefetchHelper.PrefetchData();
        rtn.url = data.mLinkUrl;
        rtn.enablePrefetch = data.mEnablePrefetch;
        rtn.enableDeepPrefetch = data.mEnableDeepPrefetch;
        rtn.bundleName = data.mBundleName;
        return rtn;
    }

    /**
     * Prefetch flags come from the nested PrefetchInfo; when it is missing, only the url is set
     * and the flags keep PrefetchData's defaults.
     */
    private PrefetchHelper.PrefetchData createTDPrefetchDataWithDoodleData(DoodleData2 data) {
        if (data == null) return null;
        PrefetchHelper.PrefetchData rtn = new PrefetchHelper.PrefetchData();
        rtn.url = data.mLinkUrl;
        DoodleData2.PrefetchInfo info = data.mPrefetchInfo;
        if (info != null) {
            rtn.enablePrefetch = info.mEnablePrefetch;
            rtn.enableDeepPrefetch = info.mEnableDeepPrefetch;
            rtn.bundleName = info.mBundleName;
        }
        return rtn;
    }

    /**
     * Web prefetch targets the holder's target url, so data without holderInfo yields null; flags
     * come from PrefetchInfo when present.
     */
    private PrefetchHelper.PrefetchData createTDPrefetchDataWithWebData(FenleVioData data) {
        if (data == null || data.holderInfo == null) return null;
        PrefetchHelper.PrefetchData rtn = new PrefetchHelper.PrefetchData();
        rtn.url = data.holderInfo.targetUrl;
        FenleVioData.PrefetchInfo info = data.mPrefetchInfo;
        if (info != null) {
            rtn.enablePrefetch = info.mEnablePrefetch;
            rtn.enableDeepPrefetch = info.mEnableDeepPrefetch;
            rtn.bundleName = info.mBundleName;
        }
        return rtn;
    }

    /**
     * 手动设置的涂鸦数据变化：在有效期内则记录起止时间，否则清零
     */
    @Override
    public void onManualSetChange(AnimDoodleData data) {
        // Data counts as active only strictly inside its window: with start 100 and end 200, now
        // 150 stores the times, while now 200 or 100 takes the else branch and writes zeros.
        if (data != null
                && data.getEndTime() > CmsUtils.getCurrentTime()
                && data.getStartTime() < CmsUtils.getCurrentTime()) {
            //有数据需要展示
            if (!StringUtils2.equalsNullSafe("personalise", data.mSeries)) {
                SharedPrefs.putLongIn(
                        AppContextHolder.getApplicationContext(),
                        "CCB980D06D447B10",
                        "352FD876B8D1B1E589E33B34A7BAB20F",
                        data.getStartTime());
                SharedPrefs.putLongIn(
                        AppContextHolder.getApplicationContext(),
                        "CCB980D06D447B10",
                        "A159C4258050468FADCA6F0E8401C65F",
                        data.getEndTime());
            }
            // 展示doodle
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_SHOW_DOODLE);
        } else {
            // Expired, not yet started or null data clears both stored times to 0.
            SharedPrefs.putLongIn(
                    AppContextHolder.getApplicationContext(),
                    "CCB980D06D447B10",
                    "352FD876B8D1B1E589E33B34A7BAB20F",
                    0L);
            SharedPrefs.putLongIn(
                    AppContextHolder.getApplicationContext(),
                    "CCB980D06D447B10",
                    "A159C4258050468FADCA6F0E8401C65F",
                    0L);
            // 展示doodle
            EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_SHOW_DOODLE);
        }
    }

    /**
     * backToHome is computed for every notification: it is true only when the current window is a
     * WebWindow that reports it is on the home page.
     */
    @Override
    public void onNotification(int type, Message msg) {
        boolean backToHome = false;
        AbsWindow cur = getWindowManager().getCurrentWindow();
        if (cur instanceof WebWindow) {
            if (((WebWindow) cur).isInHomePage()) {
                backToHome = true;
            }
        }
        if (NotificationIds.NOTIFY_THEME_CHANGED == type) {
            //皮肤切换
            boolean support = PelreTo.getBoolean("cms_anim_doodle_toggle_switch", true);
            if (support
                    && mDoodleLogo instanceof AnimDoodleLogo
                    && ((AnimDoodleLogo) mDoodleLogo).isInPersonaliseStyle()) {
                return;
            }
            if (mDoodleLogo != null) {
                mDoodleLogo.onThemeChanged();
            }
        } else if ((NotificationIds.NOTIFY_PAGE_GO_BACK == type && backToHome)
                || NotificationIds.NOTIFY_WEB_WINDOW_SHOW == type
                || (NotificationIds.NOTIFY_WEB_WINDOW_STATE_CHANGE == type
                && backToHome
                && msg.arg1 == 0)) {
            // 回到主页doodle曝光，首次触发时跳过
            if (isFirstBoost) {
                // The first qualifying notification only clears the flag; exposure is sent from
                // the second one on.
                isFirstBoost = false;
            } else {
                dongFengExposeWhenBackToHome();
            }
        }
    }

    /**
     * Re-sends business exposure after returning home, only for type 2 with an animated logo or
     * type 4 with a web logo; type and data are read when the posted task runs.
     */
    private void dongFengExposeWhenBackToHome() {
        ThreadManager.post(0, () -> {
            if (AppStatus.isDoodleAvailable() && mDoodleLogo != null) {
                if (AppStatus.getDoodleType() == 2
                        && mDoodleLogo instanceof AnimDoodleLogo) {
                    AnimDoodleData2 data = AnimDoodleModel2.getInstance().getData();
                    // Type 2 exposure also needs the series to be showable; the type 4 branch only
                    // needs non-null data.
                    boolean contain = data != null ? AppStatus.isSeriesShowable(data.mSeries, data.mDefaultShow) : false;
                    if (contain) {
                        sendBussinessExposeIfNeeded(data.mSeries);
                    }

                } else if (AppStatus.getDoodleType() == 4
                        && mDoodleLogo instanceof FenleVioLogo) {
                    FenleVioData data = FenleVioModel.getInstance().getData();
                    if (data != null) {
                        sendBussinessExposeIfNeeded(data.series);
                    }
                }
            }
        });
    }

    /**
     * Persists the two doodle switches; Boolean.valueOf gives true only for "true" ignoring case,
     * so null or any other value stores false, and other keys are ignored.
     */
    @Override
    public void onUcParamChange(ICDParamChangeListener.ParamChangeType type, String key, String value) {
        switch (key) {
            case CD_PARAM_ENABLE_IMAGE_DOODLE:
                SharedPrefs.putBooleanIn(AppContextHolder.getApplicationContext(), "EF56CBD4C21765A2", "7C720197557B1F90", Boolean.valueOf(value));
                break;
            case CD_PARAM_ENABLE_ANIM_DOODLE:
                SharedPrefs.putBooleanIn(AppContextHolder.getApplicationContext(), "CCB980D06D447B10", "C6044F3BF55BFA78", Boolean.valueOf(value));
                break;
        }
    }

    /**
     * Runs at most once per controller; data without a url ends the attempt for good because
     * mHasPrerender is already set.
     */
    private void prerender() {
        if (mHasPrerender) {
            return;
        }
        mHasPrerender = true;
        DoodlePrerenderData prerenderData = DoodlePrerenderModel.getInstance().getPrerenderData();
        if (prerenderData == null || TextUtils.isEmpty(prerenderData.url)) {
            return;
        }
        // The prerender is added after prerenderTime, and any exception inside is swallowed so a
        // bad config cannot break the UI task.
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                try {
                    DoodlePrerenderData data = prerenderData;
                    int delay = data.delay;
                    String mode = data.mode;
                    // Flags combine by bit OR: mode "relay" gives 1, a match rule containing
                    // "prefix" adds 2 and "ignore_query" adds 4, so "relay" with
                    // "prefix,ignore_query" passes 7 and no mode or rule passes 0.
                    int type = 0;
                    if (!TextUtils.isEmpty(mode) && mode.equals("relay")) {
                        type = 1;
                    }
                    int match = 0;
                    String matchrule = data.match;
                    if (!TextUtils.isEmpty(matchrule)) {
                        if (matchrule.contains("prefix")) {
                            match |= 2;
                        }
                        if (matchrule.contains("ignore_query")) {
                            match |= 4;
                        }
                    }
                    CompassController.getInstance().addPrerender(AppContextHolder.getCurrentContext(),
                            data.url, null, type | match, delay, null);
                } catch (Exception e) {
                }
            }
        }, prerenderData.prerenderTime);
    }

    /**
     * No tracker for the series means no click is sent; the tracker is looked up again on each
     * call.
     */
    private void sendBussinessClickIfNeeded(String series) {
        BusinessTracker stat = BusinessStatManager.getInstance().getTracker("doodle", series);
        if (stat != null) {
            stat.sendClick(series, false);
        }
    }

    /**
     * Exposure counterpart of the click helper, sent only when a doodle tracker exists for the
     * series.
     */
    private void sendBussinessExposeIfNeeded(String series) {
        BusinessTracker stat = BusinessStatManager.getInstance().getTracker("doodle", series);
        if (stat != null) {
            stat.sendExpose(series);
        }
    }

    /**
     * The shared adapter is cleared first so items from an earlier menu are not carried over; the
     * settings item is always added after the optional close item.
     */
    private void showWallpaperContextMenu(String series, boolean isCancelable, int doodleType) {
        final ContextMenuAdapter adapter = ContextMenuManager.getInstance().getOrCreateAdapter(getContext());
        adapter.clearItems();
        int color = ResourceUtil.sDefaultColor;
        int size = DimenUtil.dpToPx(48.0F);
        // Close appears only when isCancelable is true and the type is not 5 or 6: type 2 with
        // true gives close and settings, any type with false gives settings only.
        if (isCancelable
                && (doodleType == 5 || doodleType == 6)) {
            //天气涂鸦和个性化图片涂鸦不提供关闭项
        } else {
            if (isCancelable) {
                ContextMenuItem close = new ContextMenuItem();
                close.setText(ResourceUtil.getString(R.string.text_doodle_close));
                close.setTypeface(Typeface.DEFAULT_BOLD);
                // Item ids 10025 and 10026 are the values the click handler below matches to close
                // and settings.
                close.setItemId(10025);
                close.setItemHeight(size);
                adapter.addItem(close);
            }
        }
        ContextMenuItem setting = new ContextMenuItem();
        setting.setText(ResourceUtil.getString(R.string.text_setting_doodle));
        setting.setTypeface(Typeface.DEFAULT_BOLD);
        setting.setItemId(10026);
        setting.setItemHeight(size);
        adapter.addItem(setting);
        ContextMenuManager.getInstance().show(getContext(), new ContextMenuListener() {
            @Override
            public void onContextMenuShow() {
                DoodleStats.statSourceDisplay(doodleType);
            }

            @Override
            public void onContextMenuHide() {
            }

            @Override
            public void onContextMenuItemClick(ContextMenuItem item, Object event) {
                //关闭按钮
                int doodleTypeFinal = doodleType;
                // Close reads the current AppStatus type, not the doodleType argument: types 3 and
                // 5 clear the manual doodle, others send MSG_CLOSE_DOODLE with the series.
                if (item.getItemId() == 10025) {
                    String seriesFinal = series;
                    //个性化数据点关闭，必须移除数据
                    if (StringUtils2.equalsNullSafe(seriesFinal, "personalise")) {
                        PersonalDoodleManager.clearPersonaliseDoodleData("home_menu");
                    }
                    if (AppStatus.getDoodleType() == 3 ||
                            AppStatus.getDoodleType() == 5) {
                        ManualDoodleManager.getInstance().clearManualDoodle(new CmsResultHandler());
                    } else {
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_CLOSE_DOODLE, 0, 0, seriesFinal);
                    }
                    //统计
                    HashMap<String, String> bizStatParams = new HashMap<>();
                    // The series parameter is omitted when the series is null or empty, so the
                    // close event still fires without it.
                    if (!TextUtils.isEmpty(seriesFinal)) {
                        bizStatParams.put("series", seriesFinal);
                    }
                    StatAgent.statEvent(HomePageStatKeys.STAT_DOODLE_CLOSE, bizStatParams);
                    DoodleStats.statAction("close", doodleTypeFinal);
                } else if (item.getItemId() == 10026) {
                    // Settings opens wallpaper settings with true, then records a setting action
                    // for the type shown.
                    PersonalDoodleManager.openWallpaperSetting(true);
                    //统计
                    DoodleStats.statAction("setting", doodleTypeFinal);
                }
            }
        });
    }

    /**
     * Started at most once: an already created worker returns at once; the delay comes from CMS
     * config with default "3000", so 3000 ms unless configured.
     */
    private void initNativeDoodleWorker() {
        if (NativeDoodleWorker.getInstance().isCreated()) {
            return;
        }
        try {
            String delayStr = CMSService.getInstance().getParamConfig("cms_native_doodle_worker_delay_time", "3000");
            int delay = Integer.valueOf(delayStr);
            // A negative delay such as "-1" turns the worker off; a value that does not parse
            // throws and is swallowed by the catch, so no worker starts.
            if (delay < 0) {
                return;
            }
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    // The cache is initialized and the create listener attached before create is
                    // called, so creation results reach the stats below.
                    UCacheInitializer.getInstance().initialize();
                    // Each of the three callbacks sends a custom stat with its own event name;
                    // none retries creation.
                    NativeDoodleWorker.getInstance().setCreateListener(new BundleResultListener() {
                        @Override
                        public void onBundleError(String instanceId, String bundleName, int errorCode, String errorMsg) {
                            StatAgent.statCustom(null, 19999, "nativedoodle_worker_create_fail", null, null, null, new HashMap<>());
                        }

                        @Override
                        public void onCreateError(String instanceId, String bundleName) {
                            StatAgent.statCustom(null, 19999, "nativedoodle_worker_create", null, null, null, new HashMap<>());
                        }

                        @Override
                        public void onBundleSuccess(String instanceId, String bundleName) {
                            StatAgent.statCustom(null, 19999, "nativedoodle_worker_create_success", null, null, null, new HashMap<>());
                        }
                    });
                    NativeDoodleWorker.getInstance().create();
                }
            }, delay);
        } catch (Exception e) {

        }
    }
}
