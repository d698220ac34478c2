package account3;

import guide.LoginStateInfo;

/**
 * Builds the login guide's data for the home asset list from the account's current login state
 * (LoginStyleProvider is the one the asset list uses).
 */
public interface LoginStyleSupplier {

    LoginStateInfo<?> buildLoginStyle();
}
