// Stand-in for the maker's user-tracking SDK (not served by any registry): what the SDK asks the app about itself.
package com.ut.mini;

import com.ut.mini.core.sign.IUTRequestAuthentication;

public interface IUTApplication {
    String getUTAppVersion();

    String getUTChannel();

    IUTRequestAuthentication getUTRequestAuthInstance();
}
