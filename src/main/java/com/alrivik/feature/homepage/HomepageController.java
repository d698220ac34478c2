/*
 * Builds the home page on the CREATE_HOMEPAGE message and then keeps it in step with message and
 * notification traffic. It swaps the plain logo and doodle logos, shows or hides the preset-word
 * area and the pick icon, plays the search-bar lottie and opens the AI agent task window.
 * createHomePage creates the page and its presenter once, registers them with shared managers, and
 * dispatches requests that other controllers answer with the navigation, doodle and note views.
 * The state shared between the handlers lives in a few fields: the create flag, the
 * wait-for-create flag, the default-logo flag, the lottie throttle time and the first-visibility
 * flag. Several handlers use the page or presenter without a null check, so they expect
 * CREATE_HOMEPAGE to have been handled first.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import calveren.CalveRenController;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.channel.ActivationManager;
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo;
import com.alrivik.business.promotion.doodle.view.DoodleLogoView;
import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.aiagenttask.AiAgentTaskManager;
import com.alrivik.feature.aiagenttask.AiAgentTaskWindow;
import com.alrivik.feature.aiagenttask.AiTaskEntryConfig;
import com.alrivik.feature.aiagenttask.StatAiAgentPanelDisplayTask;
import com.alrivik.feature.aiagenttask.banner.HomePageAiBannerManager;
import com.alrivik.feature.homepage.operation.HomeOperationCommonCMSData;
import com.alrivik.feature.homepage.preset.EvraNoView;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.homepage.widget.HomeAiSuperInputBox;
import com.alrivik.feature.integration.calveren.CalveRenConfig;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;
import com.alrivik.feature.integration.calveren.utils.CalveRenStatHelper;
import com.alrivik.feature.integration.evrano.IntegrationPresetConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfigManager;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.startup.trace.ActivePromotionTrace;
import com.alrivik.startup.trace.AppLaunchTraceHelper;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.thread.ThreadManager;

import app.homepage.aipick.HomeAiPickOperation;
import app.homepage.aipick.InitTask;
import app.ai.search.AiSearchToolUtils;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import appstatus.AppStatus;
import brandtracking.BrandTrackingLogger;
import cardstat.IntegrateCardLog;
import cardstat.IntegrateCardStat;
import cardstat.ParseStatusStat;
import cms.PelreTo;
import app.calveren.FunctionCardManager;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.evrano.EvraNoFacade;
import settings.SettingsManager;
import app.util5.StringUtils2;
import app.doodle.weather.PersonalDoodleManager;
import window.stack.WindowStackApi;

import message.EventDispatcher;
import message.MessageIds;
import event.NotificationIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every message handler runs inside one if/else-if chain, so each message id triggers at most one
 * branch; notifications also end by forwarding every id to the page and the presenter.
 */
public class HomepageController extends BaseController {
    /**
     * The page view, created once in createHomePage and never replaced; it stays null until
     * CREATE_HOMEPAGE arrives.
     */
    private HomeContentView mHomePage;
    /**
     * The presenter is bound to mHomePage as both presenter and touch callback; handlers that call
     * it directly assume the page has been created.
     */
    private HomeMainView mHomePagePresenter;
    /**
     * This flag turns true at the end of createHomePage, so later calls return at once and
     * QUERY_HOMEPAGE_STATE can report whether the page is ready.
     */
    private boolean mIsCreateHomePage = false;
    /**
     * This field holds the most recent doodle cross-fade; createDoodle reads it to skip a new swap
     * while one is still running.
     */
    private AnimatorSet mAnimatorSet;
    /**
     * This holds the wall-clock time of the last home-entry lottie check, used to drop entries
     * that arrive within 300 ms of the previous one.
     */
    private long mLastCheckLottieTime;
    // 缺省logo  doodle  在doodle初始化过程中 会展示缺省logo
    private boolean mHasShowDefaultLogoFromDoodle = false;
    /**
     * This is set when QUERY_HOMEPAGE_STATE arrives before the page exists, and consumed once by
     * showEvraNoIfNeed during creation; it is volatile so a write from another thread is seen by
     * the creating thread.
     */
    private volatile boolean mNeedWaitCreateHomepage = false;
    /**
     * This stays true until the first HOME_VISIBILITY_CHANGED notification of either kind has been
     * handled, so the first entry skips the lottie and presenter work.
     */
    private boolean mIsFirstBoot = true;
    /**
     * The last AI agent task window pushed by this controller, kept so theme changes can be passed
     * on to it.
     */
    private AiAgentTaskWindow mAiAgentTaskWindow;

