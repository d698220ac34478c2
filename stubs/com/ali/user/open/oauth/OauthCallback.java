// Stand-in for the maker's member sign-in SDK (not taken from any registry): OAuth result.
package com.ali.user.open.oauth;

import java.util.Map;

public interface OauthCallback {
    void onSuccess(String site, Map map);

    void onFail(String site, int code, String message);
}
