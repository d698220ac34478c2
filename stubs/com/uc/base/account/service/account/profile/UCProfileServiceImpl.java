// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the profile cache the app reads and resets.
package com.uc.base.account.service.account.profile;

import account.AccountInfo;

public class UCProfileServiceImpl {
    /** The signed-in user's info; the app puts a default there when it is empty. */
    public static volatile AccountInfo userInfo;
    /** The cached profile; the app clears it on sign-out. */
    public static volatile Object sProfileInfo;
}
