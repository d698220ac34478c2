/*
 * Holds one history item with its group and child positions, both 0 until set.
 */
package com.alrivik.feature.bookmarkhis.history.aitool

import androidx.annotation.Keep
import com.alrivik.feature.bookmarkhis.history.aitool.request.AiToolHistoryResponseBean

@Keep
class AiHistoryViewData {

    var groupIndex = 0
    var childIndex = 0

    var data: AiToolHistoryResponseBean.HistoryItem? = null
}
