/*
 * Receives phone authentication info and hands it, together with the stored handler, flag and
 * Boolean callback, to LoginMethodHandler.showAgreementDialog. That call is posted through
 * ThreadManager rather than run on the thread that delivered the info.
 */
package account.flutter.login;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.phone.PhoneAuthInfo;
import com.ucweb.common.util.thread.ThreadManager;

public final class PhoneLoginCallback implements ValueCallback<PhoneAuthInfo> {
    public final ValueCallback<Boolean> callback;
    public final boolean flag;
    public final LoginMethodHandler session;

    public PhoneLoginCallback(LoginMethodHandler loginMethodHandler, boolean flag, ValueCallback valueCallback) {
        this.session = loginMethodHandler;
        this.flag = flag;
        this.callback = valueCallback;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(PhoneAuthInfo authInfo) {
        ThreadManager.post(2, () -> LoginMethodHandler.showAgreementDialog(this.session, authInfo, this.flag, this.callback));
    }
}
