// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): kinds of third-party token.
package com.uc.base.account.service.account.login;

public enum TokenTypeEnum {
    ACCESS_TOKEN("access_token"), AUTH_CODE("auth_code");

    private final String mName;

    TokenTypeEnum(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
