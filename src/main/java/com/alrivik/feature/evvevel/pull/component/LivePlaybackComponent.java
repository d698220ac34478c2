/*
 * Connects a playback room's view and controllers to the LiveComponent lifecycle. The constructor
 * creates the room controller, business controller and VPS adapter, and bindView passes them with
 * the view to EvveVelPlaybackBuilder. Host events then go either to roomController or to roomView.
 * The calls depend on order: bindView first, then setLiveDetail, then setRoomParams and enterRoom.
 * onShow, onHide and onExit read roomView directly, so they also need bindView to have run.
 */
package com.alrivik.feature.evvevel.pull.component;

import android.content.Context;

import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.evvevel.pull.adapter.LiveH5InteractWebView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.network.NetworkUtil;
import com.evvevel.interact.business.EvveVelPlaybackBuilder;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.business.playback.EvveVelPlaybackRoomController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackBaseBusinessController;
import com.evvevel.interact.business.playback.controller.EvveVelPlaybackMessageController;
import com.evvevel.interact.framework.action.EvveVelParams;
import com.evvevel.interact.framework.action.EvveVelParamsKey;
import com.evvevel.interact.framework.adapter.vps.IEvvevelVpsAdapter;
import com.evvevel.interact.framework.adapter.web.IULiveWebViewCreator;
import com.evvevel.interact.framework.control.EvveVelBaseController;

import cms.PelreTo;

/**
 * Live component for a playback room. Commands reach roomController as EvveVelParams action codes,
 * and each action resends the state stored here.
 */
public class LivePlaybackComponent implements LiveComponent {

    private EvveVelPlaybackRoomController roomController;
    private EvveVelPlaybackBaseBusinessController businessController;
    private IEvvevelVpsAdapter vpsAdapter;
    private EvveVelDetailResponse liveDetail;
    private String serverRes;
    private String roomId;
    private Context context;
    private LiveRoomView roomView;
    private String arg1;
    private String arg;
    private String bizId;

    /**
     * Every new component starts with these fields null, so each check creates its object. The
     * business controller and VPS adapter receive this component and can read its state through
     * the static accessors below.
     */
    public LivePlaybackComponent() {
        if (roomController == null) {
            roomController = new EvveVelPlaybackRoomController(new NoOpAction());
        }
        if (businessController == null) {
            businessController = new PlaybackBusinessController(this);
        }

        if (vpsAdapter == null) {
            vpsAdapter = new PlaybackVpsAdapter(this);
        }
    }

    /**
     * Static accessors let classes in this package read private fields; getLiveDetail and
     * getRoomView return null until setLiveDetail and bindView have run.
     */
    static EvveVelDetailResponse getLiveDetail(LivePlaybackComponent component) {
        return component.liveDetail;
    }

    static LiveRoomView getRoomView(LivePlaybackComponent component) {
        return component.roomView;
    }

    static String getRoomId(LivePlaybackComponent component) {
        return component.roomId;
    }

    /** bindView keeps its page id as roomId; the stats name it page id. */
    static String getPageId(LivePlaybackComponent component) {
        return getRoomId(component);
    }

    static EvveVelPlaybackRoomController getRoomController(LivePlaybackComponent component) {
        return component.roomController;
    }

    @Override
    public void onNetworkChanged() {
        // -1: no network, 0: wifi, 1: other network
        int networkValue = -1;
        if (NetworkUtil.isNetworkConnected()) {
            networkValue = NetworkUtil.isWifiNetwork() ? 0 : 1;
        }
        // For example, a connected network that is not wifi sends 1.
        EvveVelParams.handleParam(roomController, 1071, networkValue);
    }

    @Override
    public void setRoomParams(String eventId, String from, String playbackId) {
        // Stored so enterRoom can resend the same source and event id; only this call sends BizId.
        this.arg1 = eventId;
        this.arg = from;
        this.bizId = playbackId;

        // Arg2 is fixed to false here, while enterRoom reads it from PelreTo. liveDetail and
        // serverRes come from setLiveDetail, so calling that first avoids sending nulls.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, from)
                .put(EvveVelParamsKey.Arg1, eventId)
                .put(EvveVelParamsKey.Arg2, false)
                .put(EvveVelParamsKey.BizId, playbackId)
                .put(EvveVelParamsKey.LiveDetail , liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(this.roomController, 1097)
                .recycle();
    }

    @Override
    public void enterRoom() {
        // Resends the values cached by setRoomParams and setLiveDetail, with Arg2 read from the
        // evvevel_living_room_auto_play switch and true passed as its default.
        EvveVelParams.obtain()
                .put(EvveVelParamsKey.Arg, arg)
                .put(EvveVelParamsKey.Arg1, arg1)
                .put(EvveVelParamsKey.Arg2, PelreTo.getBoolean("evvevel_living_room_auto_play", true))
                .put(EvveVelParamsKey.LiveDetail, liveDetail)
                .put(EvveVelParamsKey.ServerRes, serverRes)
                .action(this.roomController, 1036)
                .recycle();
    }

    @Override
    public void setLiveDetail(EvveVelDetailResponse response, String serverRes) {
        // Only caches the values; nothing is sent until setRoomParams or enterRoom packs them.
        this.liveDetail = response;
        this.serverRes = serverRes;
    }

    @Override
    public void bindView(LiveRoomView targetView, String planId, LiveConfig config) {
        roomView = targetView;
        context = targetView.getContext();
        this.roomId = planId;
        // The creator builds a new LiveH5InteractWebView on each call, using the context taken
        // from the bound view.
        IULiveWebViewCreator creator = () -> new LiveH5InteractWebView(context);

        // The builder receives the controller instances created in the constructor, so
        // roomController here is the same one that later actions are sent to.
        new EvveVelPlaybackBuilder(this.context)
                .setRoomView(this.roomView)
                .setRoomViewController(this.roomController)
                .setWebViewCreator(creator)
                .setBusinessController(this.businessController)
                .setMessageController(new EvveVelPlaybackMessageController())
                .setVpsAdapter(this.vpsAdapter)
                .buildRoomView();
    }

    @Override
    public EvveVelBaseController getController() {
        return roomController;
    }

    @Override
    public void onShow() {
        // roomView is set only in bindView, so show, hide and exit need bindView to have run
        // first.
        roomView.processCommand(10001, null, null);
    }

    @Override
    public void onHide() {
        roomView.processCommand(10002, null, null);
    }

    @Override
    public void onLogin() {

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onExit() {
        // The view is destroyed before the exit action reaches the controller.
        roomView.destroy();
        EvveVelParams.handleParam(this.roomController, 1037);
    }

    @Override
    public WebViewWrapper getWebView() {
        // Unlike the lifecycle methods, this returns null rather than reading roomView before
        // bindView.
        return roomView != null ? roomView.getWebView() : null;
    }
}
