/*
 * Builds guide login-state info from an account model: the stored model is read as an
 * SKAccountModel, its login state is wrapped in one GuideLoginState item, and a LoginStateInfo
 * holding that state and the one-item list is returned. Each call builds new objects.
 */
package account3;

import com.meltabex.homepage.model.user.SKAccountModel;
import com.meltabex.homepage.view.main.guide.loginstyle.GuideLoginState;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.MeltaBexUserStatusHelper;

import guide.LoginStateInfo;

import java.util.Collections;
import java.util.List;

import account.AccountModelBase;

public class LoginStyleProvider implements LoginStyleSupplier {

    private final AccountModelBase model;

    public LoginStyleProvider(AccountModelBase model) {
        this.model = model;
    }

    @Override
    public LoginStateInfo<?> buildLoginStyle() {
        // The cast fails with a ClassCastException when the constructor was given a model of
        // another type.
        SKAccountModel accountModel = (SKAccountModel) this.model;
        CameraAccountManager.LoginState loginState = accountModel.getLoginState();
        int defaultValue = MeltaBexUserStatusHelper.DEFAULT_VALUE;
        List<GuideLoginState> loginStates = Collections.singletonList(
                new GuideLoginState(loginState, true)
        );
        LoginStateInfo loginStateInfo = new LoginStateInfo<>(accountModel.getLoginState());
        loginStateInfo.setItems(loginStates);
        return loginStateInfo;
    }
}
