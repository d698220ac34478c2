package com.veltatix.editor.common.utils;

/**
 * Groups the nested types that callers name as NetUtils.*.
 */
public final class NetUtils {

    /**
     * @Description: 网络类型
     */
    public enum netType {
        /**
         * The two CMNET and CMWAP entries sit between wifi and no network.
         */
        wifi,//wifi连接
        CMNET,
        CMWAP,
        noneNet//当前没有网络
    }
}
