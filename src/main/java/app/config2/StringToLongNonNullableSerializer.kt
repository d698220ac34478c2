/*
 * Converts a non-null Long to and from a string field, and substitutes 0 instead of failing when
 * the text is blank or cannot be parsed.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringToLongNonNullableSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("StringToLongNonNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Long {
        val s = decoder.decodeString()
        return try {
            // For example, "" and "12a" both decode to 0L, so a stored 0 cannot be told apart from
            // missing input.
            s.takeIf { it.isNotBlank() }?.toLongOrNull() ?: 0L
        } catch (e: Exception) {
            0L
        }
    }

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeString(value.toString())
    }

}
