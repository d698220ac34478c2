package com.bririlin.kmp.kmp_clouddrive.share.model

/**
 * Where the cloud drive share panel sends a share. target is the channel name the share center
 * switches on ("Copy", "Passcode", "More", "Weibo" ...) and the stat value of the clicked button;
 * the names are those of the share SDK's platforms.
 */
enum class QuaroZaTarget(val target: String) {
    WEIXIN("Weixin"),
    WEIXIN_FRIEND("WeixinFriend"),
    QQ("QQ"),
    QQ_ZONE("QZone"),
    WEIBO("Weibo"),
    DING("Ding"),
    COPY("Copy"),
    PASSCODE("Passcode"),
    MORE("More"),
    // GUESS: no name for send-to-PC appears in the tree.
    SEND_TO_PC("SendToPC"),
}
