/*
 * Defines the contract a live room component follows: it is given room parameters and detail,
 * bound to a room view with a page id and config, asked to enter the room, and told of network,
 * login, visibility and exit events.
 */
package com.alrivik.feature.evvevel.pull.component;

import com.alrivik.feature.evvevel.config.LiveConfig;
import com.alrivik.feature.evvevel.pull.LiveRoomView;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.evvevel.interact.business.live.response.EvveVelDetailResponse;
import com.evvevel.interact.framework.control.EvveVelBaseController;

public interface LiveComponent {
    void setRoomParams(String liveSource, String roomId, String shareId);

    void enterRoom();

    void setLiveDetail(EvveVelDetailResponse response, String serverRes);

    void bindView(LiveRoomView liveRoomView, String pageId, LiveConfig config);

    EvveVelBaseController getController();

    WebViewWrapper getWebView();

    void onNetworkChanged();

    void onLogin();

    void onLogout();

    void onHide();

    void onShow();

    void onExit();
}
