/*
 * Decodes a JSON string into a non-null Float, using 0f for blank or non-numeric text, and encodes
 * the Float as its toString text.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object StringToFloatSerializer : KSerializer<Float> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringToFloatNonNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Float {
        val stringValue = decoder.decodeString()
        return if (stringValue.isNullOrBlank()) {
            0f
        } else try {
            // "2.5" gives 2.5f and "abc" gives 0f, so a real zero and unparsable input decode the
            // same way.
            stringValue.toFloatOrNull() ?: 0f
        } catch (_ig: Exception) {
            0f
        }
    }

    override fun serialize(encoder: Encoder, value: Float) {
        // Large values may be written in exponent form, such as "1.0E10", which toFloatOrNull
        // reads back.
        encoder.encodeString(value.toString())
    }
}
