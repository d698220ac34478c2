// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the account service type.
package com.uc.base.account.service.account;

public interface IAccountService {
}
