package account;

import com.alrivik.feature.account.AccountManager;

/**
 * The signed-in user as the upload records key it.
 */
public final class UserAccount {

    private UserAccount() {
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public static String getUserId() {
        return AccountManager.getInstance().getUid();
    }
}
