package profile;

import com.uc.base.account.service.account.net.UCAccountResponse;

/** Outcome of a profile-service request: account query answered (status 20000), or the failed response. */
public interface AccountQueryCallback {
    void onQueryResult(AccountQueryResult data);

    void onFailure(UCAccountResponse response);
}
