package com.bririlin.kmp.kmp_clouddrive.share

/**
 *  分享有效期类型
 *
 *   永久有效
 *   1天有效
 *   7天有效
 *   30天有效
 */
enum class ShareExpiredType(val type: Int, val title: String, val tips: String) {

    // 永久有效
    FOREVER(type = 1, title = "永久有效", tips = "在手动取消前，分享持续有效"),

    // 1天有效
    ONE_DAY(type = 2, title = "1天有效", tips = "分享将在1天后失效，无法继续访问"),

    // 7天有效
    SEVEN_DAYS(type = 3, title = "7天有效", tips = "分享将在7天后失效，无法继续访问"),

    // 30天有效
    THIRTY_DAYS(type = 4, title = "30天有效", tips = "分享将在30天后失效，无法继续访问")
}
