/*
 * Handles a click on a home toolbar item shown with a user-center strong layer. It first makes the
 * item's icon visible. It then either opens a pinned web window for the configured channel or
 * resets the toolbar operation. Finally it removes the layer from the window's home page and
 * unregisters the user-center observer. All fields are captured at construction and never
 * reassigned, so every click acts on the same item, config, window and layer.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

import com.alrivik.feature.webwindow.toolbar.lottie.HomeToolBarOperation;
import com.alrivik.feature.webwindow.toolbar.lottie.HomeUserCenterStrongLayer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import message.EventDispatcher;
import message.MessageIds;
import app.util4.ObserverCallback;
import app.util4.ObserverRegistry;
import app.util5.StringUtils2;
import app.toolbar.lottie.ToolbarItemConfig;

public final class ToolbarClickListener implements View.OnClickListener {

    public final HomeToolBarPresenter$AnimListener presenterListener;
    public final ToolbarItemView toolbarItem;
    public final ToolbarItemConfig toolbarInfo;
    public final AbsWindow window;
    public final HomeUserCenterStrongLayer strongLayer;
    public final ObserverCallback userCenterState;

    public ToolbarClickListener(
            HomeToolBarPresenter$AnimListener presenterListener,
            ToolbarItemView toolbarItem,
            ToolbarItemConfig toolbarInfo,
            AbsWindow window,
            HomeUserCenterStrongLayer strongLayer,
            ObserverCallback userCenterState) {
        this.presenterListener = presenterListener;
        this.toolbarItem = toolbarItem;
        this.toolbarInfo = toolbarInfo;
        this.window = window;
        this.strongLayer = strongLayer;
        this.userCenterState = userCenterState;
    }

    @Override
    public final void onClick(View view) {
        HomeToolBarPresenter$AnimListener listener = presenterListener;
        // These getClass calls serve only as null checks: a null listener, or later a null
        // presenter, throws before the work that follows.
        listener.getClass();
        ToolbarItemView item = toolbarItem;
        // A null icon view only skips the visibility change; the rest of the click still runs.
        if (item.getIconView() != null) {
            item.getIconView().setVisibility(View.VISIBLE);
        }
        ToolbarItemConfig config = toolbarInfo;
        if (config.enabled) {
            listener.presenter.getClass();
            // The config's version string serves as the channel. A blank or null one opens no
            // window, but the layer is still removed below.
            String channel = config.version;
            if (StringUtils2.isNotBlank(channel)) {
                WebWindowParams params = new WebWindowParams();
                params.isPinned = true;
                params.channel = channel;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
            }
        } else {
            HomeToolBarOperation.getInstance().reset();
        }
        ((WebWindow) window).getHomePageLayer().removeLayer(strongLayer);
        ObserverRegistry.getInstance().remove(userCenterState);
    }
}
