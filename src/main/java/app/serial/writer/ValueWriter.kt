/*
 * Writes values one at a time, with a method for each primitive, enum, inline and serializable
 * value, plus beginStructure and beginCollection, which return a CompositeEncoder for values with
 * several parts.
 */
package app.serial.writer

import app.serial.descriptor.SerialDescriptor
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.modules.SerializersModule
import serializers.Serializer

interface ValueWriter {
    val serializersModule: SerializersModule

    @ExperimentalSerializationApi
    fun writeNull()

    @ExperimentalSerializationApi
    fun writeNonNullMarker()

    fun writeByte(value: Byte)

    fun writeShort(value: Short)

    fun writeInt(value: Int)

    fun writeLong(value: Long)

    fun writeFloat(value: Float)

    fun writeDouble(value: Double)

    fun writeBoolean(value: Boolean)

    fun writeChar(value: Char)

    fun writeString(value: String)

    fun writeEnum(enumDescriptor: SerialDescriptor, index: Int)

    fun writeInline(inlineDescriptor: SerialDescriptor): ValueWriter

    fun <T : Any?> writeSerializableValue(serializer: Serializer<in T>, value: T)

    fun beginStructure(descriptor: SerialDescriptor): CompositeEncoder

    fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): CompositeEncoder

    object WriterUtils {
        @ExperimentalSerializationApi
        @JvmStatic
        fun <T : Any?> writeOptionalValue(encoder: ValueWriter, serializer: Serializer<in T>, value: T?) {
            // writeOptionalValue picks how an optional value is written from the serializer's own
            // nullability.
            if (serializer.descriptor.isNullable) {
                // a nullable descriptor writes the null itself
                @Suppress("UNCHECKED_CAST")
                encoder.writeSerializableValue(serializer as Serializer<in T?>, value)
            } else {
                // With a non-nullable serializer, null becomes writeNull alone and a present value
                // is preceded by writeNonNullMarker, so each optional value starts with one of the
                // two markers.
                if (value == null) {
                    encoder.writeNull()
                } else {
                    encoder.writeNonNullMarker()
                    encoder.writeSerializableValue(serializer, value)
                }
            }
        }
    }
}
