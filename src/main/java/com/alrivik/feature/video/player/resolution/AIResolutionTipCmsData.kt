/*
 * Holds settings for a resolution tip as a BaseCMSBizData subclass: an enable flag that is off by
 * default, a resolution list, image references, three tip texts with built-in defaults, display
 * durations and show count limits.
 */
package com.alrivik.feature.video.player.resolution

import com.uc.sdk.cms.data.BaseCMSBizData

class AIResolutionTipCmsData : BaseCMSBizData() {

    var enable = false
    var strongResolutionList: List<String>? = null

    // 图片资源路径
    var tipImage: String? = null

    // 图片本地路径
    var tipImagePath: String? = null

    // 强分辨率文案
    var freeTip: String? = "新人限免可试用「至臻影音」"

    // 体验卡用户文案
    var expTip: String? = "SVIP特权「至臻影音」试用中"

    // 体验卡过期文案
    var endTip: String? = "SVIP「至臻影音」限免已用完"

    // 强分辨率提示文案展示时间
    var tipDuration: Long = 5000

    // 至臻影音提示重复展示间隔
    var tipShowInterval = 1

    // 至臻影音最大展示次数
    var maxShowCount = 5

    // 体验卡过期后，至臻影音最大展示次数
    var maxRunOutShowCount = 1

    // 体验卡过期文案展示时间
    var runOutTipDuration: Long = 5000

    // 体验卡文案展示时间
    var expTipDuration: Long = 5000

}
