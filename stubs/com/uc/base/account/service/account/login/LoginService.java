// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): every request is answered on the main thread with a failure
// (status UCAccountResponse.STATUS_NO_SERVER); logout clears the kept token.
package com.uc.base.account.service.account.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uc.base.account.service.account.AccountService;
import com.uc.base.account.service.account.net.UCAccountResponse;

public class LoginService {
    private final Handler mMain = new Handler(Looper.getMainLooper());

    private static UCAccountResponse noServer() {
        return new UCAccountResponse(UCAccountResponse.STATUS_NO_SERVER, null);
    }

    public void requestTicketRefresh(final TicketRefreshListener listener) {
        if (listener != null) {
            mMain.post(() -> listener.onFailure(noServer()));
        }
    }

    public void requestServiceTicket(final TicketFetchCallback callback) {
        if (callback != null) {
            mMain.post(() -> callback.onFailure(noServer()));
        }
    }

    public void requestThirdPartyToken(ThirdParyBean bean, final ThirdPartyTokenCallback callback) {
        if (callback != null) {
            mMain.post(() -> callback.onFailure(noServer()));
        }
    }

    public void requestPhoneLogin(String phoneNumber, String code, String extra, final LoginResultCallback callback) {
        fail(callback);
    }

    public void requestSmsLogin(String phoneNumber, String code, final LoginResultCallback callback) {
        fail(callback);
    }

    /** The SMS code of a phone login: no server sends one, so the callback hears a failure. */
    public void requestSmsCode(String phoneNumber, final LoginResultCallback callback) {
        fail(callback);
    }

    public void requestTokenLogin(ThirdParyBean bean, String nickName, String token, final LoginResultCallback callback) {
        fail(callback);
    }

    public void requestTokenLoginForBind(ThirdParyBean bean, String nickName, String token, final LoginResultCallback callback) {
        fail(callback);
    }

    public void requestCredentialLogin(String account, String credentials, String verifyCode, final CredentialLoginCallback callback) {
        if (callback != null) {
            mMain.post(() -> callback.onFailure(noServer()));
        }
    }

    /** Forgets the kept token; the callback hears a failure since no server confirms the logout. */
    public void requestLogout(String serviceTicket, final LoginResultCallback callback) {
        Context c = AccountService.getInstance().getContext();
        if (c != null) {
            c.getSharedPreferences("uc_account_token", Context.MODE_PRIVATE).edit().clear().apply();
        }
        fail(callback);
    }

    private void fail(final LoginResultCallback callback) {
        if (callback != null) {
            mMain.post(() -> callback.onFailure(noServer()));
        }
    }
}
