/*
 * Result holder for one UpgradeTask: the parsed server reply plus an error code, message and
 * status. The fields and the constructor are package-private, so UpgradeTask fills them directly
 * and callers only read them.
 */
package com.uc.ucache.upgrade.sdk;

import proto.UpgradeComponentResult;
import proto.UpgradeRet;

import java.util.List;

public class UpgradeResponse {
    // 升级的结果详细信息
    UpgradeRet mRet;
    // 升级返回的错误码
    String mErrCode;
    // 升级返回的错误信息
    String mErrMsg;
    // 升级返回的状态码
    String mStatusCode;

    UpgradeResponse() {
    }

    /**
     * 获取升级的每个组件的结果信息
     */
    public List<UpgradeComponentResult> getCompnentRets() {
        // Returns null both when the result list is missing and when it is empty, so callers need
        // only one null check.
        if(mRet != null){
            if(mRet.getCompnentRets() != null && !mRet.getCompnentRets().isEmpty()) {
                return mRet.getCompnentRets();
            }
        }
        return null;
    }

    /**
     * 获取升级的错误码信息
     */
    public String getErrCode() {
        return mErrCode;
    }

    /**
     * 获取升级的错误信息
     */
    public String getErrMsg() {
        return mErrMsg;
    }

    /**
     * 获取升级的状态信息
     */
    public String getStatusCode() {
        return mStatusCode;
    }

    /**
     * 获取升级结果信息
     */
    public UpgradeRet getUpgRet() {
        return mRet;
    }
}
