package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  任务状态
 */
enum class TASK_QUERY_STATUS {

    // 待机
    HOLDING,

    // 进行中
    DOING,

    // 成功
    SUCCESS,

    // 失败
    FAIL,

    // 停止
    STOPED
}
