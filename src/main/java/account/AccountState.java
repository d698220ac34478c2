package account;

/**
 * The account module's login-state value that CloudSyncDialog reads when it shows (the read only
 * loads this class; the value is not used there).
 */
public final class AccountState {

    public static final int loginState = 0;

    private AccountState() {
    }
}
