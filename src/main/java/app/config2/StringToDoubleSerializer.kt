/*
 * Decodes a JSON string into a nullable Double and encodes it back as text, with null written as
 * an empty string.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object StringToDoubleSerializer : KSerializer<Double?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringToDoubleNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Double? {
        val stringValue = decoder.decodeString()
        // Blank text gives null, so the empty string that serialize writes for null reads back as
        // null.
        return if (stringValue.isNullOrBlank()) {
            null
        } else {
            try {
                // Non-numeric text such as "abc" also gives null, and "1e3" gives 1000.0.
                stringValue.toDoubleOrNull()
            } catch (e: Exception) {
                null
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Double?) {
        // Non-null values use Double.toString, for example 2.5 becomes "2.5".
        encoder.encodeString(value?.toString() ?: "")
    }
}
