/*
 * Interface that extends IAccountService and declares no members of its own.
 */
package account.api;

import com.uc.base.account.service.account.IAccountService;

public interface AccountServiceApi extends IAccountService {
}
