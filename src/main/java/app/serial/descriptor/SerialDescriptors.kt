/*
 * Creates serial descriptors from a name and a kind, and rejects blank names first. The two
 * builder functions run the caller's lambda on a fresh ClassSerialDescriptorBuilder. They then
 * give SerialDescriptorImpl that builder, its element-name count and the type parameters as a
 * list. One function fixes the kind to CLASS, and the other accepts any kind except CLASS.
 */
package app.serial.descriptor

import serializers.core.PrimitiveDescriptors
import kotlinx.serialization.InternalSerializationApi

public fun createPrimitive(
    serialName: String,
    kind: PrimitiveKind
): SerialDescriptor {
    // An empty or whitespace-only name throws IllegalArgumentException before the call is
    // delegated.
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
    return PrimitiveDescriptors.createPrimitive(serialName, kind)
}

/**
 * Builds a [SerialDescriptor] of [StructureKind.CLASS] kind with a given [serialName] and calls [builderAction]
 * for detailed descriptor building.
 */
public inline fun buildClassDescriptor(
    serialName: String,
    typeParameters: Array<SerialDescriptor>,
    builderAction: ClassSerialDescriptorBuilder.() -> Unit
): SerialDescriptor {
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
    val sdBuilder = ClassSerialDescriptorBuilder(serialName)
    sdBuilder.builderAction()
    // The element count is read after the lambda has run, so it covers every name the lambda
    // added.
    return SerialDescriptorImpl(
        serialName,
        StructureKind.CLASS,
        sdBuilder.elementNames.size,
        typeParameters.asList(),
        sdBuilder
    )
}

/**
 * The builder lambda defaults to empty, which gives a descriptor with zero elements.
 */
@InternalSerializationApi
public inline fun buildDescriptor(
    serialName: String,
    kind: SerialKind,
    typeParameters: Array<SerialDescriptor>,
    builder: ClassSerialDescriptorBuilder.() -> Unit = {}
): SerialDescriptor {
    require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
    require(kind != StructureKind.CLASS) {
        "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead"
    }
    val sdBuilder = ClassSerialDescriptorBuilder(serialName)
    sdBuilder.builder()
    return SerialDescriptorImpl(
        serialName,
        kind,
        sdBuilder.elementNames.size,
        typeParameters.asList(),
        sdBuilder
    )
}
