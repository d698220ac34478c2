package com.uc.pars.upgrade.sdk;

import com.uc.pars.upgrade.pb.ComponentRet;
import com.uc.pars.upgrade.pb.UpgRet;

import java.util.List;

/**
 * Result of one UpgradeTask: the error code and message it ended with and, on success, the
 * parsed reply.
 */
public class UpgradeResponse {
    // 升级的结果详细信息
    public UpgRet upgRet;
    // 升级返回的错误码
    public String errorCode;
    // 升级返回的错误信息
    public String errorMsg;

    /**
     * 获取升级的每个组件的结果信息; null when there is no reply or it lists no component.
     */
    public List<ComponentRet> getCompnentRets() {
        if (upgRet != null && upgRet.getCompnentRets() != null && !upgRet.getCompnentRets().isEmpty()) {
            return upgRet.getCompnentRets();
        }
        return null;
    }

    public String getErrCode() {
        return errorCode;
    }

    public String getErrMsg() {
        return errorMsg;
    }

    public UpgRet getUpgRet() {
        return upgRet;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + ",errorMsg=" + errorMsg;
    }
}
