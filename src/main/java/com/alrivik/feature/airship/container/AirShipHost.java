/*
 * The host contract a container exposes: its content view, owning window, current-window check and
 * video container, plus theme-change notification inherited from ThemeChangeListener.
 */
package com.alrivik.feature.airship.container;

import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.feature.video.web.IVideoContainer;

import airship.container.ContentView;

public interface AirShipHost extends ThemeChangeListener {

    public ContentView getContentView();

    public AirShipWindow getAirShipWindow();

    public boolean isCurrentWindow();

    public IVideoContainer getVideoContainer();
}
