// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the outcome of a service-ticket request.
package com.uc.base.account.service.account.login;

import com.uc.base.account.service.account.net.UCAccountResponse;

public interface TicketFetchCallback {
    void onTicketFetched(UCAccountResponse response, String serviceTicket);

    void onFailure(UCAccountResponse response);
}
