/*
 * Integer error codes for SDK failures. All are negative and count down from -10000, so a reported
 * code can be compared directly against these constants.
 */
package com.bravadex.android.ad.data;

/**
 * 错误码
 */
public class AdErrorCode {

    /**
     * SDK 未初始化
     */
    public static final int NO_INIT_SDK = -10000;

    /**
     * 不支持
     */
    public static final int NO_SUPPORT = -10001;

    /**
     * 超时
     */
    public static final int TIME_OUT = -10002;

    /**
     * 异常
     */
    public static final int EXCEPTION = -10003;

    /**
     * 无广告数据
     */
    public static final int NO_DATA_ERROR = -10004;

    /**
     * 广告类型错误
     */
    public static final int DATA_TYPE_ERROR = -10005;

    /**
     * 未准备好加载容器
     */
    public static final int CONTAINER_NOT_READY = -10006;

    /**
     * 加载过程中运行异常
     */
    public static final int RUNTIME_EXCEPTION = -10007;

    /**
     * SDK资源加载超时
     */
    public static final int SDK_LOAD_TIME_OUT = -10008;

    /**
     * 最终异常
     */
    public static final int EXCEPTION_FINAL_ERROR = -10009;
    /**
     * Declared out of numeric order: -10013 is larger in magnitude than the split-install codes
     * -10010 to -10012 declared below it.
     */
    public static final int SDK_INIT_FAIL = -10013;
    /**
     * 安装切片异常码
     */
    public static final int INSTALL_SPLIT_APK_FAIL = -10010;
    /**
     * Further split-install codes, consecutive after INSTALL_SPLIT_APK_FAIL.
     */
    public static final int INSTALL_SPLIT_NOT_INIT = -10011;
    public static final int INSTALL_SPLIT_INSTALLING = -10012;


}
