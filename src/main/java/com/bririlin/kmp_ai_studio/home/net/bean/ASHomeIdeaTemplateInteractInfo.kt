package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * <pre>
 *
 * 类描述： Interaction info of an idea template: like/follow state and counters.
 * </pre>
 */
@Serializable
class ASHomeIdeaTemplateInteractInfo(
    var like: Boolean? = false,
    var likeCounter: Long? = 0L,
    var shareCounter: Long? = 0L,
    var useCounter: Long? = 0L,
    var commentCounter: Long? = 0L,
    var sameCounter: Long? = 0L,
    var readCounter: Long? = 0L,
    @SerialName(value = "isFollowed")
    var isFollow: Boolean? = false,
)
