/*
 * Converts a third-party login bean constant into the AccountDefine login type used in account
 * statistics, either as the enum or as its name string. Both methods spell out one mapping and
 * send null or unlisted constants to NONE.
 */
package com.alrivik.feature.personal.login;

import androidx.annotation.Nullable;

import com.uc.base.account.service.account.login.ThirdParyBean;
import com.alrivik.business.stat.ut.AccountDefine;

public class LoginTypeMapper {

    /**
     * Repeats the cases of getLoginType, so a constant added to one switch must be added to the
     * other or the two outputs differ.
     */
    public static final String getLoginTypeName(@Nullable ThirdParyBean bean) {
        if (bean == null) return AccountDefine.LoginType.NONE.name;

        AccountDefine.LoginType type;
        switch (bean) {
            case DINGTALK:
                type = AccountDefine.LoginType.DING_TALK;
                break;

            case PHONE:
                type = AccountDefine.LoginType.PHONE;
                break;

            case QQ:
                type = AccountDefine.LoginType.QQ;
                break;

            case TAOBAO:
                type = AccountDefine.LoginType.TAO_BAO;
                break;

            case WEIBO:
                type = AccountDefine.LoginType.WEI_BO;
                break;

            case ZHIFUBAO:
                type = AccountDefine.LoginType.ALIPAY;
                break;

            // For example WECHAT maps to WE_CHAT and ZHIFUBAO maps to ALIPAY, so the stat names do
            // not always match the bean names.
            case WECHAT:
                type = AccountDefine.LoginType.WE_CHAT;
                break;

            default:
                type = AccountDefine.LoginType.NONE;
        }
        return type.name;
    }

    public static final AccountDefine.LoginType getLoginType(@Nullable ThirdParyBean bean) {
        if (bean == null) return AccountDefine.LoginType.NONE;

        switch (bean) {
            case DINGTALK:
                return AccountDefine.LoginType.DING_TALK;

            case PHONE:
                return AccountDefine.LoginType.PHONE;

            case QQ:
                return AccountDefine.LoginType.QQ;

            case TAOBAO:
                return AccountDefine.LoginType.TAO_BAO;

            case WEIBO:
                return AccountDefine.LoginType.WEI_BO;

            case ZHIFUBAO:
                return AccountDefine.LoginType.ALIPAY;

            case WECHAT:
                return AccountDefine.LoginType.WE_CHAT;

            // Any constant not listed here reports NONE rather than throwing.
            default:
                return AccountDefine.LoginType.NONE;
        }
    }

}
