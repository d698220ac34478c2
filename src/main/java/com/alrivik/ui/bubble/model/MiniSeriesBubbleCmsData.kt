/*
 * CMS bubble settings that fastjson fills from the JSON keys named in each @JSONField; any missing
 * key keeps the default below.
 */
package com.alrivik.ui.bubble.model

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

class MiniSeriesBubbleCmsData : BaseCMSBizData() {

    @JSONField(name = "valid_his_days")
    var validHistoryDays = 0

    @JSONField(name = "max_close_cnt")
    var maxCloseCount: Int = 2

    @JSONField(name = "disable_days")
    var disableDays: Int = 0

    @JSONField(name = "min_episode_no")
    var minEpisodeNo = 0

}
