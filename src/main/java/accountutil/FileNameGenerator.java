package accountutil;

import android.text.TextUtils;

import account.AccountInfo;

/**
 * Tells whether an account still carries only its generated name: a signed-in account whose user never chose a
 * nickname (none, or the same as the generated account name). Such an account is offered the page to set one.
 */
public final class FileNameGenerator {

    private FileNameGenerator() {
    }

    public static boolean isNewAccount(AccountInfo accountInfo) {
        if (accountInfo == null || !accountInfo.isLoggedIn()) {
            return false;
        }
        String nickname = accountInfo.getNickName();
        return TextUtils.isEmpty(nickname) || TextUtils.equals(nickname, accountInfo.getAccountName());
    }
}
