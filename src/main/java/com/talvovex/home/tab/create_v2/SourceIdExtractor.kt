/*
 * Maps an Attachment2 to its sourceId, or to an empty string when that id is null.
 */
package com.talvovex.home.tab.create_v2

import callback.BooleanCallback
import com.bririlin.kmp_ai_studio.http.data.Attachment2

class SourceIdExtractor : BooleanCallback {
    override fun invoke(data: Any?): Any? {
        val item = data as Attachment2
        return item.sourceId ?: ""
    }
}
