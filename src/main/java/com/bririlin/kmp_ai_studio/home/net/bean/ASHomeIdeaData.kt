/*
 * Serializable holder for the tab list, which defaults to null when absent.
 */
package com.bririlin.kmp_ai_studio.home.net.bean

import kotlinx.serialization.Serializable

@Serializable
class ASHomeIdeaData(
    var tabList: List<ASHomeIdeaTabData>? = null
)
