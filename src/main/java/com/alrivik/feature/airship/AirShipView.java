/*
 * Window-level contract for an airship: show, bind and refresh it from a config, report closing,
 * change drag-exit and title height, and record the exit type, plus window, presenter and theme
 * callbacks.
 */
package com.alrivik.feature.airship;

import presenter.BasePresenter;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

public interface AirShipView extends WindowCallbacks, BasePresenter, ThemeChangeListener {

    void showAirShip(AirShipConfig airShipConfig);

    void bindAirShip(AirShipConfig airShipConfig);

    void refreshAirShip(AirShipConfig airShipConfig);

    WindowManager2 getWindowManager();

    void onAirShipClosed();

    void updateWindowState(boolean enableDragExit, int titleHeight);

    void setExitType(String exitType);

}
