// Stand-in for the maker's user-tracking SDK (not served by any registry): signs tracking requests (the app's implementation).
package com.ut.mini.core.sign;

public interface IUTRequestAuthentication {
    String getAppkey();
}
