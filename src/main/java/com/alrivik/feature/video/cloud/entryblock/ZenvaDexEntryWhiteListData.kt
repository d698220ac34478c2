/*
 * CMS whitelist settings that decide whether a user qualifies for an entry. matchUserInsight first
 * applies an optional zone-protection gate to the insight JSON. It then succeeds only if some item
 * in userInsightList has string fields equal to the JSON's two levels and the given period.
 * Missing JSON, or an empty list, gives false.
 */
package com.alrivik.feature.video.cloud.entryblock

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData
import org.json.JSONObject

/**
 * 入口生效白名单
 */
@Keep
class ZenvaDexEntryWhiteListData : BaseCMSBizData() {
    var whiteList: String = ""
    var enableZoneProtect: String = ""
    var userInsightList: MutableList<CmsUserInsightData> = mutableListOf()

    private fun isZoneProtectEnable() = enableZoneProtect == ENABLE
    /**
     * Splits on commas without trimming, so spaces around an entry stay part of that entry.
     */
    fun getWhiteListSet(): Set<String> = whiteList.split(",").toSet()
    fun matchUserInsight(userInsightJson: JSONObject?, userPeriod: String?): Boolean {
        userInsightJson ?: return false
        // 如果开启了高危地区，只允许非高危用户
        if (isZoneProtectEnable() && userInsightJson.optInt("curr_zone_level") != 0) {
            return false
        }
        // Missing levels default to -1 and are compared as strings, so an item matches a missing
        // level only if it holds "-1".
        val utActiveLevel = userInsightJson.optInt("ut_active_level", -1)
        val currTmLevel = userInsightJson.optInt("curr_tm_level", -1)
        if (userInsightList.isEmpty()) {
            return false
        }
        for (userInsightItem in userInsightList) {
            // All three fields must match, and a null userPeriod never equals an item's non-null
            // period.
            if (userInsightItem.utActiveLevel == utActiveLevel.toString() && userInsightItem.currTmLevel == currTmLevel.toString() && userInsightItem.userPeriod == userPeriod) {
                return true
            }
        }
        return false
    }

    @Keep
    class CmsUserInsightData {
        var userPeriod: String = ""
        var utActiveLevel: String = ""
        var currTmLevel: String = ""
    }

    companion object {
        const val PERIOD_7DAY_NU = "1"
        const val PERIOD_UNPAID = "2"
        const val PERIOD_VIP = "3"
        const val PERIOD_VIP_EXPIRED = "4"

        private const val ENABLE = "1"
    }
}
