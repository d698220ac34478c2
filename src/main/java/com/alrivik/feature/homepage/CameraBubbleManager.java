/*
 * Drives the animated camera icon and its text bubble on the home page. A change manager chosen by
 * a CMS switch reports page changes to onPageChange, which reposts them through ThreadManager with
 * id 2. handlePageChange then tracks entering and leaving, keeps a session id, informs the
 * CameraEntranceManager listener, and either replays a bubble held while away or schedules an icon
 * shake. showBubble applies a bubble only while on the home page and otherwise stores it as
 * pending. startIconAnimation plays a Lottie asset over the icon. Static bubble text, location and
 * flags are shared by all instances and read by CameraBubbleStat.
 */
package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.uc.sdk.cms.CMSService;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.homepage.cmbubble.BubbleChangeManager;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLog;
import com.alrivik.feature.homepage.cmbubble.DefaultBubbleChangeManager;
import com.alrivik.feature.homepage.cmbubble.HomeEvenChangeManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.newfeature.UTPageChangeManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.alrivik.brivanix.operation.CameraEntranceManager;
import com.alrivik.brivanix.operation.CameraUICase;
import com.ucweb.common.util.thread.ThreadManager;

import pelreto.PelreTo;
import app.context2.Logger2;

import java.util.UUID;

import window.stack.WindowStackApi;

public class CameraBubbleManager implements UTPageChangeManager.PageChangeListener {

    /**
     * Counts home page entries. The value before the increment is the prefix of homeSessionId, so
     * the first entry gives an id starting with "0_" and leaves the count at 1.
     */
    public static int homeSessionCount;

    /**
     * On entering the home page this is set to the count, an underscore and a random UUID without
     * dashes, or the current millis if UUID creation throws. It is null after leaving.
     */
    private static String homeSessionId;

    private final WindowManager2 windowManager;

    private final BubbleChangeManager changeManager;

    /**
     * Container and icon stay null until setViews. handlePageChange stops before any bubble work
     * while either is null, and showBubble asserts that both are set.
     */
    private FrameLayout container;

    private ImageView iconView;

    private LottieAnimationViewEx lottieView;

    private LottieListener<LottieComposition> lottieListener;

    /**
     * The task is kept across animations so a loaded composition is reused. resetIconAnimation and
     * cancelIconLoad drop it, so the next start loads the asset again with the current day or
     * night choice.
     */
    private LottieTask<LottieComposition> lottieTask;

    private Animator.AnimatorListener animatorListener;

    /**
     * True from a successful startIconAnimation until resetIconAnimation or cancelIconLoad clears
     * it. While it is true, further starts return false.
     */
    private boolean animating;

    private CameraUICase cameraCase;

    /**
     * Every use casts this field to CameraEntranceManager, so any other implementation set here
     * throws ClassCastException when a callback fires.
     */
    private CameraUICase.CameraUIStateListener cameraStateListener;

    /**
     * Holds the latest bubble requested while off the home page. A newer request replaces it, and
     * entering the home page replays and clears it.
     */
    private PendingCameraBubble pendingBubble;

    private boolean inHomePage = false;

    /**
     * Per instance. It is set when showBubble schedules a shake and cleared on leaving the home
     * page, so showBubble shakes at most once per visit except for share_appearance cases.
     */
    private boolean shakeStarted = false;

    /**
     * Static and never cleared. Once any shake has been triggered, entering the home page
     * schedules a shake only if the current case has CMS data.
     */
    private static boolean shakeTriggered;

    /**
     * Static. It becomes true the first time a bubble view reports that it showed a bubble. After
     * that, showBubble passes false as the display flag except for share_appearance cases.
     */
    private static boolean bubbleShown;

    private static HomepageConfig.BubbleShowLocation bubbleLocation;

    /**
     * Holds the text and location of the last bubble applied on the home page, kept even when the
     * view declined to show it. CameraBubbleStat reads both.
     */
    private static String bubbleText = "";

