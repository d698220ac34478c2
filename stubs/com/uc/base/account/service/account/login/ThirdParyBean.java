// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the third-party account kinds.
package com.uc.base.account.service.account.login;

import java.util.Locale;

public enum ThirdParyBean {
    PHONE, TAOBAO, ZHIFUBAO, WECHAT, QQ, WEIBO, DINGTALK, APPLE;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
