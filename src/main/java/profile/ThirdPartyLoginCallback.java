package profile;

import com.uc.base.account.service.account.net.UCAccountResponse;

/** Outcome of a profile-service request: third-party login answered by the server (status 20000), or the failed response. */
public interface ThirdPartyLoginCallback {
    void onThirdPartyLogin(ThirdPartyLoginInfo thirdPartyLoginInfo);

    void onFailure(UCAccountResponse response);
}
