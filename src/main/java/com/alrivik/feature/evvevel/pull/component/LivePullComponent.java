/*
 * Drives a live-pull room. It owns a room controller and a business controller, hands both to a
 * room view builder in bindView, and then sends numbered actions into the room controller for
 * parameters, entry, network, account and exit. Actions coming back from the room go to
 * handleRoomAction, which runs the message input dialog and adaptive streaming. Business callbacks
 * in the anonymous controller record stats and start a single preload. bindView must run before
 * any call that uses the view or context, and setLiveDetail must run before setRoomParams or
 * enterRoom for the detail to be sent.
 */
package com.alrivik.feature.evvevel.pull.component;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.evvevel.pull.view.LiveInputDialog;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.business.EvveVelOnlineBuilder;
import com.evvevel.interact.business.live.EvveVelOnlineRoomController;
import com.evvevel.interact.business.live.controller.EvveVelOnlineBusinessController;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.live.response.EvveVelInteractQueryResponse;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import account.AccountInfo;

import org.json.JSONObject;

import app.adapter3.EvvevelRmbAdapter;
import app.evvevel.LiveConfigs;
import app.evvevel.LiveRoomStats;
import cms.CmsUtil;

public class LivePullComponent implements LiveComponent {
    private Context context;
    private LiveRoomView liveRoomView;
    private LiveInputDialog inputDialog;
    private EvveVelOnlineRoomController roomController;
    private EvveVelOnlineBusinessController businessController;
    private EvveVelDetailResponse liveDetail;
    private String bizId;
    private String roomId;
    private String liveSource;
    private String serverRes;
    private String pageId; // 埋点用页面 id
    /**
     * Length limit that MaxLengthWatcher reads on every edit; it stays 50 until action 1016
     * supplies another value.
     */
    private int maxInputLength = 50;
    private boolean pausedByHide = false; // 由于hide播放暂停，onshow时恢复
    /**
     * Once true, onHide still pauses but no longer marks the pause for resume.
     */
    private boolean exited = false;
    /**
     * Checked and set in handlePullStreamSuccess so that later stream successes skip the preload.
     */
    private boolean preloadStarted = false;
    /**
     * Set after the business controller's startLivePlay; onNetworkChanged and the preload check
     * read it.
     */
    private boolean livePlayStarted = false;

