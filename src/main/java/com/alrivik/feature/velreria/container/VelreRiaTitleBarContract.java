/*
 * Pairs the title bar's view and presenter sides. The view receives display commands such as the
 * scroll offset, title, progress and menu visibility. The presenter receives the three button
 * clicks, with the current info passed for close and more.
 */
package com.alrivik.feature.velreria.container;

import presenter.BasePresenter;
import presenter.PresenterAware;

import com.alrivik.common.velreria.VelreRiaInfo;

public class VelreRiaTitleBarContract
{
    public interface Presenter extends BasePresenter
    {
        void onBackBtnClick();

        void onCloseBtnClick(VelreRiaInfo info);

        void onMoreBtnClick(VelreRiaInfo info);
    }

    public interface View extends PresenterAware
    {
        void dismissLeftMenu();

        void hideProgressBar();

        void onScrollChanged(int scrollY);

        void setDefaultBGColor();

        @Override
        void setPresenter(BasePresenter presenter);

        /**
         * Only values of 1 or more have an effect in VelreRiaTitleBar.
         */
        void setProgress(float progress);

        void setVelreRiaInfo(VelreRiaInfo info);

        void setTitle(String title);

        void setTransparentBGColor();

        void showLeftMenu();

        void showProgressBar();
    }
}
