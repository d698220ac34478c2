/*
 * Task record with a default value for every field. The extra string holds nested JSON, which
 * extraInfo parses on demand with fastjson and callApp reads from.
 */
package com.alrivik.feature.operations.coral

import android.text.TextUtils
import androidx.annotation.Keep
import com.alibaba.fastjson.JSON

@Keep
class CoralTask {
    var id: Long = 0
    var event = ""
    var target = 0
    var times = 0
    var name = ""
    var beginTime: Long = 0
    var completeTime: Long = 0
    var state = 0
    var sort = 0
    var taskType = ""
    var url = ""
    var btnName = ""
    var rewardItems: List<CoralTaskRewardItem> = emptyList()
    var extra = ""
    var token = ""
    var recommend = 0
    var dayTimesInterval = 0
    var dayTimes = CoralTaskDayTimes()
    var progress = 0
    var taskSource = ""
    var prizes: List<Any> = emptyList()

    private var extraInfoCache: CoralTaskExtraInfo? = null
    /**
     * After one successful parse, the cached object is returned, so later changes to extra are not
     * seen. An empty extra gives null, and a failed parse leaves the cache null, so parsing is
     * tried again on the next read.
     */
    val extraInfo: CoralTaskExtraInfo?
        get() {
            if (extraInfoCache != null) {
                return extraInfoCache
            }
            if (TextUtils.isEmpty(extra)) {
                return null
            }
            try {
                extraInfoCache = JSON.parseObject(extra, CoralTaskExtraInfo::class.java)
            } catch (ignored: Exception) {
                // ignore
            }
            return extraInfoCache
        }

    /**
     * Empty string when extraInfo is null.
     */
    val callApp: String
        get() {
            val info = extraInfo
            return info?.callApp ?: ""
        }
}
