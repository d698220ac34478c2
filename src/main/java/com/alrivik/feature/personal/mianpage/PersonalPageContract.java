package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import presenter.BasePresenter;

import com.uc.base.account.service.account.login.ThirdParyBean;

import java.util.Map;

public interface PersonalPageContract<T extends PersonalPageView> extends BasePresenter {

    void setNotificationEnabled(boolean enabled);

    void refreshPage();

    void hideLoading();

    /** Asks for the logout confirmation (the page's SHOW_LOGOUT_CONFIRM message). */
    void showLogoutConfirm();

    /** Opens the avatar picker. */
    void showAvatarPicker();

    /** Shows the camera/album choice for a new avatar ("portrait" row). */
    void showPhotoOptions();

    /** Builds and shows the logout confirmation dialog ("logout" row). */
    void clearCache();

    /** Opens the login device manager page ("device_manager" row). */
    void onLogoutClicked();

    /** Opens the account history to switch accounts ("switch_account" row). */
    void showAccountList();

    void setSyncEnabled(boolean enable);

    void openVipPage();

    void bindThirdParty(ThirdParyBean bean);

    Map<String, String> getStatParams();

    void setEditable(boolean enabled);

    void pickImage(ValueCallback callback);

    void loadAccountInfo(boolean fromRefresh, ValueCallback callback);

    void openSettings();

    /** A settings row was clicked; key names the row ("portrait", "nickname", "tel", "logout" ...). */
    void doContentClick(String key);
}
