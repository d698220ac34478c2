/*
 * Defines the two sides of the floating audio player: View receives playback state, button
 * enablement and panel show/hide commands, and Presenter receives the user's clicks, seeks, back
 * key and panel visibility changes. AudioFloatPage implements View and casts whatever
 * BasePresenter it is given to Presenter.
 */
package com.alrivik.feature.audio.player.controller.floatpanel;

import presenter.BasePresenter;
import presenter.PresenterAware;

public class AudioFloatPageContract {

    /**
     * Implementations receive the presenter through setPresenter and must return the three panel
     * views for callers that work with them directly.
     */
    public interface View extends PresenterAware {
        void setDuration(int val);
        void setCurPos(int val);
        void setSpeed(float val);
        void setTitle(String val);
        void setSubTitle(String val);
        void setPlaying(boolean boo);
        void setLeftBtnEnable(boolean boo);
        void setCenterBtnEnable(boolean boo);
        void setPlayPrevEnable(boolean boo);
        void setPlayNextEnable(boolean boo);

        @Override
        void setPresenter(BasePresenter basePresenter);

        android.view.View getContentsPanel();
        android.view.View getSettingPanel();
        android.view.View getControlPanel();
        void showContentsPanel();
        void showSettingPanel();
        void showControlPanel();
        void hidePanel();

        void onThemeChanged();

        boolean isPanelShowing();
    }

    /**
     * handleKeyBack and isPanelShowing return booleans; the float page uses the handleKeyBack
     * result to decide whether a back-key release is consumed.
     */
    public interface Presenter extends BasePresenter {
        void onClickActionBtn();
        void onClickArticalBtn();
        void onClickPrevBtn();
        void onClickNextBtn();
        void onClickContentsBtn();
        void onClickSpeedBtn();
        void onClickCloseBtn();
        void onMoveSeekBar(int pos);
        void onPanelShow();
        void onPanelHide();
        void hideFloatPage();
        void showFloatPage();
        boolean isPanelShowing();
        void onBackToControllPanel();
        void onClickFloatBtn();
        void onClickFloatCloseBtn();
        boolean handleKeyBack();
    }

}
