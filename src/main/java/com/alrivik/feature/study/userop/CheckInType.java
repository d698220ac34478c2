package com.alrivik.feature.study.userop;

public enum CheckInType {
    NONE, // 不需要任何提示
    LOGIN_AWARD, // 未登录用户登录送VIP
    NU_AWARD, // 登录识屏用户签到送VIP
    OU_AWARD, // 登录非识屏用户弹窗
    AUTO_CHECK_IN, // 注册用户自动签到
    TRY_AWARD, // 试用用户转正弹窗(试用或过期)
    ;
}
