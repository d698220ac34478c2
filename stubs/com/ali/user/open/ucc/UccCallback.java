// Stand-in for the maker's member sign-in SDK (not taken from any registry): result of an account-linking call.
package com.ali.user.open.ucc;

import java.util.Map;

public interface UccCallback {
    void onSuccess(String site, Map map);

    void onFail(String site, int code, String message);
}