    /**
     * Handles actions the room controller passes up and returns true for the five codes handled
     * here, false for any other code.
     */
    public static boolean handleRoomAction(LivePullComponent component, int action, EvveVelParams arg, EvveVelParams callback) {
        boolean handled = true;
        switch (action) {
            case 1093:
                // report the input dialog's extra height back through the given JSON object
                JSONObject object = EvveVelParams.get(arg, JSONObject.class, null);
                if (component.inputDialog != null && object != null) {
                    // A failure writing the height is swallowed, leaving the object without the
                    // key.
                    try {
                        object.put("extraViewHeight", component.inputDialog.getExtraViewHeight());
                    } catch (Exception e) {
                    }
                }
                break;
            case 1016:
                // show the message input dialog
                component.maxInputLength = EvveVelParams.get(arg, Integer.class, 50);
                // The dialog and its listeners are built once, on first show, from the context set
                // in bindView.
                if (null == component.inputDialog) {
                    component.inputDialog = new LiveInputDialog(component.context);
                    EditText editText = component.inputDialog.getInputField();
                    TextView sendButton = component.inputDialog.getSubmitButton();
                    component.inputDialog.setOnShowListener(dialogInterface -> LiveRoomStats.onSendBtnShow(component.pageId));
                    sendButton.setOnClickListener(v -> onSubmitClicked(component, editText, v));
                    editText.addTextChangedListener(new MaxLengthWatcher(component, sendButton, editText));
                }
                if (component.inputDialog != null) component.inputDialog.show();
                break;
            case 1019:
                // hide the message input dialog
                if (component.inputDialog != null) component.inputDialog.dismiss();
                break;
            case 1049:
                // Turns adaptive streaming on in the player and records stream status 1; action
                // 1048 below does the reverse with status 0.
                if (component.liveRoomView != null) component.liveRoomView.getPlayer().setAdaptiveStreamEnable(true);
                LiveRoomStats.setStreamStatus(component.pageId, 1);
                break;
            case 1048:
                if (component.liveRoomView != null) component.liveRoomView.getPlayer().setAdaptiveStreamEnable(false);
                LiveRoomStats.setStreamStatus(component.pageId, 0);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Sends the typed text to the room as action 1002 with a SubmitResponseListener, then clears
     * the field and logs the click. The listener reads its reply text from the same callbackParams
     * object that is passed as the call's callback.
     */
    public static void onSubmitClicked(LivePullComponent component, EditText editText, View sendButton) {
        if (component.inputDialog != null) component.inputDialog.dismiss();
        String text = editText.getText().toString();
        if (component.roomController != null) {
        }
        EvveVelParams params = EvveVelParams.obtain();
        EvveVelParams callbackParams = EvveVelParams.obtain();
        params.put(EvveVelParamsKey.Arg, text);
        params.put(EvveVelParamsKey.CallBack, new SubmitResponseListener(component, callbackParams));
        component.roomController.handleAction(1002, params, callbackParams);
        // Clearing after sending lets the next show start empty, and MaxLengthWatcher then hides
        // the send button for the blank text.
        component.inputDialog.getInputField().setText("");
        LiveRoomStats.onSendBtnClick(component.pageId);
    }

    /**
     * Creates both controllers at construction, so getController returns a controller even before
     * bindView; room actions are routed to handleRoomAction with this instance.
     */
    public LivePullComponent() {
        if (null == roomController) {
            roomController = new EvveVelOnlineRoomController((action, arg, callback) -> handleRoomAction(this, action, arg, callback));
        }

        if (null == businessController) {
            businessController = new EvveVelOnlineBusinessController() {

                @Override
                public boolean handleAction(int action, EvveVelParams arg, EvveVelParams callback) {
                    switch (action) {
                        case 1056:
                            // Action 1056 carries a status code, default 1, that is recorded for
                            // the page; every action, this one included, still goes to the base
                            // handler.
                            int ucode = EvveVelParams.get(arg, Integer.class, 1);
                            LiveRoomStats.setStatus(pageId, ucode);
                            break;
                    }
                    return super.handleAction(action, arg, callback);
                }

                @Override
                protected void handleBusinessEnter(EvveVelParams arg, EvveVelParams callback) {
                    super.handleBusinessEnter(arg, callback);
                    // Live start is logged after the base entry handling has run.
                    LiveRoomStats.onLiveStart(pageId);
                }

                @Override
                protected void handleBusinessExit(EvveVelParams arg, EvveVelParams callback) {
                    // On exit the view is paused, the room is sent 1076 just as on logout, and the
                    // exit is logged.
                    super.handleBusinessExit(arg, callback);
                    if (LivePullComponent.getLiveRoomView(LivePullComponent.this) != null) {
                        // 10002: pause
                        LivePullComponent.getLiveRoomView(LivePullComponent.this).processCommand(10002, null, null);
                    }
                    notifyLogout(LivePullComponent.this);
                    LiveRoomStats.onExit(pageId);
                }

                @Override
                protected void handleBusinessInitLiveDetail(EvveVelDetailResponse response, boolean fromCache, boolean roomDetailSuccess, int requestTime, int parseTime) {
                    super.handleBusinessInitLiveDetail(response, fromCache, roomDetailSuccess, requestTime, parseTime);
                    // Each value falls back to -1, or to the string "-1" for the streamer id, when
                    // the detail or its data is missing.
                    String streamerId = "-1";
                    if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null)
                        streamerId = this.mLiveDetailResp.data.evvevel_id;
                    int liveStatus = -1;
                    if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null)
                        liveStatus = this.mLiveDetailResp.data.live_status;
                    int recordStatus = -1;
                    if (this.mLiveDetailResp != null && this.mLiveDetailResp.data != null)
                        recordStatus = this.mLiveDetailResp.data.record_status;
                    LiveRoomStats.onRoomDetail(getPageId(LivePullComponent.this), streamerId,
                            liveStatus, recordStatus);
                    // Account auth data is sent only when the detail has data and a view is bound.
                    if (mLiveDetailResp != null && mLiveDetailResp.data != null && null != getLiveRoomView(LivePullComponent.this)) {
                        notifyAccountInfo(LivePullComponent.this);
                    }
                }

                @Override
                protected void handlePullInteract(EvveVelInteractQueryResponse response) {
                    super.handlePullInteract(response);
                    // Server time stays 0 when the response or its data is missing.
                    long serverTime = 0;
                    if (response != null && response.data != null) {
                        serverTime = response.data.ts;
                    }
                    LiveRoomStats.setEnterTime(LivePullComponent.this.pageId, serverTime);
                }

                @Override
                protected void handlePullStreamSuccess(boolean fromCache) {
                    super.handlePullStreamSuccess(fromCache);
                    // Only the first stream's status counts; an empty or missing list gives -1.
                    int streamStatus = -1;
                    if (mPullStreamResponse != null
                            && mPullStreamResponse.data != null
                            && mPullStreamResponse.data.stream_list != null
                            && mPullStreamResponse.data.stream_list.size() > 0) {
                        streamStatus = mPullStreamResponse.data.stream_list.get(0).stream_status;
                    }
                    LiveRoomStats.setStreamStatus(LivePullComponent.this.pageId, streamStatus);
                    // preload once when the stream is live and playback has not begun
                    if (!fromCache && streamStatus == 1
                            && !isLivePlayStarted(LivePullComponent.this)
                            && !isPreloadStarted(LivePullComponent.this)) {
                        // The flag is set before the preload starts, so a repeated success cannot
                        // start a second one.
                        setPreloadStarted(LivePullComponent.this, true);
                        startLivePreload();
                    }
                }

                @Override
                protected void startLivePlay() {
                    super.startLivePlay();
                    // Marked after the base call, so isLivePlayStarted turns true once playback
                    // has begun.
                    setLivePlayStarted(LivePullComponent.this, true);
                }

                @Override
                protected void livePullInteract(int conRetryCount, int conMaxRetryCount) {
                    // The tap mark is taken before the base call runs.
                    LiveRoomStats.markEnterTap(LivePullComponent.this.pageId);
                    super.livePullInteract(conRetryCount, conMaxRetryCount);
                }
            };
        }
    }

