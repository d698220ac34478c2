/*
 * Wraps an AirShip window as a native video container. It reports the NATIVE type, returns itself
 * as the container, and hands key-event and video-event lookups and full-screen changes to the
 * window it was built with.
 */
package app.airship.video;

import com.alrivik.feature.airship.AirShipWindow;
import com.alrivik.feature.airship.Contract;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.video.web.IVideoContainer;

/**
 * NATIVE类型的视频容器，事件转交给AirShipWindow处理
 */
public class NativeAirShipVideoContainer implements IVideoContainer {

    Contract.AirShipWindowView airShipWindow;

    NativeAirShipVideoContainer(Contract.AirShipWindowView airShipWindow, AirShipHost containerHost) {
        this.airShipWindow = airShipWindow;
    }

    @Override
    public IVideoContainer getVideoContainer() {
        return this;
    }

    @Override
    public IVideoContainer.ContainerType getVideoContainerType() {
        return IVideoContainer.ContainerType.NATIVE;
    }

    @Override
    public IVideoContainer.VideoFullScreenKeyEvent getVideoFullScreenKeyEvent() {
        return airShipWindow.getVideoFullScreenKeyEvent();
    }

    @Override
    public IVideoContainer.VideoEvent getVideoEvent() {
        return airShipWindow.getVideoEvent();
    }

    /**
     * The cast requires the window passed to the constructor to be an AirShipWindow; any other
     * implementation of the view contract throws ClassCastException here.
     */
    @Override
    public void onFullScreenChanged(boolean isFullScreen, int orientation) {
        ((AirShipWindow) airShipWindow).onFullScreenChanged(isFullScreen, orientation);
    }
}
