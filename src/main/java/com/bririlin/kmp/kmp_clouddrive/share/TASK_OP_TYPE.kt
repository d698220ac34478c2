package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  操作枚举
 */
enum class TASK_OP_TYPE {

    // 删除
    DEL,

    // 重试
    RETRY
}
