/*
 * Runnable with no state that shows the login-success string as a toast each time it runs.
 */
package account.flutter.login;

import com.bririlin.browser.R;
import com.alrivik.ui.toast.ToastManager;

public final class LoginSuccessToastTask7 implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        ToastManager.getInstance().showToast(R.string.login_success, 0);
    }
}
