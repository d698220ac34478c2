package com.uc.mirror

/**
 * Reasons a projection session ended.
 */
enum class ProjectionExitReason {
    COMPLETE,  // 完成
    NEW_REQ,  // 重新开始新投屏
    DETACH_REQ,  // 分离投屏退出
    /**
     * Explicit stop request.
     */
    STOP_REQ,
    PLAYER_TERMINATE,  // 播放器异常
    PLAYER_COMPLETE,  // 播放结束
    PLAYER_KICKOUT,  // 播放器踢出
    NO_WIFI,  // 无网络
    USER_HARASS_REJECT,  // 被拒
    USER_HARASS_NO_RESPONSE,  // 无响应
    USER_HARASS_BLACKLIST,  // 黑名单
    DEVICE_OFFLINE,  // 设备离线
    CONNECT_FAILED,  // 连接失败
    OTHER
}
