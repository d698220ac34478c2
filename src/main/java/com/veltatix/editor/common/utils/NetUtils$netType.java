package com.veltatix.editor.common.utils;

/**
 * @Description: 网络类型
 */
public enum NetUtils$netType {
    /**
     * The two CMNET and CMWAP entries sit between wifi and no network.
     */
    wifi,//wifi连接
    CMNET,
    CMWAP,
    noneNet//当前没有网络
}
