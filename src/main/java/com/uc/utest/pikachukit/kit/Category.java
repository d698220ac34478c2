package com.uc.utest.pikachukit.kit;

/**
 * the item's category
 *
 */
public interface Category {
    /**
     * 业务相关
     */
    int BIZ = 0;
    /**
     * 工具
     */
    int TOOLS = 1;
    /**
     * 性能类
     */
    int PERFORMANCE = 2;
    /**
     * 界面类
     */
    int UI = 3;
    /**
     * 版本工具
     */
    int VERSION = 6;

    /**
     * Values are not sequential; 4 is unused and CLOSE lies between UI and VERSION.
     */
    int CLOSE = 5;
    /**
     * 浮窗模式
     */
    int FLOAT_MODE = 7;

    /**
     * Weex相关工具
     * */
    int WEEX = 8;
}
