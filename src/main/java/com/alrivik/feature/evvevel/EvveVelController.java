/*
 * Keeps a single live-room window and drives it from controller messages, notifications, lifecycle
 * calls and the window's own callbacks. mLiveRoomWindow is the state every path shares. Opening
 * reuses it when cid, room id and biz id all match, and otherwise replaces it. Preloading builds a
 * window that is never pushed and schedules mPreloadDiscardTimer to drop it later. Opening and
 * discarding cancel that timer first. The window reports exit, key and state events back here
 * because it is created with this controller as both its exit listener and its window callbacks.
 */
package com.alrivik.feature.evvevel;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.evvevel.pull.EvveVelRoomWindow;
import com.alrivik.feature.evvevel.push.api.AlohaHandler;
import com.alrivik.feature.evvevel.push.api.entity.AlohaCameraConfig;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.ucweb.common.util.thread.ThreadManager;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.ui.edittext.ContextMenuItem;

import app.live.aloha.AlohaModuleLoader;
import cms.PelreTo;
import message.MessageIds;
import event.NotificationIds;
import app.evvevel.LiveOpenParams;
import app.network4.NetStateManager;
import app.util5.StringUtils2;

import java.util.Objects;

public class EvveVelController extends BaseController implements WindowCallbacks,
        EvveVelRoomWindow.OnExitListener, NetStateManager.NetStateListener {

    private final static String TAG = "EvveVelController";

    /**
     * Null when no room exists. Otherwise the window is on top, buried in the stack, in
     * small-window mode, or preloaded and never pushed.
     */
    private EvveVelRoomWindow mLiveRoomWindow;
    /**
     * Passes explicit=true, so no room match is needed. A window that was pushed or shrunk in the
     * meantime is still kept by the checks in discardPreloadLiveRoomWindow.
     */
    private final Runnable mPreloadDiscardTimer = new Runnable() {
        @Override
        public void run() {
            discardPreloadLiveRoomWindow(true, null);
        }
    };

    public EvveVelController() {
        // Registering here lets onNetStateChanged stop a room that is on screen.
        NetStateManager.getInstance().addListener(this, true);
    }

    /**
     * The module loads through a callback. The anchor page opens only after onSuccess and only
     * when openLiveAnchorPage is true. INIT_ALOHA_MODULE passes (true, false) and
     * OPEN_ALOHA_ANCHOR_PAGE passes (false, true).
     */
    private void checkInitLiveAlohaModule(final boolean isAutoLoad, final boolean openLiveAnchorPage) {
        Context context = getContext();
        AlohaModuleLoader.getInstance().loadModule(context, new AlohaModuleLoader.InstallCallback() {
            @Override
            public void onSuccess() {
                if (openLiveAnchorPage) {
                    openLiveAnchorPage(context);
                }
            }
        }, isAutoLoad);
    }

    /**
     * Overwrites mLiveRoomWindow without releasing the old window, so every caller first exits it
     * or sets it to null. This method never pushes the window itself.
     */
    private void createNewLiveRoomWindow(final LiveOpenParams liveOpenParams, boolean preload) {
        EvveVelLog.i(TAG, "createNewLiveRoomWindow preload = " + preload + " " + liveOpenParams);
        mLiveRoomWindow = new EvveVelRoomWindow(getContext(), this);
        mLiveRoomWindow.setWindowCallBacks(this);
        mLiveRoomWindow.enterLiveRoom(liveOpenParams, preload);
    }

    /**
     * Drops a window only if nothing sits behind it in the stack and it is not in small-window
     * mode. With explicit=false the params must also match the current room, so a discard for
     * another room leaves it alone.
     */
    private void discardPreloadLiveRoomWindow(boolean explicit, LiveOpenParams params) {
        // The timer is cancelled even when nothing is discarded, so a non-matching discard message
        // still ends the timeout.
        ThreadManager.removeRunnable(mPreloadDiscardTimer);
        if (mLiveRoomWindow != null && (explicit || matchCurrentLiveRoom(params))) {
            if (!isWindowInStack() && !mLiveRoomWindow.isInLittleWin()) {
                mLiveRoomWindow.exitComponent();
                mLiveRoomWindow = null;
            }
        }
    }

    /**
     * In small-window mode only the top window is popped and the field is kept. Otherwise onExit
     * tears the room down.
     */
    private void handleWindowExit(boolean byClickExit) {
        if (mLiveRoomWindow.isInLittleWin()) {
            getWindowManager().popWindow(false);
        } else {
            onExit();
        }
    }

    private boolean isWindowInStack() {
        return getWindowManager().getWindowBehind(mLiveRoomWindow) != null;
    }

    private boolean isWindowShown() {
        return getWindowManager().getCurrentWindow() == mLiveRoomWindow;
    }

    /**
     * The catch turns a null liveOpenParams or a null mLiveRoomWindow into false. As a result, a
     * null discard payload never matches.
     */
    private boolean matchCurrentLiveRoom(LiveOpenParams liveOpenParams) {
        // 这里对空指针处理
        try {
            return StringUtils2.equalsNullSafe(liveOpenParams.getLiveCid(), mLiveRoomWindow.getLiveCid())
                    && StringUtils2.equalsNullSafe(liveOpenParams.getLiveRoomId(), mLiveRoomWindow.getLiveRoomId())
                    && StringUtils2.equalsNullSafe(liveOpenParams.getLiveBizId(), mLiveRoomWindow.getLiveBizId());
        } catch (Throwable e){
            return false;
        }
    }

    private void openLiveAnchorPage(Context context) {
        final AlohaCameraConfig alohaCameraConfig = new AlohaCameraConfig();
        alohaCameraConfig.setEnterFrom(2);
        alohaCameraConfig.setPackageName(context.getPackageName());
        // The cast throws if the controller's context is not an Activity.
        AlohaHandler.get().startCameraRecord((Activity) context, alohaCameraConfig,null);
    }

    /**
     * Example: room A is in small-window mode and an open request for A arrives.
     * exitLittleWin(true) runs, then the window is raised or pushed and shown. A request for B
     * instead calls exitLittleWin(false), drops the reference and pushes a new window for B.
     */
    private void openLiveRoomWindow(final LiveOpenParams liveOpenParams) {
        EvveVelLog.i(TAG, "openLiveRoomWindow = " + liveOpenParams);
        ThreadManager.removeRunnable(mPreloadDiscardTimer);
        if (mLiveRoomWindow != null) {
            boolean isMatchCur = matchCurrentLiveRoom(liveOpenParams);
            boolean isLittleWin = mLiveRoomWindow.isInLittleWin();
            if (isLittleWin) {
                mLiveRoomWindow.exitLittleWin(isMatchCur);
            }
            EvveVelLog.d(TAG, "openLiveRoomWindow matchCur = " + isMatchCur);
            if (isMatchCur) {
                // If the window is already on top, nothing happens. A window still in the stack is
                // raised, and a preloaded one is pushed for the first time.
                if (!isWindowShown()) {
                    if (isWindowInStack()) {
                        getWindowManager().bringWindowToTop(mLiveRoomWindow, true);
                    } else {
                        getWindowManager().pushWindow(mLiveRoomWindow, true);
                    }
                    mLiveRoomWindow.showRoom();
                }
            } else {
                // A full-size window is exited and removed here. A small-window one already
                // received exitLittleWin(false) above.
                if (!isLittleWin) {
                    mLiveRoomWindow.exitComponent();
                    getWindowManager().removeWindow(mLiveRoomWindow, false);
                }
                mLiveRoomWindow = null;
                pushNewLiveRoomWindow(liveOpenParams);
            }
        } else {
            pushNewLiveRoomWindow(liveOpenParams);
        }
    }

    /**
     * Keeps the existing window when it is in the stack, in small-window mode, or already the
     * requested room. Only an idle preloaded window for another room is replaced. A repeated
     * preload of the same room does not restart the timer.
     */
    private void preloadLiveRoomWindow(LiveOpenParams liveOpenParams) {
        EvveVelLog.i(TAG, "preloadLiveRoomWindow " + liveOpenParams);
        boolean needNew = false;
        if (mLiveRoomWindow != null) {
            if (isWindowInStack() || mLiveRoomWindow.isInLittleWin() || matchCurrentLiveRoom(liveOpenParams)) {
                EvveVelLog.i(TAG, "preloadLiveRoomWindow live room open or exist");
            } else {
                needNew = true;
            }
            if (needNew) {
                mLiveRoomWindow.exitComponent();
                mLiveRoomWindow = null;
            }
        } else {
            needNew = true;
        }
        if (needNew) {
            createNewLiveRoomWindow(liveOpenParams, true);
            ThreadManager.removeRunnable(mPreloadDiscardTimer);
            // The timeout is evvevel_preload_discard_timeout in seconds, default 300, so 300 *
            // 1000L = 300000 ms. The long literal keeps large configured values from overflowing
            // int.
            ThreadManager.postDelayed(
                    2,
                    mPreloadDiscardTimer,
                    PelreTo.getInt("evvevel_preload_discard_timeout", 300) * 1000L);
        }
    }

    private void pushNewLiveRoomWindow(LiveOpenParams liveOpenParams) {
        EvveVelLog.i(TAG, "pushNewLiveRoomWindow " + liveOpenParams);
        createNewLiveRoomWindow(liveOpenParams, false);
        getWindowManager().pushWindow(mLiveRoomWindow, true);
    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onContextMenuShow() {

    }

    /**
     * exitComponent runs before the window leaves the manager. The window is popped if it is on
     * top and otherwise removed from the stack. A second call does nothing because the field is
     * then null.
     */
    @Override
    public void onExit() {
        if (mLiveRoomWindow != null) {
            EvveVelLog.i(TAG, "onExit url = " + mLiveRoomWindow.getLiveUrl());
            mLiveRoomWindow.exitComponent();
            if (isWindowShown()) {
                getWindowManager().popWindow(true);
            } else {
                getWindowManager().removeWindowFromStack(mLiveRoomWindow);
            }
            mLiveRoomWindow = null;
        }
    }

    @Override
    public View onGetViewBehind(View view) {
        // The view argument is not used. The result is the window behind whatever is currently on
        // top.
        return ((WindowEnvironment) getEnv()).getWindowManager()
                .getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    @Override
    public void onMessage(int msgType, Message message) {
        // The three room messages act only when obj is a LiveOpenParams. A null or other payload
        // is ignored.
        if (msgType == MessageIds.OPEN_EVVEVEL_ROOM) {
            if (message.obj instanceof LiveOpenParams) {
                openLiveRoomWindow((LiveOpenParams) message.obj);
            }
        } else if (msgType == MessageIds.PRELOAD_EVVEVEL_ROOM) {
            if (message.obj instanceof LiveOpenParams) {
                preloadLiveRoomWindow((LiveOpenParams) message.obj);
            }
        } else if (msgType == MessageIds.DISCARD_PRELOAD_EVVEVEL_ROOM) {
            if (message.obj instanceof LiveOpenParams) {
                discardPreloadLiveRoomWindow(false, (LiveOpenParams) message.obj);
            }
        } else if (msgType == MessageIds.INIT_ALOHA_MODULE) {
            checkInitLiveAlohaModule(true, false);
        } else if (msgType == MessageIds.OPEN_ALOHA_ANCHOR_PAGE) {
            checkInitLiveAlohaModule(false, true);
        }
    }

    @Override
    public void onNetStateChanged(boolean isAvailable, boolean isWifi) {
        // Any change, whatever the new state, stops a room that is on top while the app is in the
        // foreground.
        if (mLiveRoomWindow != null && isWindowShown() && ScreenMetrics.appStatus.isForeground()) {
            mLiveRoomWindow.stopRoom();
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        // Login and logout reach only a room on top. The three small-window notifications act only
        // while the room is in small-window mode.
        if (notificationType == NotificationIds.ON_LOGIN) {
            if (mLiveRoomWindow != null && isWindowShown()) {
                mLiveRoomWindow.loginRoom();
            }
        } else if (notificationType == NotificationIds.ON_LOGOUT) {
            if (mLiveRoomWindow != null && isWindowShown()) {
                mLiveRoomWindow.logoutRoom();
            }
        } else if (notificationType == NotificationIds.EXIT_LITTLE_WIN) {
            if (mLiveRoomWindow != null && mLiveRoomWindow.isInLittleWin()) {
                mLiveRoomWindow.exitLittleWin(false);
            }
        } else if (notificationType == NotificationIds.HIDE_LITTLE_WIN) {
            if (mLiveRoomWindow != null && mLiveRoomWindow.isInLittleWin()) {
                mLiveRoomWindow.hideRoom();
            }
        } else if (notificationType == NotificationIds.SHOW_LITTLE_WIN) {
            if (mLiveRoomWindow != null && mLiveRoomWindow.isInLittleWin()) {
                mLiveRoomWindow.showRoom();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onStop mirror each other, so a preloaded or buried room is never shown or
        // hidden by them.
        if (mLiveRoomWindow != null && isWindowShown()) {
            mLiveRoomWindow.showRoom();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mLiveRoomWindow != null && isWindowShown()) {
            mLiveRoomWindow.hideRoom();
        }
    }

    @Override
    public void onWindowExitEvent(boolean byClick) {
        handleWindowExit(byClick);
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int keyCode, KeyEvent event) {
        // Only ACTION_UP of the back key is consumed, so exit runs once per press.
        if (absWindow instanceof EvveVelRoomWindow) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                int action = event.getAction();
                if (action == KeyEvent.ACTION_UP) {
                    handleWindowExit(true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte state) {
        Objects.toString(absWindow);
        // 按窗口状态控制直播间的显示与隐藏
        if (state == 11 || state == 16) {
            EvveVelRoomWindow nullableWindow = this.mLiveRoomWindow;
            if (nullableWindow != null) {
                if (!nullableWindow.isInLittleWin()) {
                    this.mLiveRoomWindow.hideRoom();
                }
            }
            return;
        } else if (state == 8 || state == 17) {
            EvveVelRoomWindow nullableWindow = this.mLiveRoomWindow;
            if (nullableWindow != null) {
                if (nullableWindow.isInLittleWin()) {
                    this.mLiveRoomWindow.exitLittleWin(true);
                } else {
                    this.mLiveRoomWindow.showRoom();
                }
            }
            return;
        }
        switch (state) {
            case 12: {
                EvveVelRoomWindow nullableWindow = this.mLiveRoomWindow;
                if (nullableWindow != null) {
                    nullableWindow.enterFillParent();
                }
                return;
            }
            case 13: {
                EvveVelRoomWindow nullableWindow = this.mLiveRoomWindow;
                if (nullableWindow != null) {
                    nullableWindow.setFillParent(false);
                }
                return;
            }
            default:
                return;
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }
}
