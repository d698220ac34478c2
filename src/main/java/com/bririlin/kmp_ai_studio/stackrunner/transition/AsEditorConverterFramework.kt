/*
 * Keeps converters in a map keyed by type string and turns inputs into WorkflowNode lists by
 * dispatching each input to the converter under its type; converters must be registered first.
 */
package com.bririlin.kmp_ai_studio.stackrunner.transition

import app.imageprocess.WorkflowNode

/**
 * AS-Editor协议转换器
 */
abstract class AsEditorConverterFramework {
    private val converters = mutableMapOf<String, AsEditorConverter<*>>()

    /**
     * 转换多个输入参数
     */
    fun <T : AsEditorConvertInput> convertAll(inputs: List<T>): Result<List<WorkflowNode<*>>> {
        return runCatching {
            // A failed conversion is skipped, so inputs [a, bad, b] yield only the nodes of a and
            // b, in that order.
            inputs.fold(mutableListOf<WorkflowNode<*>>()) { acc, i ->
                convert(i).onSuccess {
                    acc.addAll(it)
                }
                acc
            }
        }
    }

    /**
     * 转换单个输入参数
     */
    fun <T : AsEditorConvertInput> convert(input: T): Result<List<WorkflowNode<*>>> {
        return runCatching {
            val typedConverter = getConverter<T>(input.type).getOrThrow()
            typedConverter.convert(input)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : AsEditorConvertInput> getConverter(type: String): Result<AsEditorConverter<T>> {
        return runCatching {
            // An unregistered type makes this cast throw, which runCatching returns as a failure;
            // the generic part of the cast is unchecked.
            converters[type] as AsEditorConverter<T>
        }
    }

    /**
     * 注册转换器
     */
    fun registerConverter(converter: AsEditorConverter<*>) {
        // A converter with an already registered type replaces the earlier one.
        converters[converter.type] = converter
    }
}
