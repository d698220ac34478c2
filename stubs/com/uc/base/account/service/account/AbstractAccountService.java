// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the base of account services; answers from the SDK's state.
package com.uc.base.account.service.account;

public abstract class AbstractAccountService implements IAccountService {
    /** The kept service ticket, or null when nobody is signed in. */
    public String getTicket() {
        return AccountService.getInstance().getTicket();
    }
}
