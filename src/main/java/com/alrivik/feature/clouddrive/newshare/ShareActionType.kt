package com.alrivik.feature.clouddrive.newshare

/**
 * What a click in the share panel does, as reported to [QuaroZaViewListener.onShareAction] together
 * with the target's channel name.
 */
enum class ShareActionType {
    // 分享到第三方应用（微信、QQ、微博、钉钉）
    PLATFORM,
    // 复制链接
    COPY_LINK,
    // 私密分享（提取码）
    PASSCODE,
    // 发送到电脑
    SEND_TO_PC,
    // 系统分享
    MORE
}
