package com.alrivik.feature.video.setanchor

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class CyveNiaCMSModel : BaseCMSBizData() {

    companion object {

        private const val ENABLE_VALUE = 1
        private const val DEFAULT_HEAD_TAIL_MAX = 300
        private const val DEFAULT_DURATION_MIN = 600
        private const val DEFAULT_GUIDE_COUNT = 3
        private const val DEFAULT_GUIDE_MIN_PERIOD = 168
        private const val DEFAULT_GUIDE_SHOW_AT = 10
        private const val DEFAULT_GUIDE_SHOW_DURATION = 5
        private const val DEFAULT_GUIDE_SHOW_EP_LEFTOVER = 5
    }

    /**
     * Any value other than ENABLE_VALUE (1) turns the feature off.
     */
    var modeType: Int = ENABLE_VALUE
    val isEnable: Boolean get() = modeType == ENABLE_VALUE

    /**
     * These defaults apply when the CMS payload leaves a field out. Field names must match the
     * payload keys, which is why the class is kept.
     */
    var headMax: Int = DEFAULT_HEAD_TAIL_MAX
    var tailMax: Int = DEFAULT_HEAD_TAIL_MAX
    var durationMin: Int = DEFAULT_DURATION_MIN

    var guideCount: Int = DEFAULT_GUIDE_COUNT
    var guideMinPeriod: Int = DEFAULT_GUIDE_MIN_PERIOD
    var guideShowAt: Int = DEFAULT_GUIDE_SHOW_AT
    var guideShowDuration: Int = DEFAULT_GUIDE_SHOW_DURATION
    var guideShowEpLeftOver: Int = DEFAULT_GUIDE_SHOW_EP_LEFTOVER
}
