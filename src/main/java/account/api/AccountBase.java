/*
 * Public class with only a no-argument constructor and no state.
 */
package account.api;

public class AccountBase {

    public AccountBase() {
    }
}
