/*
 * Holds one series' catalog data, filled by fastjson, with JSONField mapping the snake_case keys.
 * Keys missing from the JSON keep these defaults: empty strings, zero counts and flags, and a
 * fresh SeriesInteraction. The only nullable field is actors, so readers must allow null there.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField

@Keep
class MiniSeries {
    var id = ""
    var name = ""
    @JSONField(name = "vcover_url")
    var vCoverUrl = ""
    @JSONField(name = "hcover_url")
    var hCoverUrl = ""
    var introduction = ""
    var category = ""
    @JSONField(name = "sub_category")
    var subCategory = ""
    var tags = ""
    var director = ""
    var actors: String? = ""
    @JSONField(name = "episode_total_count")
    var episodeTotalCount = 0
    var badge = ""
    @JSONField(name = "record_no")
    var recordNo = ""
    @JSONField(name = "release_date")
    var releaseDate = ""
    var channel = 0
    var itemId = ""
    @JSONField(name = "is_exclusive")
    var isExclusive = 0

    var interaction = SeriesInteraction()
}
