package com.uc.ubox.delegate;

public interface IUBoxAppInfoDelegate {
    /**
     * 获取应用名称
     *
     * @return 应用名称
     */
    String getAppName();

    /**
     * 获取应用版本
     *
     * @return 应用版本
     */
    String getVersion();

    /**
     * 获取应用平台
     *
     * @return 应用所在平台
     */
    String getPlatform();

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    String getDeviceModel();
}
