// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the outcome of a password login, which may ask for a risk check.
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.net.UCAccountResponse;

import risk.RiskResult;

public interface CredentialLoginCallback {
    void onVerified(UCAccountResponse response);

    void onVerifyRequired(UCAccountResponse response, RiskResult result);

    void onFailure(UCAccountResponse response);
}
