/*
 * Serializable topic with a name and template list, whose copy gives the new topic its own list.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

// <editor-fold> -- 创意专区
// 专题
@Serializable
class AIStudioCreatorTopic(
    var topicName: String? = null,
    var templateList: ArrayList<ASHomeIdeaTemplateData>? = null
){
    /**
     * Template objects are shared, not copied, and a null list stays null.
     */
    fun copy(): AIStudioCreatorTopic {
        return AIStudioCreatorTopic(
            topicName = topicName,
            templateList = templateList?.let { ArrayList(it) }
        )
    }
}
// </editor-fold>
