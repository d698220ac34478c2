package com.alrivik.feature.aiagenttask.banner

import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent

import app.stat4.SpmUtils
import app.stat4.StatEvent

import java.util.HashMap

/**
 * Writes banner log lines under the AiBanner tag and reports receipt of banner data.
 * reportReceived does nothing for null data, and sends only the response time when content is
 * missing.
 */
object BannerLogger {
    @JvmStatic
    fun log(msg: String) {
        ULog.i("AiBanner", msg)
    }

    fun reportReceived(data: AiBannerData?) {
        data?.let {
            val extParams = HashMap<String, String>()
            extParams["resp_time"] = it.responseTime.toString()
            it.content?.let { content ->
                extParams["item_id"] = content.itemId
                extParams["biz_id"] = content.bizId
                extParams["title"] = content.title
            }
            val event = StatEvent.build("Page_home_default", "home_notice_receive_data",
                SpmUtils.withPrefixAndTwoParts("8937521", "home", "notice_banner"), "home_notice")
            StatAgent.trackEventWithPriorityAndMap(19999, event, extParams)
        }
    }
}
