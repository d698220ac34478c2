/*
 * Holds the list of per-batch results that fastjson reads from the resultList key, or null when
 * that key is absent.
 */
package com.alrivik.feature.bookmarkhis.history.search.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class BatchIdResult {
    @JSONField(name = "resultList")
    var resultList: MutableList<ResultList>? = null
}