    public CameraBubbleManager(WindowManager2 windowManager, WindowStackApi windowStack) {
        this.windowManager = windowManager;
        // The value "1", which is also the default, selects HomeEvenChangeManager; any other value
        // selects DefaultBubbleChangeManager.
        String switchStatus = CMSService.getInstance().getParamConfig("cd_camera_bubble_change_event", "1");
        if ("1".equals(switchStatus)) {
            changeManager = new HomeEvenChangeManager(windowManager, windowStack);
        } else {
            changeManager = new DefaultBubbleChangeManager();
        }
        changeManager.setPageChangeListener(this);
        // If page 0 is already current at construction, a change from -1 is faked so the entry
        // path runs. Because onPageChange posts it, that path runs after the constructor returns.
        int currentState = changeManager.getCurrentPageIndex();
        if (currentState == 0) {
            onPageChange(-1, currentState);
        }
        CameraBubbleLog.info("camera_bubble", "construct in main_page " + (currentState == 0));
    }

    public static void shakeCameraIcon(CameraBubbleManager manager) {
        // The flag is set before the CMS switch is checked, so a disabled shake still counts as
        // triggered for later page entries.
        shakeTriggered = true;
        String paramConfig = CMSService.getInstance().getParamConfig("cd_shake_main_page_camera_icon_every_time", "1");
        if ("1".equals(paramConfig)) {
            manager.startIconAnimation(manager.container, manager.iconView);
        }
    }

    // 重置动画状态
    static void resetIconAnimation(CameraBubbleManager manager) {
        // Clears the animating guard so another start is allowed. It also hides the Lottie view on
        // its next frame, and detaches and drops the task so the next start creates a fresh one.
        manager.animating = false;
        if (manager.lottieView != null) {
            manager.lottieView.post(() -> manager.lottieView.setVisibility(View.GONE));
        }
        if (manager.lottieTask != null) {
            manager.lottieTask.removeListener(manager.lottieListener);
            manager.lottieTask = null;
        }
        manager.lottieListener = null;
    }

    public static void clearBubbleText() {
        bubbleText = "";
    }

    // 返回数组分别表示摄像头图标动画开关和气泡展示开关
    @NonNull
    public static boolean[] getAnimationSwitches() {
        // The format is "icon;bubble", where "1" means on. A null or empty config keeps both true,
        // and a missing or empty part keeps its default. Example: "1;0" gives {true, false} with
        // festival style off and {false, false} with it on; "0" gives {false, true}.
        String switchStatusStr = CMSService.getInstance().getParamConfig("cms_enable_camera_bubble_animation", null);
        boolean[] animationSwitches = new boolean[]{true, true};
        if (!TextUtils.isEmpty(switchStatusStr)) {
            String[] switchStatusArr = switchStatusStr.split(";");
            // 摄像头图标动画
            if (switchStatusArr.length >= 1 && !TextUtils.isEmpty(switchStatusArr[0])) {
                animationSwitches[0] = "1".equals(switchStatusArr[0].trim()) && !HomeCmsSwitches.isFestivalStyleEnabled();
            }
            // 气泡展示
            if (switchStatusArr.length >= 2 && !TextUtils.isEmpty(switchStatusArr[1])) {
                animationSwitches[1] = "1".equals(switchStatusArr[1].trim());
            }
        }
        return animationSwitches;
    }

    public static HomepageConfig.BubbleShowLocation getBubbleShowLocation() {
        return bubbleLocation;
    }

    public static String getBubbleText() {
        return bubbleText;
    }

