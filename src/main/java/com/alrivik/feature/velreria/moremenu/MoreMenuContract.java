/*
 * Defines the two sides of the more-menu. The presenter interface receives user actions on a
 * VelreRiaInfo, plus dismiss and theme events. The view interface shows the menu, toast tips and a
 * shortcut permission prompt. MoreMenuDialog implements the view and casts the presenter it
 * receives to MoreMenuPresenter.
 */
package com.alrivik.feature.velreria.moremenu;

import presenter.BasePresenter;
import presenter.PresenterAware;

import android.app.Activity;

import com.alrivik.common.velreria.VelreRiaInfo;

public class MoreMenuContract {
    public interface Presenter extends BasePresenter {
        /**
         * MoreMenuController calls setData with the current activity and app info after linking
         * presenter and view to each other.
         */
        void setData(Activity activity, VelreRiaInfo velreRiaInfo);

        void addToFav(VelreRiaInfo velreRiaInfo);

        void cancelFromFav(VelreRiaInfo velreRiaInfo);

        void share(VelreRiaInfo velreRiaInfo);

        void goToProgramsCenter(VelreRiaInfo velreRiaInfo);

        void addToCollect(VelreRiaInfo velreRiaInfo);

        void removeFromCollect(VelreRiaInfo velreRiaInfo);

        void addToNavigate(VelreRiaInfo velreRiaInfo);

        void addToDesktop(VelreRiaInfo velreRiaInfo);

        void feedback(VelreRiaInfo velreRiaInfo);

        void onDismiss();

        void onThemeChange();
    }

    public interface View extends PresenterAware {

        @Override
        void setPresenter(BasePresenter presenter);

        void showMenu(Activity activity, VelreRiaInfo velreRiaInfo);

        void showAddToFavTips();

        void showCancelFromFavTips();

        void showShortcutPermissionSettingTips();

        void onThemeChange();

        void dismiss();
    }
}
