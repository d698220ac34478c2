package com.alrivik.feature.clouddrive.download.monitor

/**
 * 更新类型
 */
enum class UpdateType(val type: Int) {
    /*默认*/
    DEFAULT(0),

    /*云盘任务启动*/
    CLOUDDRIVE_START(1),

    /*单个任务启动*/
    TASK_START(2),

    /*速度更新*/
    SPEED_UPDATE(3)
}
