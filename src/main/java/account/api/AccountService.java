/*
 * Concrete account service that inherits AbstractAccountService, declares AccountServiceApi and
 * adds nothing.
 */
package account.api;

import com.uc.base.account.service.account.AbstractAccountService;

public class AccountService extends AbstractAccountService implements AccountServiceApi {
}
