/*
 * Serializer that reads a JSON string as a non-null Boolean and writes the Boolean back as text.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * 自定义序列化器：将String类型默认可空强行转换为非空Boolean
 * 为避免序列化时break，序列化时将非空Boolean类型改用toString存于String类型中
 */
internal object StringToBooleanSerializer : KSerializer<Boolean> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringToBooleanNonNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Boolean {
        val stringValue = decoder.decodeString()
        // Blank text decodes as false.
        return if (stringValue.isNullOrBlank()) {
            false
        } else {
            try {
                // toBoolean gives true only for "true" in any case, so text such as "yes" or "1"
                // gives false.
                stringValue.toBoolean()
            } catch (e: Exception) {
                false
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Boolean) {
        // Writes "true" or "false", which deserialize reads back as the same value.
        encoder.encodeString(value.toString())
    }
}