    public static void handlePageChange(CameraBubbleManager manager, int currentPageIndex, int newPageIndex) {
        if (currentPageIndex != 0 && newPageIndex != 0) {// 都离开了建首页,则不管
            return;
        }
        boolean loastHome = manager.inHomePage;
        // 是否进入首页
        manager.inHomePage = newPageIndex == 0;
        // 当前窗口为WebWindow且处于首页时，校正首页状态
        if (!manager.inHomePage) {
            // When the new index is not 0 but the current window is a WebWindow that reports its
            // home page, the code still treats this as being on the home page.
            AbsWindow window = manager.windowManager.getCurrentWindow();
            if (window instanceof WebWindow) {
                manager.inHomePage = ((WebWindow) window).isInHomePage();
            }
            if (manager.inHomePage) {
                CameraBubbleLog.debug("camera_bubble", "re correct home page state ");
            }
        }
        // Only a change in the home flag does any work, so repeated entries or repeated exits in a
        // row are ignored.
        if (loastHome != manager.inHomePage) {
            if (manager.inHomePage) {
                String uuid = System.currentTimeMillis() + "";
                try {
                    uuid = UUID.randomUUID().toString().replace("-", "");
                } catch (Exception ignored) {
                }
                homeSessionId = homeSessionCount + "_" + uuid;
            } else {
                homeSessionId = null;
            }
            CameraBubbleLog.info("camera_bubble", "update home session " + homeSessionId);

            if (!manager.inHomePage) {
                // On leaving, a new shake is allowed for the next visit. The listener hears that
                // the current case finished with LEFT_SHOW_PAGE, passed as both cases, and then
                // that the home page was left.
                manager.shakeStarted = false;
                CameraUICase currentCameraCase = manager.cameraCase;
                CameraUICase.ShowFinishScene showFinishScene = CameraUICase.ShowFinishScene.LEFT_SHOW_PAGE;
                if (manager.cameraStateListener != null) {
                    ((CameraEntranceManager) manager.cameraStateListener).onShowFinished(currentCameraCase, currentCameraCase, showFinishScene);
                }

                // 离开首页
                if (manager.cameraStateListener != null) {
                    ((CameraEntranceManager) manager.cameraStateListener).onLeftHomePage(currentCameraCase);
                }
            } else {
                // On entering, the session is counted and the listener is told the page is shown.
                // This happens before the view check below, so it also happens without views.
                homeSessionCount ++;
                if (manager.cameraStateListener != null) {
                    ((CameraEntranceManager) manager.cameraStateListener).onHomePageShow();
                }
                // Without views neither a bubble nor a shake is possible, and onBubbleShown is not
                // sent for this entry.
                if (manager.container == null || manager.iconView == null) {
                    return;
                }
                CameraUICase finalCase = null;
                // The pending bubble is taken and cleared first. It is then replayed with
                // fromPending true, which skips the DATA_CHANGE finish callback, after a 500 ms
                // delay.
                if (manager.pendingBubble != null) {
                    PendingCameraBubble pendingBubble = manager.pendingBubble;
                    manager.pendingBubble = null;
                    finalCase = PendingCameraBubble.getCameraCase(pendingBubble);
                    manager.showBubble(PendingCameraBubble.getBubbleView(pendingBubble), PendingCameraBubble.getCameraCase(pendingBubble), true, 500);
                } else {
                    finalCase = manager.cameraCase;
                    // The icon shakes unless a case without CMS data coincides with either an
                    // earlier shake or 10 s since first draw. Example: first draw 3 s ago, no
                    // earlier shake, no case gives a shake. At 12 s, a case lacking CMS data gives
                    // no shake. A case with CMS data always shakes. The PelreTo switch, off by
                    // default, must also be on.
                    boolean shouldShake = !((shakeTriggered || SystemClock.elapsedRealtime() - RuntimeSettings.sFirstDrawTime >= 10 * 1000L) && (finalCase == null || finalCase.getCmsData() == null));
                    if (shouldShake && PelreTo.getBoolean("cms_show_homepage_camera_shake_animation_switch", false)) {
                        ThreadManager.postDelayed(2, () -> shakeCameraIcon(manager), 500);
                    }
                }
                if (manager.cameraStateListener != null) {
                    ((CameraEntranceManager) manager.cameraStateListener).onBubbleShown(finalCase);
                }
            }
        }
    }

