package com.alrivik.common.velreria.adapter;

/**
 * Kinds of thread pool that can be asked for through createExecutor.
 */
public enum ScheduleType {
    /**
     * 未知类型,用于未设置scheduleType的情况
     */
    UNKNOWN,
    /**
     * （显示） UI关联紧急
     */
    URGENT_DISPLAY,
    /**
     * 首页关联紧急
     */
    URGENT_HOME_PAGE,
    /**
     * 高优
     */
    URGENT,
    /**
     * 普通
     */
    NORMAL,
    /**
     * IO（本地IO操作）专用
     */
    IO,
    /**
     * RPC-SPDY、TPL-SPDY、UC常驻、RPC-LDE、RPC-PROXY（spdy、proxy-link、uc常驻、wep、df）
     */
    RPC,
    /**
     * 同步下载专用
     */
    SYNC,
    /**
     * 业务下载（HTTP专用）老mms
     * 服务：mmshttp
     */
    MMS_HTTP,
    /**
     * 业务下载（Django专用）老mms
     * 服务 mmshttp (df)
     */
    MMS_DJANGO,
    /**
     * 有序队列，传入一个有序key
     */
    ORDERED,
    /**
     * 定时任务专用
     */
    SCHEDULED,
    /**
     * 其他业务专用，进行线程池隔离
     */
    BIZ_SPECIFIC,
    /**
     * 业务独占线程池，其他业务无法访问
     */
    BIZ_SPECIFIC_RPC,
    /**
     * 业务自定义定时器，其他业务无法访问
     */
    BIZ_SPECIFIC_SCHEDULED
}
