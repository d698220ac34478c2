package guide;

import com.alrivik.feature.account.CameraAccountManager;

import java.util.List;

/**
 * The login guide's data: the account's login state when it was built and the guide items shown for it
 * (the login-style guide's adapter lists the items, its title view hides the badge unless signed out).
 */
public class LoginStateInfo<T> {

    private final CameraAccountManager.LoginState loginState;
    private List<T> items;

    public LoginStateInfo(CameraAccountManager.LoginState loginState) {
        this.loginState = loginState;
    }

    public CameraAccountManager.LoginState getLoginState() {
        return loginState;
    }

    public List<T> getItems() {
        return items;
    }

    public void setItems(List<T> items) {
        this.items = items;
    }
}
