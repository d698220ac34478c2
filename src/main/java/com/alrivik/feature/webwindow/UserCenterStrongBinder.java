/*
 * ObserverCallback implementation whose constructor takes a toolbar presenter, a window and a
 * strong layer but keeps none of them, so instances hold no state.
 */
package com.alrivik.feature.webwindow;

import com.alrivik.feature.webwindow.toolbar.lottie.HomeUserCenterStrongLayer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.util4.ObserverCallback;

public final class UserCenterStrongBinder implements ObserverCallback {

    public UserCenterStrongBinder(HomeToolBarPresenter toolBarPresenter, AbsWindow window, HomeUserCenterStrongLayer strongLayer) {
    }
}