    /**
     * Returns true when the bubble was applied on the home page and false when it was stored as
     * pending. Views must have been set first.
     */
    private boolean showBubble(@NonNull CameraBubbleView bubbleView, @NonNull CameraUICase cameraCase, boolean fromPending, long delay) {
        Logger2.assertTrue(container != null);
        Logger2.assertTrue(iconView != null);
        pendingBubble = null;
        if (inHomePage) {
            // This local flag shadows the static one and is true only while no bubble view has yet
            // reported showing.
            boolean bubbleShown = !CameraBubbleManager.bubbleShown;
            boolean needIconAnimation = !shakeStarted;
            // For a new update rather than a replay, the listener hears that the previous case
            // finished with DATA_CHANGE. It receives the new case first and the old one second.
            if (!fromPending) {
                CameraUICase currentCase = this.cameraCase;
                CameraUICase.ShowFinishScene showFinishScene = CameraUICase.ShowFinishScene.DATA_CHANGE;
                if (cameraStateListener != null) {
                    ((CameraEntranceManager) cameraStateListener).onShowFinished(cameraCase, currentCase, showFinishScene);
                }

                // A share_appearance case forces both the bubble flag and the icon shake,
                // regardless of earlier shows.
                if ("share_appearance".equals(cameraCase.getAnimationScene())) {
                    bubbleShown = true;
                    needIconAnimation = true;
                }
            }
            this.cameraCase = cameraCase;
            // A shake needs a case with CMS data and the PelreTo switch. It is posted after the
            // same delay as the bubble and sets both shake flags.
            if (needIconAnimation && cameraCase.getCmsData() != null && PelreTo.getBoolean("cms_show_homepage_camera_shake_animation_switch", false)) {
                ThreadManager.postDelayed(2, () -> startIconAnimation(container, iconView), delay);
                shakeStarted = true;
                shakeTriggered = true;
            }
            String source = cameraCase.getCmsData() != null ? cameraCase.getCmsData().getSource() : null;
            // The display flag also requires the bubble switch, element 1 of getAnimationSwitches.
            // Only a true return from the view sets bubbleShown.
            if (bubbleView.showBubble(cameraCase.getBubble(), bubbleShown && getAnimationSwitches()[1], delay, source)) {
                CameraBubbleManager.bubbleShown = true;
            }
            // These are stored even if the view declined, so CameraBubbleStat reports this case's
            // text and location.
            bubbleText = cameraCase.getBubble();
            bubbleLocation = cameraCase.getShowLocation();
            return true;
        } else {
            CameraBubbleLog.info("camera_bubble", "not update ui, because of not in main page " + cameraCase.getBubble());
            // Off the home page the case is not copied into cameraCase; it waits in pendingBubble
            // for the next entry.
            pendingBubble = new PendingCameraBubble(cameraCase, bubbleView);
        }
        return false;
    }

    public CameraUICase getCameraUICase() {
        return cameraCase;
    }

    public void dispatchNotification(int notificationType, Message message) {
        changeManager.onNotification(notificationType, message);
    }

    public void cancelIconLoad() {
        // Does nothing when there is no task. Otherwise it only detaches the listener and clears
        // the guard; the Lottie view and any running animation are left as they are.
        if (lottieTask != null) {
            lottieTask.removeListener(lottieListener);
            lottieTask = null;
            animating = false;
        }
    }

    public void notifyCameraUICaseUpdated(CameraUICase cameraCase) {
        if (cameraStateListener != null) {
            ((CameraEntranceManager) cameraStateListener).onCaseUpdate(cameraCase);
        }
    }

    @Override
    public void onPageChange(int currentPageIndex, int newPageIndex) {
        // Work is reposted to ThreadManager id 2, the same id used for the delayed shakes, so page
        // handling never runs inside the caller, including the constructor's call.
        ThreadManager.post(2, () -> handlePageChange(CameraBubbleManager.this, currentPageIndex, newPageIndex));
    }

