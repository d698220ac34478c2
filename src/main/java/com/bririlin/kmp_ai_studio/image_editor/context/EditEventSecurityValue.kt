/*
 * Carries an audit's fid, type, result state and code on a base event.
 */
package com.bririlin.kmp_ai_studio.image_editor.context

data class EditEventSecurityValue(
    var fid: String = "",
    var auditType: String = "",
    var resultState: String = "",
    var resultCode: String = "",
) : EditEventBaseValue()