    /**
     * These static accessors let the anonymous business controller and helper classes such as
     * MaxLengthWatcher and SubmitResponseListener reach private fields.
     */
    static boolean isPreloadStarted(LivePullComponent target) {
        return target.preloadStarted;
    }

    static int getMaxInputLength(LivePullComponent target) {
        return target.maxInputLength;
    }

    static boolean isLivePlayStarted(LivePullComponent target) {
        return target.livePlayStarted;
    }

    static EvveVelDetailResponse getLiveDetail(LivePullComponent target) {
        return target.liveDetail;
    }

    static LiveRoomView getLiveRoomView(LivePullComponent target) {
        return target.liveRoomView;
    }

    static EvveVelOnlineRoomController getRoomController(LivePullComponent target) {
        return target.roomController;
    }

    static String getPageId(LivePullComponent target) {
        return target.pageId;
    }

    static void setPreloadStarted(LivePullComponent target, boolean started) {
        target.preloadStarted = started;
    }

    static void setLivePlayStarted(LivePullComponent target, boolean started) {
        target.livePlayStarted = started;
    }

    static void notifyAccountInfo(LivePullComponent target) {
        target.sendAccountInfo();
    }

    static void notifyLogout(LivePullComponent target) {
        // Sends 1076 with no argument, the same action that onLogout sends.
        if (target.roomController != null)
            EvveVelParams.handleParam(target.roomController, 1076);
    }

