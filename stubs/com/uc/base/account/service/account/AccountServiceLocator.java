// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): gives the statistics handler set at init.
package com.uc.base.account.service.account;

public class AccountServiceLocator {
    public static AccountStatsHandler getStatsHandler() {
        return AccountService.getInstance().getStatsHandler();
    }
}
