/*
 * Stores a string as user data on an account of type "quark.account" through the platform
 * AccountManager, and creates that account when none exists. Non-empty input is encrypted before
 * it is written, and failures are caught and reported through the return value rather than thrown.
 */
package app.account2;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.uc.encrypt.EncryptHelper;

public class ConfigLoader {

    /**
     * Returns null on success, or the message of any caught Throwable, which may itself be null.
     */
    public static String setAccountUserData(Context context, String userData) {
        try {
            AccountManager accountManager = AccountManager.get(context);
            Account[] quarkAccounts = accountManager.getAccountsByType("quark.account");

            Account account;
            if (quarkAccounts != null && quarkAccounts.length > 0) {
                account = quarkAccounts[0];
            } else {
                account = new Account("quark", "quark.account");
                Bundle bundle = new Bundle();
                accountManager.addAccountExplicitly(account, "uc_quark", bundle);
            }

            // Null or empty input skips encryption and is written unchanged.
            if (!TextUtils.isEmpty(userData)) {
                userData = EncryptHelper.encrypt(userData, false);
            }

            accountManager.setUserData(account, "key_user_data", userData);

            return null;
        } catch (Throwable e) {
            return e.getMessage();
        }
    }
}
