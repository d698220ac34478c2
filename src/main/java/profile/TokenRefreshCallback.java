package profile;

import com.uc.base.account.service.account.net.UCAccountResponse;

import account.AccountInfo;

/** Outcome of a profile-service request: third-party token refreshed; the refreshed profile (status 20000), or the failed response. */
public interface TokenRefreshCallback {
    void onUserInfo(boolean shouldShowToast, AccountInfo accountInfo);

    void onFailure(UCAccountResponse response);
}
