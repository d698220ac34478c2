/*
 * Holds whether the series is favorited, read from "is_favorited_series", and defaults to false.
 */
package com.alrivik.feature.solvirex.bean.series

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 交互数据层
 */
@Keep
class SeriesInteraction {
    @JSONField(name = "is_favorited_series")
    var isFavoritedSeries: Boolean = false
}
