/*
 * Serializable holder for one idea tab's fields and its template list, whose copy gives the clone
 * its own separate list instead of sharing the original's.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaTabData(
    var tabId: Long? = 0,
    var tabName: String? = null,
    var tabSnapshotId: Long? = 0,
    var hasMore: Boolean? = false,
    var needClientDedup: Boolean? = null,
    var nextPos: String? = null,
    var templateList: MutableList<ASHomeIdeaTemplateData>? = null,
) {

    fun copy(): ASHomeIdeaTabData {
        return ASHomeIdeaTabData(
            tabId = tabId,
            tabName = tabName,
            tabSnapshotId = tabSnapshotId,
            hasMore = hasMore,
            needClientDedup = needClientDedup,
            nextPos = nextPos,
        ).also {
            // The new list holds the same template objects, so adding or removing entries stays
            // separate, but edits to a template show in both; a null source list becomes an empty
            // one.
            it.templateList = mutableListOf<ASHomeIdeaTemplateData>().also {
                templateList?.let { each ->
                    it.addAll(each)
                }
            }
        }
    }
}
