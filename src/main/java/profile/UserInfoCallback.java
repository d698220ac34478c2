package profile;

import com.uc.base.account.service.account.net.UCAccountResponse;

import account.AccountInfo;

/** Outcome of a profile-service request: profile fetched (status 20000), or the failed response. */
public interface UserInfoCallback {
    void onUserInfo(boolean needShowToast, AccountInfo accountInfo);

    void onFailure(UCAccountResponse response);
}
