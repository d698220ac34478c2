package com.bririlin.kmp_ai_studio.stackrunner.transition

/**
 * Input of an AS-Editor protocol converter; [type] picks the registered converter.
 */
interface AsEditorConvertInput {
    val type: String
}
