/*
 * Runs the full-screen player controls. It builds one FullScreenManipulatorView and a child
 * presenter for each of its layers: gesture, status bar, title bar, bottom bar, side bar,
 * projection, extend, tip and trial tip. It relays incoming messages to several of those children.
 * It also registers hover, lock, projection and display statuses with a state matrix, whose
 * listener shows or hides views by id. While the root view is visible, a main-thread handler
 * refreshes the clock and battery level once a minute and a net-state listener stays registered.
 * Hiding or detaching the view stops both.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;

import app.network4.NetStateManager;
import player.base.ManipulatorContext;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import ze1.ProjManipulatorPresenter;
import app.video.statusbar.FullStatusBarNode;
import app.video.VideoUtil;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.bottombar.BottomBarManipulator;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer.ExtendLayerManipulator;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureManipulator;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.sidebar.FullSideBarPresennter;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.VelteFenTipManipulator;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.tiplayer.TipLayerPresenter;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.titlebar.TitleBarController;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.DisplayStatus;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.HoverStatus;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.LockStatus;
import com.alrivik.feature.video.player.state.MediaPlayerStateData.ProjStatus;
import com.alrivik.feature.video.player.state.StateMatrix;
import com.ucweb.common.util.SystemUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

public class FullScreenManipulatorPrestener extends BasePlayerUINode<Boolean> implements
        NetStateManager.NetStateListener {
    private FullScreenManipulatorView manipulatorView;
    private GestureManipulator gestureOperatePresenter;
    private FullStatusBarNode statusBarPresenter;
    private TitleBarController titleBarPresenter;
    private BottomBarManipulator bottomBarPresenter;
    private FullSideBarPresennter sideBarPresenter;
    private ProjManipulatorPresenter projPresenter;
    private ExtendLayerManipulator extendLayerPresenter;
    private TipLayerPresenter tipLayerPresenter;
    private VelteFenTipManipulator velteFenTipPresenter;
    /**
     * The handler is assigned only after initViews returns, so nothing that runs during initViews
     * may schedule on it. It is used only from the visibility and detach callbacks.
     */
    private Handler handler = null;
    /**
     * Despite its name, this runnable hides nothing: it refreshes the status bar and then
     * reschedules itself. The result is a clock and battery update every 60 seconds for as long as
     * the cycle is not cancelled.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            updateTime();

            restartAutoHide();
        }
    };

    public FullScreenManipulatorPrestener(Context context, MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        super(context, messageHandler, manipulatorContext, null);

        initViews(messageHandler, manipulatorContext);
        handler = new Handler(Looper.getMainLooper());
    }

    private void updateTime() {
        refreshStatusBar();
    }

    @Override
    public void onThemeChanged() {

    }

    @Override
    public void onNetStateChanged(boolean netAvailable, boolean changeToMobile) {

    }

    /**
     * Reads the battery level off the main thread and hands the percentage back to the presenter.
     * The presenter is held only weakly, so a pending task does not keep it reachable, and the
     * result is dropped if the presenter has been collected.
     */
    public static class BatteryLevelTask extends AsyncTask<String, Integer, Integer> {
        private Context context;
        private WeakReference<FullScreenManipulatorPrestener> prestenerWeakReference;

        public BatteryLevelTask(Context context, FullScreenManipulatorPrestener prestener) {
            this.context = context;
            this.prestenerWeakReference = new WeakReference<>(prestener);
        }

        protected Integer doInBackground(String... params) {
            // 50 is the fallback for three cases: the level or scale extra is missing, the sticky
            // intent is absent (the resulting NullPointerException is caught below), or any other
            // exception occurs.
            int intLevel = 50;
            try {
                final int scale;
                final int status;
                // Passing a null receiver registers nothing and only returns the current sticky
                // ACTION_BATTERY_CHANGED intent.
                Intent batteryIntent = context.registerReceiver(null,
                        new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level == -1 || scale == -1) {
                    intLevel = 50;
                } else {
                    // The raw level is scaled to a percentage, for example level 3 on scale 4
                    // gives 300 / 4 = 75, and level 47 on scale 100 gives 47. The cast truncates
                    // any fraction.
                    intLevel = (int) (level * 100.0f / scale);
                }
            } catch (Exception e) {
                intLevel = 50;
            }
            return intLevel;
        }

        /**
         * This runs on the main thread, so it can touch the status bar view directly.
         */
        protected void onPostExecute(Integer s) {
            if (s != null) {
                FullScreenManipulatorPrestener prestener = prestenerWeakReference.get();
                if (prestener != null) {
                    prestener.setBatteryLevel(s);
                }
            }
        }
    }

    private void setBatteryLevel(int s) {
        manipulatorView.getStatusBar().updateBatteryLevel(s);
    }

    private void initViews(MessageHandler messageHandler, ManipulatorContext manipulatorContext) {
        // An anonymous subclass ties the refresh cycle and the net-state listener to the
        // visibility of this root view.
        manipulatorView = new FullScreenManipulatorView(context, this) {
            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                super.onVisibilityChanged(changedView, visibility);
                // onVisibilityChanged also fires when an ancestor's visibility changes, with
                // changedView set to that ancestor. Only changes to this root view itself start or
                // stop the cycle.
                if (changedView != viewOf(FullScreenManipulatorPrestener.this)) {
                    return;
                }
                // On show, the clock timer is restarted, the title is reloaded from the current
                // video info, and net-state updates are subscribed.
                if (visibility == View.VISIBLE) {
                    restartAutoHide();
                    viewOf(FullScreenManipulatorPrestener.this).getTitleBar().setTitle(playerController.getVideoInfo().getTitle());
                    NetStateManager.getInstance().addListener(FullScreenManipulatorPrestener.this, true);
                } else {
                    cancelAutoHide();
                    NetStateManager.getInstance().removeListener(FullScreenManipulatorPrestener.this);
                }
            }

            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                // Reattaching reports the current visibility again, which restarts both.
                cancelAutoHide();
                NetStateManager.getInstance().removeListener(FullScreenManipulatorPrestener.this);
            }
        };
        // Keeps the control layers out of the safe-area insets. In portrait only the top and
        // bottom insets are applied, and in landscape only the left and right ones. The bar
        // containers and gesture layer are moved with margins, while the side bar and tip layers
        // get padding instead, so they still fill the screen but their content is inset. The
        // insets are returned unchanged.
        manipulatorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                if (v != null) {
                    // The context is cast to Activity here, so this presenter must be built with
                    // an Activity context, or a ClassCastException is thrown when insets arrive.
                    boolean isPortrait = ScreenMetrics.screenHelper.isScreenPortrait((Activity) context);
                    Rect insetsRect = VideoUtil.getSafeAreaInsets(insets);
                    if (isPortrait) { //竖屏
                        int marginTop = insetsRect.top;
                        int marginBottom = insetsRect.bottom;
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getGestureOperateLayer(), 0, marginTop, 0, marginBottom);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getTitleBar().getRootContainer(), 0, marginTop, 0, 0);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getStatusBar(), 0, marginTop, 0, 0);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getBottomBar().getRootContainer(), 0, 0, 0, marginBottom);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getSideBar(), 0, marginTop, 0, marginBottom);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getTipLayer(), 0, marginTop, 0, marginBottom);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getVelteFenTipLayer().getTrialContainer(), 0, marginTop, 0, marginBottom);
                        // In portrait the loading view gets only top padding, and in landscape its
                        // padding is reset to zero on all sides.
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getVelteFenTipLayer().getPlayLoadingView(), 0, marginTop, 0, 0);
                    } else {
                        // For example, a 90 px cutout on the left and none on the right gives a
                        // left margin of 90 and a right margin of 0 for each bar.
                        int marginLR = insetsRect.left;
                        int viewMarginLR = insetsRect.right;
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getGestureOperateLayer(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getTitleBar().getRootContainer(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getStatusBar(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewMargins(viewOf(FullScreenManipulatorPrestener.this).getBottomBar().getRootContainer(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getSideBar(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getTipLayer(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getVelteFenTipLayer().getTrialContainer(), marginLR, 0, viewMarginLR, 0);
                        VideoUtil.setViewPadding(viewOf(FullScreenManipulatorPrestener.this).getVelteFenTipLayer().getPlayLoadingView(), 0, 0, 0, 0);
                    }
                }
                return insets;
            }
        });
        manipulatorView.setId(ViewId.FULL_MANIPULATOR.getId());

        // Each child presenter receives this node as its parent, plus the matching sub-view. The
        // view must therefore be built first, since the sub-views come from it.
        gestureOperatePresenter = new GestureManipulator(context, messageHandler, manipulatorContext, this, manipulatorView.getGestureOperateLayer());

        statusBarPresenter = new FullStatusBarNode(context, messageHandler, manipulatorContext, this, manipulatorView.getStatusBar());

        titleBarPresenter = new TitleBarController(context, messageHandler, manipulatorContext, this, manipulatorView.getTitleBar());

        bottomBarPresenter = new BottomBarManipulator(context, messageHandler, manipulatorContext, this, manipulatorView.getBottomBar());

        sideBarPresenter = new FullSideBarPresennter(context, messageHandler, manipulatorContext, this, manipulatorView.getSideBar());

        projPresenter = new ProjManipulatorPresenter(context, messageHandler, manipulatorContext, this, manipulatorView.getProjManipulatorView());

        extendLayerPresenter = new ExtendLayerManipulator(context, messageHandler, manipulatorContext, this, manipulatorView.getExtendLayer());

        tipLayerPresenter = new TipLayerPresenter(context, messageHandler, manipulatorContext, this, manipulatorView.getTipLayer());

        velteFenTipPresenter = new VelteFenTipManipulator(context, messageHandler, manipulatorContext, this, manipulatorView.getVelteFenTipLayer());

        release();
        // Fills in the clock and battery at once, rather than waiting 60 seconds for the first
        // timer tick.
        refreshStatusBar();
    }

    private void refreshStatusBar() {
        String timeStr = "";
        // Any formatting failure is swallowed, and the time is still pushed to the status bar.
        try {
            timeStr = SystemUtil.getDateFormat("HH:mm").format(new Date());
        } catch (Exception e) {
        }
        manipulatorView.getStatusBar().setTime(timeStr);
        // A new task is started on every refresh: each timer tick and each time the background
        // view is enabled.
        new BatteryLevelTask(context, this).execute();
    }

    /**
     * Forwards onCreate to the listed child presenters, guarding each one against null.
     */
    @Override
    public void onCreate() {
        if (gestureOperatePresenter != null) gestureOperatePresenter.onCreate();
        if (statusBarPresenter != null) statusBarPresenter.onCreate();
        if (titleBarPresenter != null) titleBarPresenter.onCreate();
        if (sideBarPresenter != null) sideBarPresenter.onCreate();
        if (bottomBarPresenter != null) bottomBarPresenter.onCreate();
        if (projPresenter != null) projPresenter.onCreate();
        if (tipLayerPresenter != null) tipLayerPresenter.onCreate();
        if (velteFenTipPresenter != null) velteFenTipPresenter.onCreate();
    }

    /**
     * A static accessor that the anonymous view, the insets listener and the state listener use to
     * reach the view through the outer instance.
     */
    static FullScreenManipulatorView viewOf(FullScreenManipulatorPrestener prestener) {
        return prestener.manipulatorView;
    }

    /**
     * Removing before posting keeps at most one pending callback, so repeated shows do not stack
     * timers. The delay is 60 * 1000 = 60000 ms.
     */
    private void restartAutoHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 60 * 1000);
    }

    private void cancelAutoHide() {
        handler.removeCallbacks(hideRunnable);
    }

    /**
     * Cancelling first stops a running fade from finishing after the new one starts and
     * overwriting its alpha. Both fades last 180 ms.
     */
    public void hideBgView() {
        manipulatorView.getBgView().animate().cancel();
        manipulatorView.getBgView().animate().alpha(0f).setDuration(180).start();
    }

    public void showBgView() {
        manipulatorView.getBgView().animate().cancel();
        manipulatorView.getBgView().animate().alpha(1f).setDuration(180).start();
    }

    @Override
    public IManipulatorUINode.NodeInfo getInfo() {
        return IManipulatorUINode.NodeInfo.create(IManipulatorUINode.Type.Manipulator, "fullscreen");
    }

    /**
     * Broadcasts every message to six children: title, bottom, side, tip, extend and trial tip.
     * Their return values are ignored and this method always returns false. For message type 35 it
     * also reloads the title from the current video info.
     */
    @Override
    public boolean dispatchMessage(int type, MessageData data, MessageData response) {
        titleBarPresenter.dispatchMessage(type, data, response);
        bottomBarPresenter.dispatchMessage(type, data, response);
        sideBarPresenter.dispatchMessage(type, data, response);
        tipLayerPresenter.dispatchMessage(type, data, response);
        extendLayerPresenter.dispatchMessage(type, data, response);
        velteFenTipPresenter.dispatchMessage(type, data, response);
        if (type == 35) {
            manipulatorView.getTitleBar().setTitle(playerController.getVideoInfo().getTitle());
        }
        return false;
    }

    @Override
    public View getView() {
        return manipulatorView;
    }

    /**
     * Messages from child nodes are passed up unchanged to the handler given to the constructor.
     */
    @Override
    public boolean handleMessage(int type, MessageData req, MessageData rsp) {
        return messageHandler.handleMessage(type, req, rsp);
    }

    /**
     * Declares the four status dimensions that the state matrix tracks for this node. The masks in
     * onStateDataReady are built from these same classes.
     */
    @Override
    protected void collectStates(List<Class<?>> list) {
        list.add(MediaPlayerStateData.HoverStatus.class);
        list.add(MediaPlayerStateData.LockStatus.class);
        list.add(MediaPlayerStateData.ProjStatus.class);
        list.add(MediaPlayerStateData.DisplayStatus.class);
    }

    /**
     * Each allowStates call selects a target view id. Each excludeStates and addState pair after
     * it records the Boolean for one combination of hover, lock, projection and display masks,
     * where ~ gives the bitwise complement of a single status value. For the gesture container,
     * the two rules differ only in the lock mask (UnLock against its complement). The locked
     * progress bar uses Locked against its complement, with the values the other way round from
     * the title bar.
     */
    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> stateData) {
        stateData.allowStates(ViewId.FULL_GESTURE_CONTAINER.getId());

        stateData.excludeStates(~HoverStatus.HoverOff.value(), LockStatus.UnLock.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(true);
        stateData.excludeStates(~HoverStatus.HoverOff.value(), ~LockStatus.UnLock.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(false);

        stateData.allowStates(ViewId.BG_VIEW.getId());
        stateData.excludeStates(~HoverStatus.HoverOff.value(), LockStatus.ALL, ProjStatus.ALL, DisplayStatus.FullScreen.value());
        stateData.addState(true);
        stateData.excludeStates(~HoverStatus.HoverOff.value(), LockStatus.ALL, ProjStatus.ALL, ~DisplayStatus.FullScreen.value());
        stateData.addState(false);

        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL, ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(false);

        stateData.allowStates(ViewId.PROJECT_MANIPULATOR_VIEW.getId());

        stateData.excludeStates(HoverStatus.ALL, LockStatus.ALL, ProjStatus.Idle.value(), DisplayStatus.ALL);
        stateData.addState(false);
        stateData.excludeStates(HoverStatus.ALL, LockStatus.ALL, ~ProjStatus.Idle.value(), DisplayStatus.ALL);
        stateData.addState(true);

        stateData.allowStates(ViewId.FULL_TOP_TITLE_BAR.getId());
        stateData.excludeStates(~HoverStatus.HoverOff.value(), ~LockStatus.Locked.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(true);
        stateData.excludeStates(~HoverStatus.HoverOff.value(), LockStatus.Locked.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(false);

        stateData.excludeStates(HoverStatus.HoverOff.value(), LockStatus.ALL, ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(false);

        stateData.allowStates(ViewId.FULL_LOCKED_PROGRESS_BAR.getId());
        stateData.excludeStates(HoverStatus.ALL, ~LockStatus.Locked.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(false);
        stateData.excludeStates(HoverStatus.ALL, LockStatus.Locked.value(), ProjStatus.ALL, DisplayStatus.ALL);
        stateData.addState(true);

        // Applies the Boolean the matrix produces for a view id. Null values are ignored, and ids
        // with no matching view in this hierarchy are skipped.
        stateData.setListener(new StateMatrix.PlayerStateListener() {
            @Override
            public void onStateChanged(int targetViewId, Object value) {
                Boolean enable = (Boolean) value;
                if (enable == null) {
                    return;
                }
                View targetView = viewOf(FullScreenManipulatorPrestener.this).findViewById(targetViewId);
                if (targetView == null) return;
                // The background view is faded by alpha rather than hidden, and showing it also
                // refreshes the clock and battery at once.
                if (targetViewId == ViewId.BG_VIEW.getId()) {
                    if (enable) {
                        updateTime();
                        showBgView();
                    } else {
                        hideBgView();
                    }
                } else {
                    // Other targets are switched between VISIBLE and GONE, so hidden ones also
                    // give up their layout space.
                    targetView.setVisibility(enable ? View.VISIBLE : View.GONE);
                }
            }
        });
    }
}
