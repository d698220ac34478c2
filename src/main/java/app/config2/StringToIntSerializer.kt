/*
 * Decodes a JSON string into a non-null Int, using 0 for blank or unparsable text, and encodes the
 * Int as its decimal text.
 */
package app.config2

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal object StringToIntSerializer : KSerializer<Int> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("StringToIntNonNullable", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Int {
        val stringValue = decoder.decodeString()
        return if (stringValue.isNullOrBlank()) {
            0
        } else {
            try {
                // "42" gives 42, while "4.2" and "3000000000" (outside the Int range) both give 0.
                stringValue.toIntOrNull() ?: 0
            } catch (_ig: Exception) {
                0
            }
        }
    }

    override fun serialize(encoder: Encoder, value: Int) {
        // Writes the decimal form, such as "-7", which deserialize reads back unchanged.
        encoder.encodeString(value.toString())
    }
}