    /**
     * Sends action 1075 with the account's auth data only when a user is logged in; any error from
     * the account lookup or the action is swallowed, so it does not propagate to the caller.
     */
    private void sendAccountInfo() {
        if (roomController != null) {
            try {
                if (AccountManager.getInstance().isLoggedIn()) {
                    AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
                    EvveVelParams.handleParam(roomController, 1075, accountInfo.getAuthData());
                }
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        // Needs liveRoomView bound. When playback has started but the player is stopped, action
        // 1044 is sent before the network type.
        if (livePlayStarted && !liveRoomView.getPlayer().isPlaying()) {
            EvveVelParams.handleParam(roomController, 1044);
        }
        int netType;
        // The type sent with 1071 is -1 when disconnected, 0 on Wi-Fi and 1 for any other
        // connection; for example, a mobile connection sends 1.
        if (!NetworkUtil.isConnected()) netType = -1;
        else if (NetworkUtil.isWifi()) netType = 0;
        else netType = 1;
        EvveVelParams.handleParam(roomController, 1071, netType);
    }

    /**
     * Stores the ids and sends action 1097 with Arg2 false; the detail and server response it
     * includes are the ones last given to setLiveDetail, or null if none was given.
     */
    public void setRoomParams(String liveSource, String roomId, String shareId) {
        this.liveSource = liveSource;
        this.roomId = roomId;
        this.bizId = shareId;
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, roomId)
                .put(EvveVelParamsKey.Arg1, liveSource)
                .put(EvveVelParamsKey.Arg2, Boolean.FALSE)
                .put(EvveVelParamsKey.BizId, bizId)
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(roomController, 1097).recycle();
    }

    public void enterRoom() {
        int configState = LiveConfigs.DEFAULT_ENV;
        // Takes the same arguments as setRoomParams but sends action 1036, and Arg2 is the CMS
        // auto-play flag, which defaults to true.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, roomId)
                .put(EvveVelParamsKey.Arg1, liveSource)
                .put(EvveVelParamsKey.Arg2, CmsUtil.getBoolean("evvevel_living_room_auto_play", true))
                .put(EvveVelParamsKey.BizId, bizId)
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(roomController, 1036).recycle();
    }

    @Override
    public void setLiveDetail(EvveVelDetailResponse response, String serverRes) {
        this.liveDetail = response;
        this.serverRes = serverRes;
    }

    /**
     * Must run before any call that uses the view or context. The builder receives the view, both
     * controllers made in the constructor, a factory that creates LiveH5InteractWebView on demand,
     * and a new EvvevelRmbAdapter.
     */
    public void bindView(LiveRoomView liveRoomView, String pageId, LiveConfig config) {
        this.liveRoomView = liveRoomView;
        this.context = liveRoomView.getContext();
        this.pageId = pageId;
        EvveVelOnlineBuilder builder = new EvveVelOnlineBuilder(context);
        builder.setRoomView(liveRoomView)
                .setRoomViewController(roomController)
                .setWebViewCreator(() -> new LiveH5InteractWebView(context))
                .setRmbAdapter(new EvvevelRmbAdapter())
                .setBusinessController(businessController)
                .buildRoomView();
    }

    @Override
    public EvveVelBaseController getController() {
        return roomController;
    }

    @Override
    public WebViewWrapper getWebView() {
        // Returns null until bindView has supplied a view.
        return liveRoomView != null ? liveRoomView.getWebView() : null;
    }

    @Override
    public void onExit() {
        // exited is set first so that an onHide following the exit does not mark the pause for
        // resume or log a live end.
        exited = true;
        // The view is destroyed before action 1037 reaches the room controller.
        liveRoomView.destroy();
        EvveVelParams.handleParam(roomController, 1037);
    }

    @Override
    public void onHide() {
        // 10002: pause
        liveRoomView.processCommand(10002, null, null);
        // After exit the view is still paused, but the resume flag and the live-end stat are
        // skipped.
        if (!exited) {
            pausedByHide = true;
            LiveRoomStats.endLive(pageId, "1");
        }
    }

    @Override
    public void onLogin() {
        sendAccountInfo();
    }

    @Override
    public void onLogout() {
        if (roomController != null)
            EvveVelParams.handleParam(roomController, 1076);
    }

    @Override
    public void onShow() {
        // 10001: play
        liveRoomView.processCommand(10001, null, null);
        // Live start is logged again only when the pause came from onHide; the play command is
        // sent either way.
        if (pausedByHide) {
            pausedByHide = false;
            LiveRoomStats.onLiveStart(pageId);
        }
    }
}
