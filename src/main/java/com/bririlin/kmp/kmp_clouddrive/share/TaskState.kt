package com.bririlin.kmp.kmp_clouddrive.share

/**
 * CANCELED and ERROR are end states besides DONE.
 */
enum class TaskState {
// 任务被创建
    START,

    // 任务正在检测
    CHECKING,

    // 任务被开始执行
    START_HANDLE,

    // 任务正在执行中
    DOING,

    // 任务执行完成
    DONE,

    // 任务被取消
    CANCELED,

    // 任务错误
    ERROR,
}
