/*
 * Lists the three product types the app distinguishes between.
 */
package com.bririlin.kmp.base.platform

/**
 * 应用产品类型
 */
enum class AppProduct {
    QURAK,

    YESCAN,

    SCANK,
}