    public void setViews(FrameLayout container, ImageView iconView){
        this.iconView = iconView;
        this.container = container;
    }

    public void setCameraStateListener(CameraUICase.CameraUIStateListener listener) {
        this.cameraStateListener = listener;
    }

    public boolean updateBubble(@NonNull CameraBubbleView bubbleView, @NonNull CameraUICase cuic) {
        // onBubbleShown fires only when the bubble was applied, with the case just stored. Pending
        // requests return false.
        if (showBubble(bubbleView, cuic, false, 0)) {
            CameraUICase caseFinal = cameraCase;
            if (cameraStateListener != null) {
                ((CameraEntranceManager) cameraStateListener).onBubbleShown(caseFinal);
            }
            return true;
        }
        return false;
    }

    public boolean startIconAnimation(FrameLayout container, ImageView iconView) {
        // Returns false when the icon switch (element 0 of getAnimationSwitches) is off, the icon
        // is null, or an animation is already running.
        boolean enableAnimation = getAnimationSwitches()[0];
        if (!enableAnimation) {
            return false;
        }
        if (iconView == null) {
            return false;
        }
        if (animating) {
            return false;
        }
        // The Lottie view is created on first use with the icon's layout params, so it occupies
        // the icon's spot, and is reused after that.
        if (lottieView == null) {
            lottieView = new LottieAnimationViewEx(container.getContext());
            container.addView(lottieView, iconView.getLayoutParams());
        } else {
            // The old animator listener is removed before cancelling, so the cancel does not reach
            // CameraIconAnimatorListener and undo the state set just below.
            lottieView.removeAnimatorListener(animatorListener);
            lottieView.cancelAnimation();
        }
        animating = true;
        // Runs when the composition is ready. It hides the icon, shows the Lottie view in its
        // place, and attaches a new listener that restores the icon when playback stops.
        lottieListener = lottie -> {
            if (lottieView == null) {
                return;
            }
            iconView.setVisibility(View.INVISIBLE);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.setComposition(lottie);
            animatorListener = new CameraIconAnimatorListener(CameraBubbleManager.this, iconView);
            lottieView.addAnimatorListener(animatorListener);
            lottieView.post(() ->
                    lottieView.playAnimation()
            );
        };
        if (lottieTask == null) {
            // Night mode comes from the system theme when the app follows it, otherwise from the
            // app theme. The path is lottie/camera_icon_ai/night/data.json or the day variant.
            boolean nightMode = ResourceUtil.useSystemTheme() ? !ResourceUtil.isSystemDayTheme() : !ResourceUtil.isDayTheme();
            String lottieFileName = String.format("lottie/camera_icon_ai/%s/data.json", nightMode ? "night" : "day");
            lottieTask = LottieCompositionFactory.fromAsset(container.getContext(), lottieFileName);
            lottieTask.addFailureListener(new LottieResultListener());
        }
        lottieTask.removeListener(lottieListener);
        // A reused task that has already finished delivers its composition to the new listener at
        // once, so a later shake needs no reload.
        lottieTask.addListener(lottieListener);
        return true;
    }

    /**
     * Pairs the bubble view with the case requested while off the home page; handlePageChange
     * reads both through the static accessors.
     */
    private static class PendingCameraBubble {

        private final CameraUICase cameraCase;

        private final CameraBubbleView bubbleView;

        PendingCameraBubble(CameraUICase cameraCase, CameraBubbleView bubbleView) {
            this.cameraCase = cameraCase;
            this.bubbleView = bubbleView;
        }

        static CameraBubbleView getBubbleView(PendingCameraBubble pendingCameraBubble) {
            return pendingCameraBubble.bubbleView;
        }

        static CameraUICase getCameraCase(PendingCameraBubble pendingCameraBubble) {
            return pendingCameraBubble.cameraCase;
        }

    }

}
