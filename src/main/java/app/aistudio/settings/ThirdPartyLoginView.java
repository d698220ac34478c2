/*
 * Presenter contract for a third-party login flow covering its outcomes, avatar selection and
 * account binding; T must be an ActivityHost.
 */
package app.aistudio.settings;

import com.uc.base.account.service.account.login.ThirdParyBean;

import presenter.BasePresenter;

public interface ThirdPartyLoginView<T extends ActivityHost> extends BasePresenter {
    void onLoginCancel();
    void startLogin();
    void onLoginError();
    void selectAvatar();
    void bindThirdPartyAccount(ThirdParyBean thirdParyBean);
}
