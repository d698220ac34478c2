/*
 * Groups the interfaces of a view and presenter pair for a floating audio page. The view renders
 * the play, pause and loading looks, the position and the duration, and can be shown or hidden.
 * The presenter reacts to taps and shows, updates and closes the page.
 */
package com.alrivik.feature.audio.player.controller.floatpage;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.view.View;

public class AudioFloatPageContract {

    public interface IFloatPageListener {
        void  onShowMediaPlayer();
        void  onFloatPageDestroy();
    }

    public interface IView extends PresenterAware {

        void onThemeChanged();

        void onPlay();

        void onPause();

        void onLoading();

        void show();

        void hide();

        View asView();

        void setCurPos(int curPos);

        void setDuration(int duration);

        @Override
        void setPresenter(BasePresenter presenter);

    }

    public interface IPresenter extends BasePresenter {
        // 响应点击 播放/暂停
        void onClickPlayStateView();

        /**
         * The cloud-drive presenter ignores both arguments and reads the player state itself in
         * updateFloatPage.
         */
        void showFloatPage(double progress,boolean isPlaying);

        void hideFloatPage();

        void updateFloatPage();
        // 点击跳转到云端播放页面
        void showMediaPlayer();

        void closeFloatPage();
    }
}
