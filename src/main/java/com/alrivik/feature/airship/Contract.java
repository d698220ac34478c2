package com.alrivik.feature.airship;

import android.content.Context;
import presenter.BasePresenter;
import presenter.PresenterAware;
import app.stat4.PageIdentity;
import com.alrivik.feature.airship.container.AirShipHost;
import com.alrivik.feature.video.web.IVideoContainer;
import com.alrivik.feature.video.web.VideoContainerTouchListener;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Groups the nested types that callers name as Contract.*.
 */
public interface Contract {

    /**
     * Contract the airship window offers its presenter and video container; AirShipWindow implements
     * it.
     */
    public static abstract class AirShipWindowView extends AbsWindow implements PresenterAware, IVideoContainer {
        public AirShipWindowView(Context context) {
            super(context);
        }

        /**
         * Returns true when the window handled back itself.
         */
        public abstract boolean onBackPressed();

        public abstract void onShow();

        public abstract void onActiveChanged();

        /**
         * 是否可以初始化VideoContainer事件
         *
         * @return boolean
         */
        @Override
        public abstract boolean isCanInitVideoTouchListener();

        /**
         * True once onDestroy has run; video touch setup is refused after that.
         */
        public abstract boolean isDestroyed();

        public abstract void setStatExitType(String statExitType);

        /**
         * 视频要切换容器模式
         *
         * @param bFullscreen boolean : 是否全屏
         * @param isToWeb     boolean
         */

        public abstract void setFullScreenMode(boolean bFullscreen, boolean isToWeb);

        /**
         * 获取最外层的 container.
         */
        public abstract AirShipHost getAirShipContainer();

        public abstract void setAirShipWindowCallBack(AirShipSwipeListener airShipWindowCallBack);

        @Override
        public abstract IVideoContainer getVideoContainer();

        @Override
        public abstract IVideoContainer.ContainerType getVideoContainerType();

        public abstract void setVideoContainerFillParent(boolean fillParent);

        @Override
        public abstract IVideoContainer.VideoEventListener getVideoEvent();

        @Override
        public abstract IVideoContainer.FullScreenKeyListener getVideoFullScreenKeyEvent();

        @Override
        public abstract VideoContainerTouchListener getVideoContainerTouchListener();

        public abstract PageIdentity getCurUtPage();

        public abstract AbsWindow getInnerWindowFormContainer();

        public abstract AirShipView getPresenter();

        @Override
        public abstract void setPresenter(BasePresenter presenter);

        /**
         * Vertical offset of the pushed window below the top, in pixels.
         */
        public abstract int getPushMarginTop();

        public abstract boolean isFullScreen();
    }
}
