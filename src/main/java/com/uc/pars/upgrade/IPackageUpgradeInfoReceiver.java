package com.uc.pars.upgrade;

import com.uc.pars.bundle.PackageUpgradeInfo;

import java.util.List;

/**
 * 当拿到升级包信息后，就会通过该接口回调所有的升级包信息
 */
public interface IPackageUpgradeInfoReceiver {
    /**
     * 收到升级包信息后回调
     *
     * @param upgradeInfoList 所有的升级包信息
     * @param success         是否查询升级包成功
     */
    void onUpgradeInfoReceived(List<PackageUpgradeInfo> upgradeInfoList, boolean success);

}
