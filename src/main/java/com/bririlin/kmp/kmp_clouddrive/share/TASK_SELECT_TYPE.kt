package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  单/多文件及选中
 */
enum class TASK_SELECT_TYPE {

    // 直接选择
    DIRECT_SEL,

    // 反选
    REVER_SEL,

    // 全选
    ALL_SEL,
}
