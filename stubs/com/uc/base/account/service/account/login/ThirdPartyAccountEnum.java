// Stand-in for the maker's account SDK (not served by any registry; there is no account server here, so no
// request signs anyone in): the accounts that can be bound.
package com.uc.base.account.service.account.login;

public enum ThirdPartyAccountEnum {
    PHONE, TAOBAO, ZHIFUBAO, WECHAT, QQ, WEIBO, DINGTALK
}
