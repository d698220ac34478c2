/*
 * Hosts one live room in a window. enterLiveRoom reads the business config, configures the
 * interact SDK from CMS switches, builds the room view and business controller, and starts the H5
 * page. The first detail callback, success or error, picks an online or playback player and
 * component in setupLiveRoom. Later lifecycle calls (show, hide, login, logout, network, exit) go
 * to that component and do nothing until it exists. The flags roomEntered and setupDone let
 * showRoom and the detail callback arrive in either order, and inLittleWin tracks the small-window
 * state.
 */
package com.alrivik.feature.evvevel.pull;

import android.app.Activity;
import android.content.Context;

import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.feature.account.AccountStatusJson;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.adapter.LiveBasePlayer;
import com.alrivik.feature.evvevel.pull.adapter.LiveOnlinePlayer;
import com.alrivik.feature.evvevel.pull.adapter.LivePlaybackPlayer;
import com.alrivik.feature.evvevel.pull.component.LiveComponent;
import com.alrivik.feature.evvevel.pull.component.LivePlaybackComponent;
import com.alrivik.feature.evvevel.pull.component.LivePullComponent;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;
import com.evvevel.interact.business.EvveVelConfigHelper;
import com.evvevel.interact.business.controller.EvveVelBaseBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.utils.EvveVelLog;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.request.EvveVelErrorReason;

