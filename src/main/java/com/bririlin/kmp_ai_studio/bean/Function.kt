/*
 * Serializable holder for an optional attachment list that stays null unless one is supplied.
 */
package com.bririlin.kmp_ai_studio.bean

import kotlinx.serialization.Serializable

@Serializable
class Function(
    var attachments: ArrayList<Attachment>? = null
)