    /**
     * Creates the page and presenter only if mHomePage is null, but the navigation, doodle, note
     * and search-bar steps run on any call made before the create flag is set.
     */
    private void createHomePage(WindowManager2 windowManager, WindowStackApi windowStackManager) {
        if (mIsCreateHomePage) return;
        if (mHomePage == null) {
            AppLaunchTraceHelper.reportRootTrace("create_home", AppLaunchTraceHelper.threadInfoMap());
            ActivePromotionTrace.traceHomePageCreate();
            // Doodle animation data is pre-parsed in the background while the views are built on
            // this thread.
            HomeDataPreloadHelper helper = HomeDataPreloadHelper.Companion.getInstance();
            ThreadManager.runInBackground(() -> HomeDataPreloadHelper.preParseAnimDoodleData(helper));

            mHomePage = new HomePage(getContext(), windowManager, windowStackManager);
            mHomePagePresenter = new HomePagePresenter(((HomePage) mHomePage), getActivity(), getWindowManager());
            mHomePagePresenter.refreshEvraNo();
            // 绑定关系
            mHomePage.setPresenter(mHomePagePresenter);
            mHomePage.setTouchCallback(mHomePagePresenter);
            // The proxy manager and the card controller receive the page before the doodle request
            // below, because handleLogo later notifies the proxy's listeners.
            HomePageProxyManager.InstanceHolder.getInstance().setHomePage(mHomePage);
            CalveRenController.getInstance().onHomePageShow(mHomePage);
            EvraNoFacade.getInstance().initSession();
            EventDispatcher.getInstance().dispatch(MessageIds.HOMEPAGE_CREATED);
        }
        // These requests are answered by other controllers through EventDispatcher; createDoodle
        // passes false, so at first creation an unavailable doodle leaves the logo as it is.
        createNavigationView();
        PersonalDoodleManager.markWeatherDoodleStart();
        createDoodle(false);
        createNoteView();
        // 初始化预置词并更新searchBar
        handleSearchBarContent();
        // The flag is set only after handleSearchBarContent has consumed any pending wait request,
        // so a query answered before this point still sees false and re-arms the wait.
        mIsCreateHomePage = true;
        // Starts the AI pick operation's init task off the current thread once the page is marked
        // created.
        ThreadManager.runInBackground(new InitTask(HomeAiPickOperation.getInstance()));
        HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_INIT_FINISH_TIME);
    }

    /**
     * This runs on every CREATE_HOMEPAGE message, even when createHomePage returned early because
     * the page already existed.
     */
    private void dealWithBusinessAfterHomePageCreateFinished() {
        AiAgentTaskManager.instance.onHomePageCreated(mHomePage);
        HomePageAiBannerManager.INSTANCE.onStart();
        AppLaunchTraceHelper.stopTrace("create_home", Boolean.TRUE, null);
    }

    /**
     * needCheckLogoVisible decides whether the default logo is restored when no doodle can be
     * shown; refresh paths pass true, first creation passes false.
     */
    private void createDoodle(boolean needCheckLogoVisible) {
        if (mHomePage == null) {
            return;
        }
        // A doodle is attempted only when doodles are enabled and the page has a logo container;
        // otherwise the else branch only resets the personal doodle state.
        boolean doodleAvailable = AppStatus.isDoodleEnabled() && (mHomePage.getLogo() != null);
        BrandTrackingLogger.log("createDoodle before during:" + doodleAvailable);
        if (doodleAvailable) {
            BrandTrackingLogger.log("createDoodle");
            // The doodle view comes back asynchronously through this callback, which decides
            // between a cross-fade and a direct swap.
            EventDispatcher.getInstance().dispatch(MessageIds.CREATE_DOODLE_VIEW, 0, 0, new ValueCallback<View>() {
                @Override
                public void onReceiveValue(View doodleLogoView) {
                    Logger2.assertTrue(mHomePage.getLogo() instanceof LogoViewWrapper);
                    final LogoViewWrapper logoViewWrapper = (LogoViewWrapper) mHomePage.getLogo();
                    // Any result that is not a DoodleLogoView is treated as a failure: the default
                    // logo is shown and the wrapper's doodle slot is cleared.
                    if (!(doodleLogoView instanceof DoodleLogoView)) {
                        handleLogo(false);
                        logoViewWrapper.resetDoodleLogo();
                        PersonalDoodleManager.setDisabled(false);
                        BrandTrackingLogger.log("createDoodle logoViewWrapper error");
                        return;
                    }
                    final View oldDoodleLogoView = logoViewWrapper.getDoodleLogo();
                    // supportAnim is read before the setDisabled(false) call on the next line, so
                    // it reflects the personal doodle state as it was before this callback.
                    boolean supportAnim = PelreTo.getBoolean("cms_anim_doodle_toggle_switch", true) &&
                            PersonalDoodleManager.isDisabled();
                    PersonalDoodleManager.setDisabled(false);
                    // A cross-fade needs both the old and the new view to be animated doodles and
                    // the CMS toggle to be on; every other combination falls through to a plain
                    // replace.
                    if ((oldDoodleLogoView instanceof AnimDoodleLogo)
                            && (doodleLogoView instanceof AnimDoodleLogo)
                            && supportAnim) {
                        // The last AnimatorSet is kept so a running cross-fade can be detected;
                        // each new cross-fade gets its own set with its own end listener.
                        if (mAnimatorSet == null) {
                            mAnimatorSet = new AnimatorSet();
                        }
                        if (mAnimatorSet.isRunning()) {
                            BrandTrackingLogger.log("mAnimatorSet.isRunning");
                            return;
                        }
                        mAnimatorSet = new AnimatorSet();
                        BrandTrackingLogger.log("命中动画切换doodle");
                        // The new view is added fully transparent on top of the old one, then both
                        // alpha animations run together for 300 ms, for example 1 to 0 on the old
                        // view and 0 to 1 on the new one.
                        doodleLogoView.setAlpha(0f);
                        logoViewWrapper.addDoodleLogo(doodleLogoView);
                        handleLogo(true);

                        ObjectAnimator hide = ObjectAnimator.ofFloat(oldDoodleLogoView, "alpha", 1f, 0f);
                        ObjectAnimator show = ObjectAnimator.ofFloat(doodleLogoView, "alpha", 0f, 1f);
                        mAnimatorSet.setDuration(300);
                        mAnimatorSet.playTogether(hide, show);
                        // Once the fade ends, the old view is removed only if it is still a direct
                        // child of the wrapper, so a view already moved elsewhere is left alone
                        // and any removal exception is swallowed.
                        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                BrandTrackingLogger.log("Homepage removeDoodleView");
                                if (oldDoodleLogoView != null) {
                                    try {
                                        if (oldDoodleLogoView.getParent() == logoViewWrapper) {
                                            BrandTrackingLogger.log("removeDoodleView");
                                            logoViewWrapper.removeView(oldDoodleLogoView);
                                        }
                                    } catch (Exception e) {
                                        // 移除失败时忽略
                                    }
                                }
                            }
                        });
                        mAnimatorSet.start();
                    } else {
                        logoViewWrapper.setDoodleLogo(doodleLogoView);
                        handleLogo(true);
                    }
                    HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_INIT_DOODLE_FINISH_TIME);
                }
            });
        } else {
            // No doodle: the personal doodle state is reset and the finish time is still recorded,
            // so the perf step is logged on both paths.
            PersonalDoodleManager.setDisabled(false);
            if (needCheckLogoVisible) {
                handleLogo(false);
            }
            HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_INIT_DOODLE_FINISH_TIME);
        }
    }

    /**
     * The payload is a two-element array, the home page at index 0 and the boxed flag at index 1.
     */
    private void createDoodleAnimView(boolean needCheckLogoVisibility) {
        Object[] objects = {mHomePage, needCheckLogoVisibility};
        EventDispatcher.getInstance().dispatch(MessageIds.CREATE_DOODLE_ANIM_VIEW, 0, 0, objects);
    }

    /**
     * This decides on home entry whether the AI pick lottie should play on the search bar,
     * returning early while the preset-word prefix is visible or a deep-think tool is selected.
     */
    private void checkAiPickLottie() {
        ULog.i("HomeAiPickOperation", "checkAiPickLottie");
        // A visible preset-word container that shows its prefix view takes priority over the
        // lottie.
        if (mHomePage != null
            && mHomePage.getEvraNoContainer() instanceof EvraNoView
            && mHomePage.getEvraNoContainer().getVisibility() == View.VISIBLE
            && ((EvraNoView) mHomePage.getEvraNoContainer()).isPrefixViewVisible()
        ) {
            ULog.i("HomeAiPickOperation", "checkAiPickLottie isPrefixViewVisible");
            return;
        }
        // With the deep-think left icon and a non-empty tool id the lottie is also skipped.
        if (HomeSearchBarConfig.getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK
            && !TextUtils.isEmpty(AiSearchToolUtils.getToolId())) {
            ULog.i("HomeAiPickOperation", "checkAiPickLottie isPrefixViewVisible");
            return;
        }

        // Plays only when operation data exists, the word is not a festival word and the lottie
        // type is normal; lottieRepeatTime must parse as an int, and lottieEndStatus "1" means
        // stop on the end frame.
        HomeOperationCommonCMSData item = HomeAiPickOperation.getInstance().getDisplayData();
        if (item != null
            && mHomePage != null
            && mHomePage.getSearchBar() != null
            && EvraNoFacade.getInstance().getWordType() != IntegrationPresetConfig.EvraNoType.FESTIVAL
            && EvraNoFacade.getInstance().getLottieType() == IntegrationPresetConfig.EvraNoLottieType.NORMAL) {
            ((AbsHomeSearchBar) mHomePage.getSearchBar())
                .playAiPickLottie(item.lottieDestPath, item.lottieDestPath, Integer.parseInt(item.lottieRepeatTime), TextUtils.equals("1", item.lottieEndStatus));
            // After the lottie starts, exposure is reported and the preset-word area is hidden so
            // both do not show at once.
            HomeAiPickOperation.getInstance().reportExposure();
            hideEvraNoView();
            ULog.i("HomeAiPickOperation", "checkAiPickLottie show");
        }
    }

    private void createNavigationView() {
        EventDispatcher.getInstance().dispatch(MessageIds.CREATE_NAVIGATION_VIEW, 0, 0, mHomePage);
    }

    /**
     * The note view arrives through the callback and is handed to the page; this assumes mHomePage
     * is already set.
     */
    private void createNoteView() {
        EventDispatcher.getInstance().dispatch(MessageIds.CREATE_NOTE_VIEW, 0, 0, (ValueCallback<NoteView>) view -> mHomePage.setNoteView(view));
    }

    /*
     * 兼容逻辑：
     *  1、云端开关打开后，doodle和logo显示逻辑均以真实状态为准，确保当doodle消失后logo可以正常显示，或者doodle成功后logo成功隐藏
     *  2、云端开关不开启，则doodle创建前logo默认显示，doodle显示后隐藏logo，doodle消失后显示logo
     */
    private void handleLogo(boolean showDoodleLogo) {
        // The rules in the comment above are applied in this table: switch on means the argument
        // alone decides, while switch off means once SHOW_DEFAULT_LOGO has set the flag, even
        // handleLogo(true) shows the default logo.
        BrandTrackingLogger.log("createDoodle handleLogo");
        if (mHomePage != null && mHomePage.getLogo() instanceof LogoViewWrapper) {
            BrandTrackingLogger.log("createDoodle handleLogo showDoodleLogo:" + showDoodleLogo);
            LogoViewWrapper logoViewWrapper = (LogoViewWrapper) mHomePage.getLogo();
            // The CMS switch defaults to true, so the real-state behaviour applies unless the
            // setting turns it off.
            boolean cmsEnabled = PelreTo.getBoolean("cms_doodle_logic_switch", true);
            if (cmsEnabled) {
                if (showDoodleLogo) {
                    logoViewWrapper.showDoodleLogo();
                    AppStatus.setDoodleLogoShown(true);
                } else {
                    logoViewWrapper.showDefaultLogo();
                    AppStatus.setDoodleLogoShown(false);
                }
            } else {
                // Example with the switch off: after SHOW_DEFAULT_LOGO, a later HIDE_LOGO
                // notification still ends in showDefaultLogo and AppStatus records false.
                if (showDoodleLogo && !mHasShowDefaultLogoFromDoodle) {
                    logoViewWrapper.showDoodleLogo();
                    AppStatus.setDoodleLogoShown(true);
                } else {
                    logoViewWrapper.showDefaultLogo();
                    AppStatus.setDoodleLogoShown(false);
                }
            }
            // The logo's bottom inset changes with the chosen logo, so the presenter's margin is
            // updated after every switch.
            if (mHomePagePresenter != null) {
                mHomePagePresenter.setLogoMarginBottom(logoViewWrapper.getInsetBottom());
            }
        }
        // Listeners are notified even when the page or logo wrapper is missing and nothing was
        // switched.
        HomePageProxyManager.InstanceHolder.getInstance().notifyListeners();
    }

    /**
     * Called during creation, so a pending preset-word request is shown before the search bar is
     * refreshed.
     */
    private void handleSearchBarContent() {
        // 处理预置词
        showEvraNoIfNeed();
        SearchBarHelper.refresh();
    }

    /**
     * The text is cleared as well as hidden, so the word cannot reappear when only the visibility
     * is flipped back.
     */
    private void hideEvraNoView() {
        if (mHomePage != null
            && mHomePage.getEvraNoContainer() != null
            && mHomePage.getEvraNoView() != null
        ) {
            mHomePage.getEvraNoView().setText("");
            mHomePage.getEvraNoView().setVisibility(View.GONE);
            mHomePage.getEvraNoContainer().setVisibility(View.GONE);
        }
    }

    /**
     * This consumes the flag set by QUERY_HOMEPAGE_STATE: the word is shown once and the flag
     * cleared, so a second call does nothing.
     */
    private void showEvraNoIfNeed() {
        if (mNeedWaitCreateHomepage) {
            mNeedWaitCreateHomepage = false;
            EvraNoFacade.getInstance().showWord();
        }
    }

    private void onVoiceAutoChanged(boolean autoSwitch) {
        if (mHomePage != null)
            mHomePage.onVoiceAutoChanged(autoSwitch);
    }

    /**
     * Doodle creation touches views, so on the main thread it runs at once and from other threads
     * it is handed to ThreadManager.post rather than run in place.
     */
    private void refreshDoodle() {
        if (ThreadManager.isMainThread()) {
            createDoodle(true);
        } else {
            ThreadManager.post(2, () -> createDoodle(true));
        }
    }

    /**
     * This handles the SHOW_AI_PICK_LOTTIE bundle; it plays only when the prefix view is hidden
     * and the top window is a WebWindow on its home page.
     */
    private void tryShowAiPickLottie(Bundle bundle) {
        ULog.i("HomeAiPickOperation", "tryShowAiPickLottie");
        if (mHomePage != null && mHomePage.getSearchBar() != null) {
            if (mHomePage.getEvraNoContainer() instanceof EvraNoView && ((EvraNoView) mHomePage.getEvraNoContainer()).isPrefixViewVisible()) {
                ULog.i("HomeAiPickOperation", "tryShowAiPickLottie isPrefixViewVisible");
                return;
            }

            // Unlike checkAiPickLottie, this path checks the top window itself, because the
            // message can arrive while another window is in front.
            AbsWindow topWindow = getWindowManager().getTopWindow();
            boolean isInHomePage = topWindow instanceof WebWindow && ((WebWindow) topWindow).isInHomePage();
            if (!isInHomePage) {
                ULog.i("HomeAiPickOperation", "tryShowAiPickLottie not home");
                return;
            }
            int repeatTime = bundle.getInt("repeatTime");
            String lottiePath = bundle.getString("lottie_path");
            // repeatTime defaults to 0 and stopWithEndState to true when missing from the bundle,
            // and a null lottie_path skips playback entirely.
            boolean stopWithEndState = bundle.getBoolean("stopWithEndState", true);
            if (lottiePath != null) {
                // Exposure is reported only when no lottie is already playing, so a replay request
                // does not count twice.
                if (!((AbsHomeSearchBar) mHomePage.getSearchBar()).isLottiePlaying()) {
                    HomeAiPickOperation.getInstance().reportExposure();
                }
                ((AbsHomeSearchBar) mHomePage.getSearchBar()).playAiPickLottie(lottiePath, lottiePath, repeatTime, stopWithEndState);
                hideEvraNoView();
                ULog.i("HomeAiPickOperation", "tryShowAiPickLottie show");
            }
        } else {
            ULog.i("HomeAiPickOperation", "tryShowAiPickLottie null");
        }
    }

    /**
     * Handles the messages this controller receives; branches using mHomePage or
     * mHomePagePresenter without checks expect CREATE_HOMEPAGE to have run first.
     */
    @Override
    public void onMessage(int msg, Message message) {
        // 创建首页
        if (MessageIds.CREATE_HOMEPAGE == msg) {
            createHomePage(getWindowManager(), getWindowStackManager());
            // Business hooks run after creation so the AI task manager receives a built page.
            dealWithBusinessAfterHomePageCreateFinished();
        }
        // 显示底部导航栏
        else if (MessageIds.SET_BOTTOM_BAR_VISIBLE == msg) {
            // The payload must be a Boolean; unboxing a null obj would throw.
            Logger2.assertTrue(message.obj instanceof Boolean);
            mHomePage.setBottomBarVisible((Boolean) message.obj);
        } else if (MessageIds.NAVI_EDIT_STATE_CHANGED == msg) {
            // The bundle carries the editing state and the edit panel height, which the presenter
            // uses to place or hide the logo.
            Bundle bundle = (Bundle) message.obj;
            boolean isEditing = bundle.getBoolean("isEditingNavi");
            int editPanelHeight = bundle.getInt("editPanelH");
            mHomePagePresenter.setLogoVisible(isEditing, editPanelHeight);
        }
        // 刷新预置词
        else if (MessageIds.REFRESH_PRESET_WORD == msg) {
            mHomePagePresenter.refreshEvraNo();
        }
        // 展示doodle
        else if (MessageIds.SHOW_DOODLE == msg) {
            refreshDoodle();
            // Stats are sent only for a Map payload: canClickCount becomes "number" even when
            // null, and series is added only when not blank.
            if (message.obj instanceof Map) {
                Map map = (Map) message.obj;
                if (map != null) {
                    String number = (String) map.get("canClickCount");
                    String series = (String) map.get("series");
                    HashMap<String, String> args = new HashMap<>();
                    args.put("number", number);
                    if (StringUtils2.isNotBlank(series)) {
                        args.put("series", series);
                    }
                    StatAgent.onEvent(HomePageStatKeys.DOODLE_SHOW, args);
                }
            }
        }
        // 更新Doodle
        else if (MessageIds.UPDATE_DOODLE == msg) {
            ThreadManager.post(2, () -> createDoodle(true));
        }
        else if (MessageIds.SET_SHARE_FILE_DOODLE == msg) {
            // The preference stores false under this doodle sign in the share_file_doodle file;
            // the doodle is refreshed even when the sign is empty.
            if (message.obj instanceof String) {
                String doodleSign = (String) message.obj;
                if (!TextUtils.isEmpty(doodleSign)) {
                    SharedPrefs.putBooleanIn(AppContextHolder.getAppContext(), "share_file_doodle", doodleSign, false);
                }
                refreshDoodle();
            }
        }
        // 检查本地doodle文件是否存在
        else if (MessageIds.CHECK_DOODLE_FILE == msg) {
            if (message.obj instanceof String) {
                String doodleSign = (String) message.obj;
                // Only a missing local file triggers anything: the sign is marked true in
                // share_file_doodle and the doodle is rebuilt.
                if (!AppStatus.isDoodleFileExists(doodleSign)) {
                    if (!TextUtils.isEmpty(doodleSign)) {
                        SharedPrefs.putBooleanIn(AppContextHolder.getAppContext(), "share_file_doodle", doodleSign, true);
                    }
                    refreshDoodle();
                }
            }
        }
        else if (MessageIds.SHOW_DEFAULT_LOGO == msg) {
            // This flag is never cleared in this class, so with the CMS switch off the doodle logo
            // stays suppressed from here on.
            mHasShowDefaultLogoFromDoodle = true;
            handleLogo(false);
        }
        // 预置词消失
        else if (MessageIds.HIDE_PRESET_WORD == msg) {
            hideEvraNoView();
            // Hiding the preset word brings back the pick icon when it is enabled, and the
            // deep-think word is hidden as well.
            if (HomeSearchBarConfig.isPickIconEnabled()
                && mHomePage != null
                && mHomePage.getPickIcon() != null
                && (mHomePage.getPickIcon().getVisibility() != View.VISIBLE)) {
                mHomePage.getPickIcon().setVisibility(View.VISIBLE);
            }
            if (mHomePage != null
                && mHomePage.getSearchBar() instanceof HomeAiSuperInputBox) {
                ((HomeAiSuperInputBox)mHomePage.getSearchBar()).updateDeepThinkWordVisibility(false);
            }
        }
        // 显示运营预置词
        else if (MessageIds.SHOW_OPERATION_PRESET_WORD == msg) {
            if (message.obj instanceof String && mHomePage != null) {
                String operationWord = (String) message.obj;
                // A blank word or a missing container or view is treated like a hide, and return
                // leaves onMessage without showing anything.
                if (!StringUtils2.isNotBlank(operationWord)
                    || mHomePage.getEvraNoContainer() == null
                    || mHomePage.getEvraNoView() == null) {
                    hideEvraNoView();
                    if (HomeSearchBarConfig.isPickIconEnabled()
                        && mHomePage.getPickIcon() != null
                        && (mHomePage.getPickIcon().getVisibility() != View.VISIBLE)) {
                        mHomePage.getPickIcon().setVisibility(View.VISIBLE);
                    }
                    return;
                }
                ((EvraNoView)mHomePage.getEvraNoContainer()).showEvraNo(operationWord);
                mHomePage.getEvraNoContainer().setVisibility(View.VISIBLE);
                // Festival words hide the pick icon; otherwise the enabled icon is made visible
                // again.
                if (EvraNoFacade.getInstance().getWordType() == IntegrationPresetConfig.EvraNoType.FESTIVAL && mHomePage.getPickIcon() != null) {
                    mHomePage.getPickIcon().setVisibility(View.GONE);
                } else if (HomeSearchBarConfig.isPickIconEnabled()
                    && mHomePage.getPickIcon() != null
                    && (mHomePage.getPickIcon().getVisibility() != View.VISIBLE)) {
                    mHomePage.getPickIcon().setVisibility(View.VISIBLE);
                }
                if (mHomePage.getSearchBar() instanceof HomeAiSuperInputBox) {
                    ((HomeAiSuperInputBox)mHomePage.getSearchBar()).updateDeepThinkWordVisibility(false);
                }
            }
        }
        // query首页状态
        else if (MessageIds.QUERY_HOMEPAGE_STATE == msg) {
            // The callback always receives the current create flag; when it is false the next
            // createHomePage will show the preset word.
            if (message.obj instanceof ValueCallback) {
                    if (!mIsCreateHomePage) {
                        mNeedWaitCreateHomepage = true;
                    }
                    ((ValueCallback<Boolean>) message.obj).onReceiveValue(mIsCreateHomePage);
            }
        }
        // 相机图标动画
        else if (MessageIds.START_CAMERA_ICON_ANIMATION == msg) {
            if (mHomePage != null) {
                // arg1 is passed straight to the animation; the pick icon is hidden while it runs
                // and restored in the end listener if enabled.
                mHomePage.startCameraIconAnimation(message.arg1, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        EvraNoFacade.getInstance().onLottieEnd();
                        if (HomeSearchBarConfig.isPickIconEnabled()
                            && mHomePage.getPickIcon() != null
                            && (mHomePage.getPickIcon().getVisibility() != View.VISIBLE)) {
                            mHomePage.getPickIcon().setVisibility(View.VISIBLE);
                        }
                    }
                });
                if (mHomePage.getPickIcon() != null) {
                    mHomePage.getPickIcon().setVisibility(View.GONE);
                }
            }
        }
        // 展示searchBar上Lottie
        else if (MessageIds.SHOW_AI_PICK_LOTTIE == msg) {
            tryShowAiPickLottie((Bundle) message.obj);
        }
        // 打开AI任务窗口
        else if (MessageIds.OPEN_AI_AGENT_TASK_WINDOW == msg) {
            // A second open request while a task window is already on top is ignored, so windows
            // do not stack.
            if (getWindowManager().getTopWindow() instanceof AiAgentTaskWindow) {
                return;
            }
            String enter = "";
            String serverId = "";
            if (message.obj instanceof AiTaskEntryConfig) {
                AiTaskEntryConfig entryConfig = (AiTaskEntryConfig) message.obj;
                enter = entryConfig.getEnter();
                serverId = entryConfig.getServerId();
            }
            // Without an AiTaskEntryConfig payload the window opens with empty enter and server
            // id, and null values from the config are also replaced with empty strings.
            mAiAgentTaskWindow = new AiAgentTaskWindow(
                    getContext(),
                    getWindowManager(),
                    enter == null ? "" : enter,
                    serverId == null ? "" : serverId
            );
            mAiAgentTaskWindow.setOnTaskDataChange(new AiAgentTaskHomeHandler(AiAgentTaskManager.instance));
            getWindowManager().pushWindow(mAiAgentTaskWindow, true);
        }
    }

    /**
     * Each notification first gets its own handling below, then is always forwarded to the page
     * and presenter when they exist.
     */
    @Override
    public void onNotification(int id, Message message) {
        // A theme switch refreshes the search bar, the cards, the open task window and the banner.
        if (id == NotificationIds.THEME_CHANGED) { // 皮肤切换
            if (mHomePagePresenter != null)
                mHomePagePresenter.refreshSearchBar();
            CalveRenController.getInstance().reloadCard();
            if (mAiAgentTaskWindow != null) {
                mAiAgentTaskWindow.onThemeChanged();
            }
            HomePageAiBannerManager.INSTANCE.notifyThemeChanged();
        } else if (id == NotificationIds.SHOW_LOGO) { // logo显示
            // SHOW_LOGO maps to the default logo and HIDE_LOGO to the doodle logo, and both apply
            // only while doodles are enabled.
            if (AppStatus.isDoodleEnabled()) {
                handleLogo(false);
            }
        } else if (id == NotificationIds.HIDE_LOGO) { // logo隐藏
            if (AppStatus.isDoodleEnabled()) {
                handleLogo(true);
            }
        } else if (id == NotificationIds.DOODLE_STATE_CHANGED) {
            if (AppStatus.isDoodleEnabled()) {
                // With this preference on (the default), obj must be a Boolean and only a false
                // value, meaning not fully dismissed, triggers a refresh; with it off every change
                // refreshes.
                if (PrefsUtil.getBoolean("cms_doodle_dismiss_bug_fix", true)) {
                    boolean doodleCompletelyDismissed = (Boolean) message.obj;
                    if (!doodleCompletelyDismissed) {
                        refreshDoodle();
                    }
                } else {
                    refreshDoodle();
                }
            }
            // The float panel's theme update is posted through ThreadManager instead of running in
            // this handler.
            if (null != mHomePage && null != mHomePage.getAiAgentTaskFloatPanel()) {
                ThreadManager.post(2, () -> mHomePage.getAiAgentTaskFloatPanel().onThemeChanged());
            }
        } else if (NotificationIds.VOICE_AUTO_WAKEUP_CHANGED == id) {
            boolean autoSwitch = VoiceAutoWakeUpHelper.getInstance().isAutoWakeEnabled();
            onVoiceAutoChanged(autoSwitch);
        } else if (NotificationIds.VOICE_ASSISTANT_SETTING_CHANGED == id) {
            boolean isVoiceAssistantEnable = SettingsManager.getInstance().getBoolean("setting_voice_assistant", true);
            if (mHomePage != null) {

                mHomePage.setSearchBarVisible(isVoiceAssistantEnable);
            }
        } else if (NotificationIds.RESHOW_HOME_CARDS == id || NotificationIds.RESHOW_HOME_BANNER == id) {
            // Cards and banner are re-shown only when the top window is a WebWindow showing its
            // home page.
            if (getWindowManager() != null && getWindowManager().getTopWindow() instanceof WebWindow && ((WebWindow) getWindowManager().getTopWindow()).isInHomePage()) {
                CalveRenController.getInstance().onVisibilityChanged(true);
                HomePageAiBannerManager.INSTANCE.showBannerIfAllowed();
            }
        } else if (NotificationIds.ACTIVATION_CMS_READY == id) {
            // 新功能卡片是否被激活
            final CalveRenController controller = CalveRenController.getInstance();
            // The stored boolean defaults to false and is set to true only after a card is shown,
            // so an empty result leaves it false and a later notification tries again.
            if (!PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), "839741E580CC4DA1", "4849E682FB1E83EBECA46C1C4FF41383", false)) {
                boolean isNewFunctionCard = false;
                Map<String, String> cmsCache = ActivationManager.getInstance().getCmsCache();
                if (cmsCache != null && !cmsCache.isEmpty()) {
                    isNewFunctionCard = cmsCache.containsKey("new_function_card");
                }
                final CalveRenCommonCmsData cardItem = FunctionCardManager.getInstance().getCardItem();
                // A card counts as valid only when it exists and has a non-zero taskId; the
                // activation cache only decides the isNewFunctionCard stat flag.
                if (cardItem != null && cardItem.taskId != 0) {
                    CalveRenStatHelper.markBuwangTime();
                    IntegrateCardStat.reportParse("parse_integrate_card", true, isNewFunctionCard, null);
                    IntegrateCardLog.log("integrate card:布网返回的卡片数据");
                    controller.show(true,true);
                    CalveRenStatHelper.reportParseResult(true, "success");
                    PrefsUtil.putBooleanIn(AppContextHolder.getAppContext(), "839741E580CC4DA1", "4849E682FB1E83EBECA46C1C4FF41383", true);
                } else {
                    IntegrateCardStat.reportParse("parse_integrate_card", false, isNewFunctionCard, null);
                    CalveRenStatHelper.reportParseResult(true, "content_empty");
                }
            }
        } else if (NotificationIds.HOME_VISIBILITY_CHANGED == id) { // 首页从当前窗口切换到其它窗口
            // Any non-zero arg1 is handled as leaving; zero means entering.
            if (message.arg1 != 0) { // 离开首页
                EvraNoFacade.getInstance().markHomeReady();
                ParseStatusStat.setStatus(true);
                CalveRenController.getInstance().onVisibilityChanged(false);
                HomeAiPickOperation.getInstance().setShowing(false);
                if (mHomePagePresenter instanceof HomePagePresenter) {
                    ((HomePagePresenter) mHomePagePresenter).onHomePageHidden();
                }
                HomePageAiBannerManager.INSTANCE.onLeaveHomePage();
            } else { // 进入首页
                ParseStatusStat.setStatus(false);
                EvraNoFacade.getInstance().onExpose();
                SearchBarHelper.refresh();
                // Throttle example: entries at 1000 ms and 1200 ms differ by 200, not more than
                // 300, so the second skips the lottie check and the exposure stats.
                long currentTime = System.currentTimeMillis();
                if (currentTime - mLastCheckLottieTime > 300
                    && getWindowManager() != null
                    && getWindowManager().getTopWindow() instanceof WebWindow
                    && ((WebWindow) getWindowManager().getTopWindow()).isInHomePage()
                ) {
                    mLastCheckLottieTime = currentTime;
                    // The first visibility change, before mIsFirstBoot is cleared below, skips the
                    // lottie check and presenter callbacks but still records the time and sends
                    // the stats.
                    if (!mIsFirstBoot) {
                        checkAiPickLottie();
                        EvraNoFacade.getInstance().onHomeVisible();
                        if (mHomePagePresenter instanceof HomePagePresenter) {
                            ((HomePagePresenter) mHomePagePresenter).onHomePageShown();
                        }
                        if (mHomePagePresenter != null) {
                            // onPageStop is called only while the camera bubble is visible, AI
                            // search is off and the bubble location is FILE_PICK.
                            if (mHomePage != null
                                && mHomePage.getCameraBubble() != null
                                && mHomePage.getCameraBubble().getVisibility() == View.VISIBLE
                                && !HomeSearchBarConfig.isAiSearchEnabled()
                                && CameraBubbleManager.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.FILE_PICK) {
                                mHomePagePresenter.onPageStop();
                            }
                        }
                    }
                    // The exposure stats are built off the current thread; only the float panel
                    // stat task is posted back through ThreadManager.
                    ThreadManager.runInBackground(() -> {
                        if (HomeSearchBarConfig.getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.AI_PICK
                            && EvraNoFacade.getInstance().getLottieType() != IntegrationPresetConfig.EvraNoLottieType.FESTIVAL
                        ) {
                            CameraBubbleStat.reportBubbleClick();
                        } else if (HomeSearchBarConfig.getLeftIconType() == HomeSearchLeftBtnCmsModel.LeftIconType.DEEP_THINK) {
                            // show_status starts as the presenter's search word, is replaced by
                            // the tool id when caching is enabled, and falls back to "aisearch"
                            // when empty.
                            String showStatus = (mHomePagePresenter != null) ? mHomePagePresenter.getSearchWord() : "";
                            AiSearchModelConfigManager.getInstance();
                            if (AiSearchToolUtils.isCacheEnabled()) {
                                showStatus = AiSearchToolUtils.getToolId();
                            }
                            if (TextUtils.isEmpty(showStatus)) {
                                showStatus = "aisearch";
                            }
                            HashMap<String, String> args = new HashMap<>();
                            args.put("show_status", showStatus);
                            StatAgent.onExposure(HomePageStatKeys.AI_SEARCH_STATUS_SHOW, args);
                        }
                        // This can report a bubble click a second time in the same pass when the
                        // AI_PICK branch above also reported one.
                        if (HomeSearchBarConfig.isAiModelListEnabled() && HomeSearchBarConfig.isAiSearchEnabled()) {
                            CameraBubbleStat.reportBubbleClick();
                        }
                        if (null != mHomePage.getAiAgentTaskFloatPanel()) {
                            ThreadManager.post(2, new StatAiAgentPanelDisplayTask(false));
                        }
                        if (HomeSearchBarConfig.isAiModelListEnabled()) {
                            // The model list is copied before iterating, and null items or items
                            // not shown in the tab are skipped; each remaining one sends status
                            // "1" if expanded, otherwise "0".
                            List<AiSearchModelConfig.AiModelItem> aiSearchModelConfig = new ArrayList<>(AiSearchModelConfigManager.getInstance().getModelList());
                            int size = aiSearchModelConfig.size();
                            for (int i = 0 ; i < size ; i++) {
                                AiSearchModelConfig.AiModelItem aiModelItem = aiSearchModelConfig.get(i);
                                if (null == aiModelItem || !aiModelItem.isCanShowInTab()) {
                                    continue;
                                }
                                HashMap<String, String> map = new HashMap<>();
                                map.put("status", aiModelItem.isExpand ? "1" : "0");
                                map.put("tool_id", aiModelItem.toolId);
                                StatAgent.onExposure(HomePageStatKeys.AI_MODEL_TAB_SHOW, map);
                            }
                        }
                    });
                }
            }
            // This is cleared after both leaving and entering, so the first notification of either
            // kind ends the first-boot state.
            mIsFirstBoot = false;
        } else if (NotificationIds.ACCOUNT_LOGOUT == id) { // 切换帐号
            final CalveRenController controller = CalveRenController.getInstance();
            // Logout closes the card with the LOGOUT reason and unregisters the AI task manager;
            // login registers it again below.
            controller.close(CalveRenConfig.CloseType.LOGOUT);
            AiAgentTaskManager.instance.unregister();
        } else if (NotificationIds.HOME_RESUME == id) {
            if (mHomePagePresenter != null) {
                mHomePagePresenter.onHomeResume();
            }
        } else if (NotificationIds.ACCOUNT_LOGIN == id) {
            AiAgentTaskManager.instance.register();
        }
        if (mHomePage != null) {
            mHomePage.onNotification(id, message);
        }
        if (mHomePagePresenter != null) {
            mHomePagePresenter.onNotification(id, message);
        }
    }

    /**
     * When the app resumes on the home page, voice search is made visible again; it returns early
     * with no window manager.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getWindowManager() == null) {
            return;
        }
        AbsWindow window = getWindowManager().getTopWindow();
        // Only a WebWindow on its home page counts; any other top window leaves voice search
        // untouched.
        boolean isInHomePage = window instanceof WebWindow && ((WebWindow) window).isInHomePage();
        if (mHomePagePresenter != null && isInHomePage) {
            mHomePagePresenter.setVoiceSearchVisible(true);
        }
    }
}
