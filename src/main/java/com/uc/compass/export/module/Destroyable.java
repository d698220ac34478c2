package com.uc.compass.export.module;

/**
 * 组件退出时需要回收资源或做其他处理时，可实现此接口。
 */
public interface Destroyable {

    /**
     * 组件生命周期结束时会被触发该方法
     */
    void destroy();
}
