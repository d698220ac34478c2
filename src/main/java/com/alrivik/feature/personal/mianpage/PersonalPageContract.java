package com.alrivik.feature.personal.mianpage;

import android.webkit.ValueCallback;

import presenter.BasePresenter;

import com.uc.base.account.service.account.login.ThirdParyBean;

import java.util.Map;

public interface PersonalPageContract<T extends PersonalPageView> extends BasePresenter {

    void setNotificationEnabled(boolean enabled);

    void refreshPage();

    void showLoading();

    void hideLoading();

    void logout();

    void openEditAvatar();

    void setSyncEnabled(boolean enable);

    void openEditNickName();

    void openVipPage();

    void bindThirdParty(ThirdParyBean bean);

    Map<String, String> getStatParams();

    void setEditable(boolean enabled);

    void queryAccountInfo(ValueCallback callback);

    void checkAppealDialog();

    void showLoginDialog();

    void loadAccountInfo(boolean fromRefresh, ValueCallback callback);

    void openSettings();

    /** A settings row was clicked; key names the row ("portrait", "nickname", "tel", "logout" ...). */
    void doContentClick(String key);
}