import app.adapter3.EvvevelEncryptAdapter;
import app.adapter3.EvvevelHttpClientAdapter;
import app.adapter3.EvvevelLogAdapter;
import cms.PelreTo;
import app.context2.AppContextHolder;
import message.EventDispatcher;
import message.MessageIds;
import device.compat.PermissionUtils;
import statusbar.StatusBarController;
import app.sysinfo.ScreenUtil;
import app.evvevel.LiveConfigs;
import app.evvevel.LiveOpenParams;
import app.evvevel.LiveRoomStats;
import app.util5.StringUtils2;
import videoplayer.VideoPlayerHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class EvveVelRoomWindow extends AbsWindow {

    private EvveVelBaseBusinessController businessController;
    private String liveCid;
    private String liveRoomId;
    private String liveUrl;
    private String liveBizId;
    private String h5Url;
    private String sessionId;

    private LiveBasePlayer player;
    private LiveRoomView roomView;
    private LiveComponent roomComponent;
    private LiveConfig liveConfig;

    private OnExitListener exitListener;
    /**
     * Set by showRoom even before the component exists, so setupLiveRoom can enter and show the
     * room itself when it finishes later.
     */
    private boolean roomEntered;
    private boolean fillParent;
    /**
     * Guards setupLiveRoom so only the first detail callback builds the player and component;
     * later responses or errors are ignored.
     */
    private boolean setupDone;
    private int windowId;
    /**
     * True while the player runs in the small window; action 1135 sets it, and action 1141 or
     * exitLittleWin clears it.
     */
    private boolean inLittleWin;

    public EvveVelRoomWindow(Context context, OnExitListener listener) {
        super(context);
        exitListener = listener;
        setWindowStatusBarMode(1);
    }

    public String getLiveBizId() {
        return liveBizId;
    }

    public String getLiveCid() {
        return liveCid;
    }

    public String getLiveRoomId() {
        return liveRoomId;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    /**
     * Returns null until setupLiveRoom has created the component.
     */
    public WebViewWrapper getWebView() {
        return roomComponent != null ? roomComponent.getWebView() : null;
    }

    public boolean isInLittleWin() {
        return inLittleWin;
    }

    /**
     * Must run before the other room methods, since it sets the identifiers and the session id
     * that the stats calls key on. Fields of the config looked up for the biz id are read without
     * a check, so that lookup has to return a config.
     */
    public void enterLiveRoom(LiveOpenParams openParams, boolean preload) {
        // A fresh random session id for each entry ties together all LiveRoomStats events of this
        // visit.
        sessionId = UUID.randomUUID().toString();
        windowId = getID();
        liveUrl = openParams.getCallUrl();
        liveCid = openParams.getLiveCid();
        liveRoomId = openParams.getLiveRoomId();
        liveBizId = openParams.getLiveBizId();
        h5Url = openParams.getLiveH5Url();
        liveConfig = LiveConfigs.getLiveConfig(liveBizId);
        LiveRoomStats.startRoom(sessionId, liveCid, liveRoomId, liveUrl, liveBizId, h5Url, preload);
        // SDK setup happens before the controller is created below, so the controller starts with
        // these endpoints and limits.
        EvveVelConfigHelper.init(liveConfig.interactApi, liveConfig.streamApi);
        EvveVelConfigHelper.setInteractChannelId(LiveConfigs.getUtdidKey());
        EvveVelConfigHelper.setUserChannelId(LiveConfigs.getUidKey());
        EvveVelConfigHelper.setMessageCacheEnable(PelreTo.getBoolean("evvevel_msg_cache_enable", true));
        // Message cache defaults apply when CMS has no value: keep up to 100 messages and purge
        // 50.
        int max = PelreTo.getInt("evvevel_msg_cache_max_count", 100);
        int purge = PelreTo.getInt("evvevel_msg_cache_purge_count", 50);
        EvveVelConfigHelper.configMessageCache(max, purge);
        // Play retry defaults: 60 attempts, with the interval bounded between 2000 and 5000.
        int retry = PelreTo.getInt("evvevel_play_retry_max_count", 60);
        EvveVelConfigHelper.setRetryPlayMaxCount(retry);
        int min = PelreTo.getInt("evvevel_play_retry_min_interval", 2000);
        int num = PelreTo.getInt("evvevel_play_retry_max_interval", 5000);
        EvveVelConfigHelper.setRetryPlayInterval(min, num);
        boolean enable = PelreTo.getBoolean("evvevel_playback_message_enable", true);
        EvveVelConfigHelper.setPlaybackMessageEnable(enable);
        roomView = new LiveRoomView(getContext(), windowId, sessionId, preload);
        // Before the page is ready, the back button is the only exit; it tags the exit as
        // load_back and leaves closing to the listener.
        roomView.getBackBtn().setOnClickListener((v) -> {
            LiveRoomStats.setExitFrom(sessionId, "load_back");
            if (exitListener != null) {
                exitListener.onExit();
            }
        });
        // The gradient, or the black fallback, also serves as the placeholder while the background
        // image URL loads.
        roomView.setBackground(liveConfig.getBgColorDrawable(), liveConfig.liveBgUrl);
        addLayer(roomView);
        roomView.showLoading("正在进入直播间...");
        businessController = new EvveVelBaseBusinessController() {
            // Actions not answered here fall through to the base controller.
            @Override
            protected boolean handleActionCommon(int action, EvveVelParams param, EvveVelParams result) {
                // Each case that sets handled skips the base controller; the final or-expression
                // passes every other action to super.
                boolean handled = false;
                switch (action) {
                    case 1078:
                        // Load results count only when the reported URL equals the normalized
                        // h5Url, so loads of other URLs never mark the room page as loaded or
                        // failed.
                        String finishUrl = EvveVelParams.get(param, String.class, "");
                        if (StringUtils2.equalsNullSafe(finishUrl, URLUtil.normalizeUrl(h5Url))) {
                            LiveRoomStats.onWebLoaded(sessionId, true);
                        }
                        handled = true;
                        break;
                    case 1079:
                        String failureUrl = EvveVelParams.get(param, String.class, "");
                        if (StringUtils2.equalsNullSafe(failureUrl, URLUtil.normalizeUrl(h5Url))) {
                            LiveRoomStats.onWebLoaded(sessionId, false);
                        }
                        handled = true;
                        break;
                    case 1129:
                        if (result != null) {
                            // Network state for the caller is -1 when offline, 0 on Wi-Fi and 1 on
                            // any other connection; for example, being connected on mobile data
                            // gives 1.
                            int state = -1;
                            if (NetworkUtil.isNetworkConnected()) {
                                state = NetworkUtil.isWifiNetwork() ? 0 : 1;
                            }
                            result.put(EvveVelParamsKey.Arg, state);
                        }
                        handled = true;
                        break;
                    case 1141:
                        inLittleWin = false;
                        exitRoom("little_win");
                        // Returning false lets the base controller also process action 1141 after
                        // the room has exited.
                        handled = false;
                        break;
                    case 1135:
                        // canGoBack defaults to true when absent. The player is moved to the small
                        // window and kept playing, and if allowed the window raises its exit event
                        // without a full room exit.
                        boolean canGoBack = EvveVelParams.get(param, Boolean.class, Boolean.TRUE);
                        if (player != null) {
                            inLittleWin = true;
                            player.enterLittleWin();
                            if (!player.isPlaying()) {
                                player.play();
                            }
                        }
                        if (canGoBack && mCallBacks != null) {
                            mCallBacks.onWindowExitEvent(false);
                        }
                        handled = true;
                        break;
                    case 501:
                        if (result != null) {
                            // Supplies this window's context to the caller through the result.
                            result.put(EvveVelParamsKey.Arg, EvveVelRoomWindow.this.getContext());
                        }
                        handled = true;
                        break;
                    case 1058:
                        // Page readiness ends the loading overlay and hides the early back button.
                        LiveRoomStats.onH5LoadReady(sessionId);
                        if (roomView != null) {
                            roomView.hideOverlay();
                        }
                        handled = true;
                        break;
                    case 1015:
                        exitRoom("live_exit");
                        handled = true;
                        break;
                    case 1143:
                        if (result != null) {
                            // Reports float-window permission as 1 or 0 in the result.
                            int hasFloatWin = PermissionUtils.hasFloatWindowPermission(EvveVelRoomWindow.this.getContext()) ? 1 : 0;
                            result.put(EvveVelParamsKey.Arg, hasFloatWin);
                        }
                        handled = true;
                        break;
                    case 1144:
                        // Opening the permission screen may throw; the exception is dropped and
                        // the action still counts as handled.
                        try {
                            VideoPlayerHelper.openFloatWindowPermission();
                        } catch (Exception ignored) {}
                        handled = true;
                        break;
                }
                return handled || super.handleActionCommon(action, param, result);
            }

            @Override
            protected void handleDetailError(String url, EvveVelErrorReason reason) {
                setupLiveRoom(null, url);
                super.handleDetailError(url, reason);
            }

            @Override
            protected void handleDetailResponse(String url, EvveVelDetailResponse response) {
                setupLiveRoom(response, url);
                super.handleDetailResponse(url, response);
            }
        };
        // HTTP, encryption and logging adapters are registered before action 1131 is sent with
        // cid, room id, live API and biz id.
        EvveVelParams.handleParam(businessController, 1000, new EvvevelHttpClientAdapter());
        EvveVelParams.handleParam(businessController, 1050, new EvvevelEncryptAdapter());
        EvveVelParams.handleParam(businessController, 1088, new EvvevelLogAdapter());
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, liveCid)
                .put(EvveVelParamsKey.Arg1, liveRoomId)
                .put(EvveVelParamsKey.Arg2, liveConfig.liveApi)
                .put(EvveVelParamsKey.BizId, liveBizId)
                .action(businessController, 1131);
        EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom InitLiveRoom");
        // The controller is attached to the interact view before the H5 page starts loading.
        roomView.getInteractView().setAction(businessController);
        roomView.getInteractView().loadUrl(h5Url);
        LiveRoomStats.onH5LoadStart(sessionId);
        boolean preconnect = PelreTo.getBoolean("evvevel_stream_api_preconnect_enable", false);
        if (preconnect) {
            int count = PelreTo.getInt("evvevel_stream_api_preconnect_count", 1);
            // The preconnect count defaults to 1; the target is the stream API base with
            // /preconnect.html appended.
            UnetManager.getInstance().addPreconnection(liveConfig.streamApi + "/preconnect.html", count);
        }
    }

    /**
     * Does nothing unless the player is in the small window; the flag is cleared first, then
     * canceled is passed to the player.
     */
    public void exitLittleWin(boolean canceled) {
        if (player != null && inLittleWin) {
            inLittleWin = false;
            player.exitLittleWin(canceled);
        }
    }

    public void enterFillParent() {
        setFillParent(true);
        LiveRoomStats.onShow(sessionId);
    }

    public void exitComponent() {
        if (roomComponent != null) {
            roomComponent.onExit();
        }
    }

    public void hideRoom() {
        if (roomComponent != null) {
            EvveVelLog.i("EvveVelRoomWindow", "onHide");
            roomComponent.onHide();
        }
    }

    /**
     * Returns early when the state is unchanged, so repeated calls don't reinitialise the status
     * bar. In light mode the bar is hidden while filling. Otherwise it stays immersive and
     * translucent, with dark text only while filling. The current activity's status bar mode
     * becomes 1 when filling and 0 otherwise.
     */
    public void setFillParent(boolean fill) {
        if (fillParent == fill) {
            return;
        }
        fillParent = fill;
        if (StatusBarController.isLightMode()) {
            setStatusBarShow(!fill);
        } else {
            mStatusBarParam.setDarkText(fill);
            mStatusBarParam.setTranslucent(true);
            mStatusBarParam.setImmersive(true);
            mStatusBarParam.setContext(getContext());
            initStatusBar();
        }
        ScreenUtil.setStatusBarMode((Activity) AppContextHolder.getCurrentActivity(), fill ? 1 : 0);
    }

    /**
     * Account state is broadcast before the component hears onLogin; logoutRoom follows the same
     * order.
     */
    public void loginRoom() {
        if (roomComponent != null) {
            notifyAccountState();
            roomComponent.onLogin();
        }
    }

    public void logoutRoom() {
        if (roomComponent != null) {
            notifyAccountState();
            roomComponent.onLogout();
        }
    }

    public void stopRoom() {
        if (roomComponent != null) {
            roomComponent.onNetworkChanged();
        }
    }

    /**
     * Enters the room only on the first show; later shows only call onShow. roomEntered is set
     * even without a component, so setupLiveRoom enters the room once it builds one.
     */
    public void showRoom() {
        if (roomComponent != null) {
            if (!roomEntered) {
                roomComponent.enterRoom();
            }
            EvveVelLog.i("EvveVelRoomWindow", "onShow enterRoom = " + !roomEntered);
            roomComponent.onShow();
        }
        roomEntered = true;
    }

    public interface OnExitListener {
        void onExit();
    }

    /**
     * Records why the room closed before the listener acts on the exit.
     */
    private void exitRoom(String exitFrom) {
        LiveRoomStats.setExitFrom(sessionId, exitFrom);
        if (exitListener != null) {
            exitListener.onExit();
        }
    }

    /**
     * Only a response with code OK, non-null data, live_status 2 and record_status 1 selects the
     * playback player and component. A null response, another code or any other status pair falls
     * to the online player. Each branch reads its own swipe-back switch, default off.
     */
    private void setupLiveRoom(EvveVelDetailResponse response, String url) {
        if (!setupDone) {
            EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom() called with: detailResponse = [" + url + "]");
            setupDone = true;
            boolean enable;
            if (response == null || !StringUtils2.equalsNullSafe(response.code, "OK") || response.data == null ||
                    response.data.live_status != 2 ||
                    response.data.record_status != 1) {
                player = new LiveOnlinePlayer(getContext(), sessionId, liveUrl);
                roomView.setPlayer(player);
                roomComponent = new LivePullComponent();
                int initState = LiveConfigs.DEFAULT_ENV;
                enable = PelreTo.getBoolean("evvevel_online_swipe_back_enable", false);
            } else {
                player = new LivePlaybackPlayer(getContext(), sessionId, liveUrl);
                roomView.setPlayer(player);
                roomComponent = new LivePlaybackComponent();
                int initState = LiveConfigs.DEFAULT_ENV;
                enable = PelreTo.getBoolean("evvevel_playback_swipe_back_enable", false);
            }
            // Order matters below: the component gets the detail first, then its controller is
            // attached to the business controller, then it binds the view and room ids before it
            // can be entered.
            setEnableSwipeGesture(enable);
            roomComponent.setLiveDetail(response, url);
            businessController.attachRoomController(roomComponent.getController());
            roomComponent.bindView(roomView, sessionId, liveConfig);
            roomComponent.setRoomParams(liveRoomId, liveCid, liveBizId);
            // If showRoom already ran, setup enters and shows the room itself, because showRoom
            // had no component to enter.
            if (roomEntered) {
                EvveVelLog.i("EvveVelRoomWindow", "setupLiveRoom enterRoom");
                roomComponent.enterRoom();
                roomComponent.onShow();
            }
        }
    }

    /**
     * Builds the account JSON and dispatches it as a global account-state event. A null JSON sends
     * nothing, and any exception is dropped so login and logout forwarding still proceed.
     */
    private void notifyAccountState() {
        try {
            JSONObject object = AccountStatusJson.buildAccountJson();
            if (object != null) {
                Map<String, Object> event = new HashMap<>();
                event.put("event_name", "UCEVT_Global_AccountStateChange");
                event.put("event_params", object);
                EventDispatcher.getInstance().sendMessage(MessageIds.ACCOUNT_STATE_CHANGE, 0, 0, event);
            }
        } catch (Exception ignored) {
        }
    }

}
