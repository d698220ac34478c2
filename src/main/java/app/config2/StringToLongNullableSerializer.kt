/*
 * Nullable Long counterpart of the string serializers. Decoding returns null for blank,
 * non-numeric or out-of-range text, and encoding writes null as an empty string.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object StringToLongNullableSerializer : KSerializer<Long?> {
    override val descriptor = PrimitiveSerialDescriptor("StringToLongNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Long? {
        val s = decoder.decodeString()
        return try {
            s.takeIf { it.isNotBlank() }?.toLongOrNull()
        } catch (e: Exception) {
            null
        }
    }

    override fun serialize(encoder: Encoder, value: Long?) {
        // Writing "" for null is what makes deserialize return null again on the next read.
        val s = value?.toString() ?: ""

        encoder.encodeString(s)
    }
}
