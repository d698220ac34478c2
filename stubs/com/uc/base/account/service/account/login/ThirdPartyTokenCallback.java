// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the outcome of a third-party token request.
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.net.UCAccountResponse;

public interface ThirdPartyTokenCallback {
    void onTokenFetched(UCAccountResponse response, ThirdParyBean bean, String token);

    void onFailure(UCAccountResponse response);
}
