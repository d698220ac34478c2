package com.bririlin.kmp_ai_studio.stackrunner.transition

import app.imageprocess.WorkflowNode

/**
 * Converts one kind of editor input (its [type]) into workflow nodes for the stack runner.
 * The companion is the shared registry: AsEditorConverter.convert(input) / convertAll(inputs).
 */
interface AsEditorConverter<T : AsEditorConvertInput> {
    val type: String

    fun convert(inputs: T): List<WorkflowNode<*>>

    companion object : AsEditorConverterFramework() {
        init {
            registerConverter(WelleVexConverter())
            registerConverter(AsEditorLayerConverter())
        }
    }
}
